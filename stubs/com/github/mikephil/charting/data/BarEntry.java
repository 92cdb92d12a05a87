// Stand-in for MPAndroidChart (not served by any registry here): holds what it is given and draws nothing.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    protected float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] yVals) {
        super(x, 0f);
        this.yVals = yVals;
        for (float v : yVals) {
            y += v;
        }
    }

    public float[] getYVals() {
        return yVals;
    }
}
