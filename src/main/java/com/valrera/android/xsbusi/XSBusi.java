package com.valrera.android.xsbusi;

import android.content.Context;

public class XSBusi {
    /**
     * The application context, set by ValreRaApplication before any service is used.
     */
    public static Context context;
}
