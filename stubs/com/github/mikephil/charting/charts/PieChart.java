// Stand-in for MPAndroidChart (not served by any registry here): holds what it is given and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    protected boolean drawEntryLabels = true;
    protected int entryLabelColor;
    protected CharSequence centerText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setCenterText(CharSequence text) {
        // A null text is stored as null here, whereas MPAndroidChart stores an empty string in
        // place of null.
        centerText = text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }
}
