/*
 * Stand-in for the MPAndroidChart library, which no registry here serves: a small working line
 * chart with only the members that this app calls.
 */
package com.github.mikephil.charting.components;

/** The text written in the chart's corner. */
public class Description {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
