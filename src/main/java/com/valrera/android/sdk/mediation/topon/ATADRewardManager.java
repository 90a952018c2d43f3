/*
 * Lazily created singleton that loads a reward video through ATRewardVideoAd; the placement comes
 * from getPlacementId, which subclasses can override.
 */
package com.valrera.android.sdk.mediation.topon;

import android.app.Activity;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.valrera.android.sdk.mediation.IAdVideoService;

public class ATADRewardManager implements IAdVideoService {
    private static ATADRewardManager instance;

    public static synchronized ATADRewardManager getInstance() {
        if (instance == null) {
            instance = new ATADRewardManager();
        }
        return instance;
    }

    /**
     * Subclasses override this to load another placement through the same loadRewardAd.
     */
    protected String getPlacementId() {
        return ATAdID.getAdID(ATAdID.REWARD_VIDEO);
    }

    /**
     * Loads this manager's placement; a null listener means nobody is told.
     */
    public void loadRewardAd(Activity activity, ATRewardVideoListener listener) {
        // A fresh ad object per call, so each load reports only to its own listener.
        ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(activity, getPlacementId());
        rewardVideoAd.setAdListener(listener);
        rewardVideoAd.load();
    }
}
