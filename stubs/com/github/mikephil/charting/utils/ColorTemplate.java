// Stand-in for MPAndroidChart (not served by any registry here): holds what it is given and draws nothing.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(70, 130, 180), Color.rgb(240, 128, 64), Color.rgb(90, 170, 90),
            Color.rgb(200, 70, 90), Color.rgb(150, 110, 190)
    };
}
