/*
 * Stand-in for the MPAndroidChart renderer's BarEntry, written from this app's calls.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
