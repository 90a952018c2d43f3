/*
 * The withdraw config answer, in the {code, msg, data} shape.
 */
package com.valrera.android.xsbusi.module;

public class WithdrawConfigV3 {
    public String code;
    public String msg;
    public WithdrawConfigBean data;
}
