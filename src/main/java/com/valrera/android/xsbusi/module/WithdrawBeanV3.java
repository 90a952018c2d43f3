/*
 * A withdraw answer, with a message and a balance in data.
 */
package com.valrera.android.xsbusi.module;

public class WithdrawBeanV3 {
    public String msg;
    public Data data;

    public static class Data {
        public String balance;
    }
}
