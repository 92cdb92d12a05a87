// Stand-in for MPAndroidChart (not served by any registry here): holds what it is given and draws nothing.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    protected LegendEntry[] entries = new LegendEntry[0];
    protected LegendEntry[] extraEntries = new LegendEntry[0];
    protected boolean wordWrapEnabled;

    public void setCustom(LegendEntry[] entries) {
        this.entries = entries;
    }

    /**
     * Empty until setCustom; the library fills entries from the chart data when no custom set is
     * given.
     */
    public LegendEntry[] getEntries() {
        return entries;
    }

    public void setExtra(int[] colors, String[] labels) {
        extraEntries = new LegendEntry[Math.min(colors.length, labels.length)];
        for (int i = 0; i < extraEntries.length; i++) {
            extraEntries[i] = new LegendEntry();
            extraEntries[i].formColor = colors[i];
            extraEntries[i].label = labels[i];
        }
    }

    public LegendEntry[] getExtraEntries() {
        return extraEntries;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }
}
