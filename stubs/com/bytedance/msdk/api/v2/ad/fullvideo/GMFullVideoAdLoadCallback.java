/* Stand-in for the GM (GroMore) mediation SDK, which is not served here: a plain ad service that lets the project run. */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import com.bytedance.msdk.api.AdError;

public interface GMFullVideoAdLoadCallback {
    void onFullVideoAdLoad();

    void onFullVideoLoadFail(AdError adError);
}
