/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: a plain ad service that lets the project run. */
package com.anythink.rewardvideo.api;

import com.anythink.core.api.AdError;

public interface ATRewardVideoListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError adError);
}
