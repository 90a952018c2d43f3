/*
 * Lazily created single shared instance of the interstitial type; getInstance is synchronized, so
 * concurrent first calls create only one.
 */
package com.valrera.android.sdk.mediation.msdk;

import com.valrera.android.sdk.mediation.IAdInterService;

public class GMADInterstitialManager implements IAdInterService {
    private static GMADInterstitialManager instance;

    public static synchronized GMADInterstitialManager getInstance() {
        if (instance == null) {
            instance = new GMADInterstitialManager();
        }
        return instance;
    }
}
