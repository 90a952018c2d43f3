package com.valrera.android.sdk.mediation.msdk;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.valrera.android.sdk.mediation.IAdVideoService;

public class GMADRewardManager implements IAdVideoService {
    private static GMADRewardManager instance;

    public static synchronized GMADRewardManager getInstance() {
        if (instance == null) {
            instance = new GMADRewardManager();
        }
        return instance;
    }

    protected String getAdUnitId() {
        return GMAdID.getRewardAdId();
    }

    /**
     * Loads this manager's placement. A null listener means nobody is told; show false means
     * the ad is only loaded.
     */
    public void loadRewardAd(Activity activity, GMRewardedAdLoadCallback listener, boolean show) {
        new GMRewardAd(activity, getAdUnitId()).loadAd(new GMAdSlotRewardVideo.Builder().build(), listener);
    }
}
