/*
 * Stand-in for MPAndroidChart 2.x (not served here): a pie's x labels and its one data set.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    /**
     * Neither slice values nor highlights are drawn by this stand-in.
     */
    public void setDrawValues(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
