/*
 * Stand-in for the MPAndroidChart renderer's Legend, written from this app's calls.
 * Nothing is drawn, so the setting has no effect.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
