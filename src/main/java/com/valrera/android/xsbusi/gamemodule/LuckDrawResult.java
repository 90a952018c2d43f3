/*
 * The outcome of a draw; the three-argument constructor leaves rewardType at 0 and rewardValue
 * null.
 */
package com.valrera.android.xsbusi.gamemodule;

public class LuckDrawResult {
    public int code;
    public String msg;
    public int rewardId;
    public int rewardType;
    public String rewardValue;

    public LuckDrawResult() {
    }

    public LuckDrawResult(int code, String msg, int rewardId) {
        this.code = code;
        this.msg = msg;
        this.rewardId = rewardId;
    }
}
