/*
 * Reuses the inherited loadRewardAd for the second reward placement by overriding getPlacementId;
 * its own getInstance keeps a singleton separate from the parent's.
 */
package com.valrera.android.sdk.mediation.topon;

/**
 * The second reward placement.
 */
public class ATADRewardManager2 extends ATADRewardManager {
    private static ATADRewardManager2 instance;

    public static synchronized ATADRewardManager2 getInstance() {
        if (instance == null) {
            instance = new ATADRewardManager2();
        }
        return instance;
    }

    @Override
    protected String getPlacementId() {
        return ATAdID.getReward2AdId();
    }
}
