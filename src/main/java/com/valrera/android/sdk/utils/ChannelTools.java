package com.valrera.android.sdk.utils;

import com.valrera.android.xsbusi.utils.Utils;

public class ChannelTools {
    /**
     * The app's channel from the manifest (CHANNEL), or null when it is not set.
     */
    public static String getChannel() {
        return Utils.getMetaData("CHANNEL");
    }
}
