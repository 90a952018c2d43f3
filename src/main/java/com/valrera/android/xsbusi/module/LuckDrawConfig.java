package com.valrera.android.xsbusi.module;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LuckDrawConfig {
    /**
     * Present before any fetch, so the rewards can be sent (empty) at once.
     */
    public Data data = new Data();

    public static class Data {
        public List<LuckDrawReward> rewards = new ArrayList<>();
        public Map<String, Object> rewardLuckDrawCfg;
    }
}
