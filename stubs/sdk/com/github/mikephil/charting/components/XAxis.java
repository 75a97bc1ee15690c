/*
 * Stand-in for the MPAndroidChart renderer's XAxis, written from this app's calls.
 * Nothing is drawn, so the settings have no effect.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setSpaceBetweenLabels(int characters) {
    }
}
