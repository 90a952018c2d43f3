/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: a plain ad service that lets the project run. */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.basead.ui.SplashAdView;
import com.anythink.core.api.ATAdInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * A loaded splash stays ready for its placement until it is shown.
 */
public class ATSplashAd {
    private static final Set<String> readyPlacements = new HashSet<>();

    private final String placementId;
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public boolean isAdReady() {
        return readyPlacements.contains(placementId);
    }

    public void loadAd() {
        Log.i("anythink", "load splash " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                readyPlacements.add(placementId);
                listener.onAdLoaded(false);
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        container.addView(new SplashAdView(activity, this, new ATAdInfo(placementId)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void onShown(ATAdInfo adInfo) {
        readyPlacements.remove(placementId);
        listener.onAdShow(adInfo);
    }
}
