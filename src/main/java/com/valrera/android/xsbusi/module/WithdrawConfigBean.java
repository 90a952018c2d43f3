/*
 * The withdraw config data: a login flag, a level, tip texts and the withdraw items.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

public class WithdrawConfigBean {
    public boolean serverLogin;
    public int level;
    public String[] tipBarList;
    public List<WithdrawItemV3> withdrawConfigs;
}
