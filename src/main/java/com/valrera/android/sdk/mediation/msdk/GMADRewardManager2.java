/*
 * Reuses the inherited loadRewardAd with another ad unit by overriding getAdUnitId; getInstance
 * keeps a singleton separate from GMADRewardManager's.
 */
package com.valrera.android.sdk.mediation.msdk;

/**
 * The second reward placement.
 */
public class GMADRewardManager2 extends GMADRewardManager {
    private static GMADRewardManager2 instance;

    public static synchronized GMADRewardManager2 getInstance() {
        if (instance == null) {
            instance = new GMADRewardManager2();
        }
        return instance;
    }

    @Override
    protected String getAdUnitId() {
        return GMAdID.getReward2AdId();
    }
}
