// Stand-in for MPAndroidChart (not served by any registry here): holds what it is given and draws nothing.
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public int formColor;
}
