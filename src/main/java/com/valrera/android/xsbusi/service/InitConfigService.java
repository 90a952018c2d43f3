/*
 * Names the request action for the game's start config and exposes the config's fields through
 * typed getters. Each getter reads through getData, so calls made before the config has loaded do
 * not fail on a null data object. They return the defaults of a fresh InitConfig.Data, for example
 * mediation -1, which callers can test to tell that the config is still missing.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.InitConfig;
import com.valrera.android.xsbusi.module.LuckyDrawRules;

import java.util.List;

/**
 * The game's start config; fetched once the application starts.
 */
public class InitConfigService extends BaseService<InitConfig> {

    @Override
    protected String getRequestAction() {
        return "xigua/initConfig/v1";
    }

    /**
     * The loaded values, or the defaults (mediation -1) before the config arrives.
     */
    InitConfig.Data getData() {
        // While data is null, each call builds a new default object, so anything written to it is
        // lost on the next call.
        return config.data != null ? config.data : new InitConfig.Data();
    }

    public int getMediation() {
        return getData().mediation;
    }

    public int getFruitTipShowTime() {
        return getData().fruitTipShowTime;
    }

    public int getFruitTipIntervalTime() {
        return getData().fruitTipIntervalTime;
    }

    public List<LuckyDrawRules> getLuckyDrawRules() {
        return getData().luckyDrawRules;
    }

    public double getWarningDiffAmount() {
        return getData().warningDiffAmount;
    }

    public int getWithdrawMode() {
        return getData().withdrawMode;
    }

    public int getWithdrawLimit() {
        return getData().withdrawLimit;
    }

    public int getWithdrawSecondLimit() {
        return getData().withdrawSecondLimit;
    }
}
