/*
 * Stand-in for MPAndroidChart 2.x (not served here): the slices of a pie and their colours, used
 * in turn.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
