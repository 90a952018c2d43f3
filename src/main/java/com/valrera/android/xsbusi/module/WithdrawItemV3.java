package com.valrera.android.xsbusi.module;

public class WithdrawItemV3 {
    public int id;
    /**
     * 1: limited by residue, 2: limited by the balance.
     */
    public int type;
    public String balance;
    public int residue;
    public int daysUp;
    public int daysLogin;
    public int totalDdays;
    public int totalLevel;
    public String tipBar1;
}
