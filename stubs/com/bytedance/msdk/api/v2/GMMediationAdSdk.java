/* Stand-in for the GM (GroMore) mediation SDK, which is not served here: a plain ad service that lets the project run. */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.util.Log;

public class GMMediationAdSdk {
    public static void initialize(Context context, GMAdConfig config) {
        Log.i("msdk", "init " + config.appId);
    }
}
