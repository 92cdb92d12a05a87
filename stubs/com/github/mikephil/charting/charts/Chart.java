// Stand-in for MPAndroidChart (not served by any registry here): holds what it is given and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected Description description = new Description();
    protected Legend legend = new Legend();
    protected float extraLeft, extraTop, extraRight, extraBottom;
    protected int animateXMillis, animateYMillis;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    /**
     * Stores the durations only, where the library would animate the chart.
     */
    public void animateXY(int xMillis, int yMillis) {
        animateXMillis = xMillis;
        animateYMillis = yMillis;
    }

    /**
     * Does nothing here; in MPAndroidChart it recalculates the chart from its data.
     */
    public void notifyDataSetChanged() {
    }
}
