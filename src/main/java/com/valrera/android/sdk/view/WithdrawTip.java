package com.valrera.android.sdk.view;

public class WithdrawTip {
    /**
     * 0: the score toward the next draw, 1: a draw chance, 2: a lucky-draw withdraw reward.
     */
    public int type;
    public String value;
    public int pbMax;
    public long expiredTime;
}
