/*
 * Lazily created singleton that loads the full-screen video placement through an ATInterstitial.
 */
package com.valrera.android.sdk.mediation.topon;

import android.app.Activity;

import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.valrera.android.sdk.mediation.IAdVideoService;

public class ATADFullManager implements IAdVideoService {
    private static ATADFullManager instance;

    public static synchronized ATADFullManager getInstance() {
        if (instance == null) {
            instance = new ATADFullManager();
        }
        return instance;
    }

    /**
     * Loads the full-screen placement; a null listener means nobody is told.
     */
    public void loadRewardAd(Activity activity, ATInterstitialListener listener) {
        // A new ATInterstitial is built on every call, so the listener hears only about this one
        // load; the placement id comes from ATAdID's FULL_VIDEO entry.
        ATInterstitial fullVideoAd = new ATInterstitial(activity, ATAdID.getAdID(ATAdID.FULL_VIDEO));
        fullVideoAd.setAdListener(listener);
        fullVideoAd.load();
    }
}
