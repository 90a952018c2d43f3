package com.valrera.android.sdk.utils;

import android.util.Log;

import com.valrera.android.xsbusi.XSBusiSdk;

public class UnityNative {
    private static final String TAG = "UnityNative";

    /**
     * Records an analytics event in the log.
     */
    public static void OnEvent(String event) {
        Log.i(TAG, event);
    }

    public static void OnEvent(String event, String data) {
        Log.i(TAG, event + " " + data);
    }

    /**
     * Whether the user's WeChat account is bound.
     */
    public static boolean hasRegister() {
        return XSBusiSdk.isWXBind();
    }
}
