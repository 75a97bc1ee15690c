/*
 * Stand-in for the SenseTime SDK's STService (licence activation), written from this app's
 * calls. There is no licence here, so activation is always refused; the refusal is logged.
 */
package com.sensetime.service;

import android.content.Context;
import android.util.Log;

public class STService {

    private static final String TAG = "STService";
    private static STService instance;

    public static synchronized STService getInstance(Context context) {
        if (instance == null) {
            instance = new STService();
        }
        return instance;
    }

    public void activateInBackground(String appId, String appSecret) {
        Log.w(TAG, "activation refused: no licence in this build (appId " + appId + ")");
    }
}
