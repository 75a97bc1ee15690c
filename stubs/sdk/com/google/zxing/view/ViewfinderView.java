/*
 * Stand-in for the scanner module's ViewfinderView (the overlay over the camera preview),
 * written from this app's calls. A plain view: it draws nothing of its own.
 */
package com.google.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
