/*
 * The init config answer in the {code, msg, data} shape; data holds the mediation choice, the tip
 * timing, the draw rules and the withdraw limits. mediation stays -1 until a parsed answer sets
 * it.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

public class InitConfig {
    public String code;
    public String msg;
    public Data data;

    public static class Data {
        /**
         * 1: GM, any other value: TopOn.
         */
        public int mediation = -1;
        public int fruitTipShowTime;
        public int fruitTipIntervalTime;
        public List<LuckyDrawRules> luckyDrawRules;
        public double warningDiffAmount;
        public int withdrawMode;
        public int withdrawLimit;
        public int withdrawSecondLimit;
        public boolean antiMode;
    }
}
