/*
 * Stand-in for the MPAndroidChart library, which no registry here serves: a small working line
 * chart with only the members that this app calls.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The data sets that a chart draws. */
public class LineData {

    private final List<LineDataSet> dataSets = new ArrayList<>();

    public void addDataSet(LineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    /** Removes every data set. */
    public void clearValues() {
        dataSets.clear();
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
