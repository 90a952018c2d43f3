/*
 * Decides, when run, whether a splash ad view shows or loads its ad: a ready view is shown only if
 * it covers at least 75% of the screen in each dimension.
 */
package com.anythink.basead.ui;

import android.util.Log;

final class SplashSizeChecker implements Runnable {

    final SplashAdView splashAdView;

    SplashSizeChecker(SplashAdView adView) {
        splashAdView = adView;
    }

    @Override
    public final void run() {

        // Without ad content there is nothing to show or load.
        if (splashAdView.adContent == null) {
            return ;
        }

        if (splashAdView.isReadyToShow()) {
            int viewWidth = splashAdView.getWidth();
            int viewHeight = splashAdView.getHeight();
            int screenWidth = splashAdView.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = splashAdView.getResources().getDisplayMetrics().heightPixels;

            // The threshold is truncated to int, so a 1080 px wide screen gives 810, and an 800 px
            // wide view is refused.
            if (viewWidth < (int) (screenWidth * 0.75)) {
                Log.e("anythink", "Splash display width is less than 75% of screen width!");
                return;
            }

            if (viewHeight < (int) (screenHeight * 0.75)) {
                Log.e("anythink", "Splash display height is less than 75% of screen height!");
                return;
            }

            splashAdView.showSplashAd();
        } else {
            // Not yet ready, so it loads instead of showing.
            splashAdView.loadSplashAd();
        }

    }

}
