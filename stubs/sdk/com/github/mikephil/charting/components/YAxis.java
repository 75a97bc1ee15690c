/*
 * Stand-in for the MPAndroidChart renderer's YAxis, written from this app's calls.
 * Nothing is drawn, so the settings have no effect.
 */
package com.github.mikephil.charting.components;

public class YAxis {

    public void setEnabled(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
