package com.valrera.android.sdk.mediation.msdk;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.valrera.android.sdk.mediation.IAdVideoService;

public class GMADFullManager implements IAdVideoService {
    private static GMADFullManager instance;

    public static synchronized GMADFullManager getInstance() {
        if (instance == null) {
            instance = new GMADFullManager();
        }
        return instance;
    }

    /**
     * Loads the full-screen placement. A null listener means nobody is told; show false means
     * the ad is only loaded.
     */
    public void loadRewardAd(Activity activity, GMFullVideoAdLoadCallback listener, boolean show) {
        new GMFullVideoAd(activity, GMAdID.getFullAdId()).loadAd(new GMAdSlotFullVideo.Builder().build(), listener);
    }
}
