/*
 * Reads the stored count of collected red packets, which is 0 if it was never stored. Also reads
 * the anti-mode flag from the start config, which keeps its default value until that config has
 * loaded.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;

public class RedPacketServiceV3 {
    private static final String KEY_SUCC_COUNT = "red_packet_succ_count";

    /**
     * How many red packets the user has collected.
     */
    public int getSUCCCOUNT() {
        return DataCenter.getInt(KEY_SUCC_COUNT, 0);
    }

    public boolean getAntiMode() {
        return ServiceManager.getService(InitConfigService.class).getData().antiMode;
    }
}
