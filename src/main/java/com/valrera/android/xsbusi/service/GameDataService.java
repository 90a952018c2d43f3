/*
 * Keeps the user's balance as a string under one stored key. Reward and withdraw events overwrite
 * it with the balance they are given, and reads return it as text or as a float, with "0" when
 * nothing is stored yet.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.utils.Utils;

/**
 * The user's amount, as the server last counted it.
 */
public class GameDataService {
    private static final String KEY_USER_AMOUNT = "user_amount";

    public float getAmount() {
        // Any text that does not parse, null included, reads as 0 and does not throw.
        return Utils.getFloatValue(getAmountString());
    }

    public String getAmountString() {
        return DataCenter.getString(KEY_USER_AMOUNT, "0");
    }

    public void onReward(int type, String value, String balance) {
        DataCenter.putString(KEY_USER_AMOUNT, balance);
    }

    public void onWithdraw(String balance) {
        DataCenter.putString(KEY_USER_AMOUNT, balance);
    }
}
