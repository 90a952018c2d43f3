/*
 * Holds guide display data (a phase, two string values, and show and interval times); the boolean
 * constructor takes both times from the fruit-tip settings of InitConfigService and does not read
 * its argument.
 */
package com.valrera.android.xsbusi.module;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.InitConfigService;

public class GuideBean {
    public @GuidePhase.Phase
    int phase;
    public int showTime;
    public int intervalTime;
    public String firstValue;
    public String secondValue;

    public GuideBean() {
    }

    public GuideBean(boolean isInit) {
        this.setFruitTime(ServiceManager.getService(InitConfigService.class).getFruitTipShowTime(), ServiceManager.getService(InitConfigService.class).getFruitTipIntervalTime());

    }

    public void setFruitTime(int showTime, int intervalTime) {
        this.showTime = showTime;
        this.intervalTime = intervalTime;
    }

}
