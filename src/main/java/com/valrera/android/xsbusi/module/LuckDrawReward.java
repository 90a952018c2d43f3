package com.valrera.android.xsbusi.module;

public class LuckDrawReward {
    public int rewardId;
    /**
     * 1: cash, 2: a withdraw reward.
     */
    public int rewardType;
    public String rewardValue;
    /**
     * The user's balance after the draw, as the server counts it.
     */
    public String balance;
    public long expireTimeStamp;
}
