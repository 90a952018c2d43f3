/*
 * Static entry points for the game and the withdraw screen. Each getter asks ServiceManager for
 * the service that holds the value, so a first call also creates that service. The counters and
 * the bind flag come straight from DataCenter and default to 0. refreshAccount pushes the amount
 * to the game through BridgeHelper.
 */
package com.valrera.android.xsbusi;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.bridge.android.GDTPopCallback;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;

import java.util.HashMap;
import java.util.Map;

/**
 * The values the game and the withdraw screen read, each from the service that holds it.
 */
public class XSBusiSdk {
    public static final String KEY_WX_BIND = "wx_bind";
    private static final String KEY_DT_SUCC_COUNT = "dt_succ_count";
    private static final String KEY_DAILY_DT_SUCC_COUNT = "daily_dt_succ_count";
    private static final String KEY_DAILY_BEAR = "daily_bear";

    /**
     * Both amount getters return the same GameDataService string.
     */
    public static String getCashAmount() {
        return ServiceManager.getService(GameDataService.class).getAmountString();
    }

    public static String getUserAmount() {
        return ServiceManager.getService(GameDataService.class).getAmountString();
    }

    public static int getScore() {
        return ServiceManager.getService(LuckDrawServiceV3.class).getScore();
    }

    public static int getNextDrawScore() {
        return ServiceManager.getService(LuckDrawServiceV3.class).getNextDrawScore();
    }

    /**
     * The score still needed for the next draw: a next draw at 300 and a score of 250 give 50; the
     * result goes negative once the score passes it.
     */
    public static int getNextDrawGap() {
        return getNextDrawScore() - getScore();
    }

    public static String[] getLuckyDrawChance() {
        return ServiceManager.getService(LuckDrawServiceV3.class).getLocalChanceArray();
    }

    public static int getWithdrawMode() {
        return ServiceManager.getService(InitConfigService.class).getWithdrawMode();
    }

    public static int getWithdraw3Limit() {
        return ServiceManager.getService(InitConfigService.class).getWithdrawLimit();
    }

    public static int getSUCCCount() {
        return ServiceManager.getService(RedPacketServiceV3.class).getSUCCCOUNT();
    }

    public static int getDTSUCCCount() {
        return DataCenter.getInt(KEY_DT_SUCC_COUNT, 0);
    }

    public static int getDailyDTSUCCCount() {
        return DataCenter.getInt(KEY_DAILY_DT_SUCC_COUNT, 0);
    }

    public static int getDailyBear() {
        return DataCenter.getInt(KEY_DAILY_BEAR, 0);
    }

    /**
     * Only a stored value of exactly 1 counts as bound; a missing key reads as 0.
     */
    public static boolean isWXBind() {
        return DataCenter.getInt(KEY_WX_BIND, 0) == 1;
    }

    /**
     * Tells the game the current amount.
     */
    public static void refreshAccount() {
        // Sent as type refresh_account with data such as {"amount":"1.5"}; until the game sets its
        // bridge, the default bridge only logs it.
        Map<String, Object> account = new HashMap<>();
        account.put("amount", getUserAmount());
        BridgeHelper.getBridge().XSSdkCallback("refresh_account", JSON.toJSONString(account));
    }

    /**
     * No pop is shown by this SDK, so the caller goes straight on.
     */
    public static void checkGDTPop(GDTPopCallback callback) {
        // finish runs at once on the caller's thread, before this method returns.
        callback.finish();
    }
}
