package com.valrera.android.xsbusi.bridge;

import android.util.Log;

public class BridgeHelper {
    /**
     * Until the game hands in its bridge, answers are only logged.
     */
    private static IBridge bridge = new IBridge() {
        @Override
        public void XSSdkCallback(String type, String data) {
            Log.i("BridgeHelper", type + " " + data);
        }
    };

    public static IBridge getBridge() {
        return bridge;
    }

    public static void setBridge(IBridge gameBridge) {
        bridge = gameBridge;
    }
}
