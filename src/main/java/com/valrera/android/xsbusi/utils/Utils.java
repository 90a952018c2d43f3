/*
 * Small static helpers: number parsing that falls back to 0, dp-to-pixel conversion, and reading
 * manifest meta-data through the context held in XSBusi.
 */
package com.valrera.android.xsbusi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valrera.android.xsbusi.XSBusi;

public class Utils {
    public static float getFloatValue(String value) {
        try {
            // Any parse failure, null included, gives 0, so callers cannot tell bad input from a
            // real zero.
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLongValue(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A setting from the manifest's application meta-data, or null when it is not set.
     */
    public static String getMetaData(String key) {
        try {
            // XSBusi.context must be set before this call, or it throws outside the catch.
            ApplicationInfo info = XSBusi.context.getPackageManager().getApplicationInfo(XSBusi.context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
