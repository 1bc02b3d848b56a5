/*
 * Stand-in for the MPAndroidChart library, which no registry here serves: a small working line
 * chart with only the members that this app calls.
 */
package com.github.mikephil.charting.highlight;

/** Which point of which data set was touched. */
public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }
}
