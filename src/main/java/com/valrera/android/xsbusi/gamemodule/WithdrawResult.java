/*
 * The outcome of a withdraw: a code, a message and a refresh flag; the empty constructor leaves 0,
 * null and false.
 */
package com.valrera.android.xsbusi.gamemodule;

public class WithdrawResult {
    public int code;
    public String msg;
    public boolean refresh;

    public WithdrawResult() {
    }

    public WithdrawResult(int code, String msg, boolean refresh) {
        this.code = code;
        this.msg = msg;
        this.refresh = refresh;
    }
}
