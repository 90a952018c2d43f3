/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: a plain ad service that lets the project run. */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
        Log.i("anythink", "init " + appId);
    }
}
