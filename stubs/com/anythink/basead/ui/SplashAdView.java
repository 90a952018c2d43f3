/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: a plain ad service that lets the project run. */
package com.anythink.basead.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.splashad.api.ATSplashAd;

/**
 * The splash in its container: once laid out it posts a SplashSizeChecker, which shows the ad
 * only when the view covers three quarters of the screen.
 */
public class SplashAdView extends FrameLayout {
    final ATAdInfo adContent;
    private final ATSplashAd splashAd;

    public SplashAdView(Context context, ATSplashAd splashAd, ATAdInfo adContent) {
        super(context);
        this.splashAd = splashAd;
        this.adContent = adContent;
        setBackgroundColor(Color.parseColor("#3F51B5"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && oldh == 0) {
            post(new SplashSizeChecker(this));
        }
    }

    boolean isReadyToShow() {
        return splashAd.isAdReady();
    }

    void showSplashAd() {
        splashAd.onShown(adContent);
    }

    void loadSplashAd() {
        splashAd.loadAd();
    }
}
