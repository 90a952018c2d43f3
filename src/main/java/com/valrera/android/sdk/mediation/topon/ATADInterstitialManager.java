/*
 * Lazily created single shared instance of the interstitial type; getInstance is synchronized, so
 * concurrent first calls create only one.
 */
package com.valrera.android.sdk.mediation.topon;

import com.valrera.android.sdk.mediation.IAdInterService;

public class ATADInterstitialManager implements IAdInterService {
    private static ATADInterstitialManager instance;

    public static synchronized ATADInterstitialManager getInstance() {
        if (instance == null) {
            instance = new ATADInterstitialManager();
        }
        return instance;
    }
}
