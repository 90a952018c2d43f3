package com.valrera.android.xsbusi.module;

public class LuckyDrawRules {
    /**
     * The draw numbers this rule covers, first and last; -1 as last means no end.
     */
    public int[] times;
    public int startScore;
}
