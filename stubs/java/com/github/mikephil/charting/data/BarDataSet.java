/*
 * Stand-in for MPAndroidChart 2.x (not served here): bars and their colours. The app builds one
 * but draws no bar chart with it.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> yVals;
    private final String label;
    private int[] colors;
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }
}
