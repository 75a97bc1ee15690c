/*
 * Stand-in for the UMeng share SDK's UMImage, written from this app's calls.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
