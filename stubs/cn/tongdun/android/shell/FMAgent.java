/* Stand-in for the Tongdun device-fingerprint SDK, which is not served here: init makes a device token, onEvent hands it out. */
package cn.tongdun.android.shell;

import android.content.Context;

import java.util.UUID;

public class FMAgent {
    public static final String ENV_PRODUCTION = "production";

    private static String blackBox = "";

    public static synchronized void init(Context context, String env) {
        if (blackBox.isEmpty()) {
            blackBox = env + "-" + UUID.randomUUID();
        }
    }

    /**
     * The device token, or "" before init.
     */
    public static synchronized String onEvent(Context context) {
        return blackBox;
    }
}
