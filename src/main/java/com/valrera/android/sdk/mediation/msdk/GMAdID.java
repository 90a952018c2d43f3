/*
 * Ad identifiers for the GM network: the app key passed at initialization, the splash slot id that
 * MediationManger reads directly, and getters for the reward, second reward, full-screen and
 * interstitial placement ids. Unlike ATAdID, the getters here return fixed values and do no
 * per-channel lookup.
 */
package com.valrera.android.sdk.mediation.msdk;

import java.util.HashMap;

public class GMAdID {
    public static final String REWARD_VIDEO = "reward_video";
    public static final String FULL_VIDEO = "full_video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String NATIVE_AD = "native";
    /**
     * Unlike the type-name constants above it, SPLASH is a slot id, which is passed directly to
     * the GMSplashAd constructor.
     */
    public static final String SPLASH = "102057003";

    public static final String BANNER_AD = "banner";
    //ID
    private static final String REWARD_PLACEMENTID  =   "102057135";
    private static final String REWARD_PLACEMENTID2  =   "102057137";
    private static final String FULL_PLACEMENTID    =   "102057136";
    private static final String INTERSTITIAL_PLACEMENTID    =   "102057002";
    private static final String NATIVE_PLACEMENTID    =   "";
    private static final String BANNER_PLACEMENTID    =   "";

    public static final String ADKEY = "YOUR_GM_APP_ID";
    public static void init(){

    }

    public static String getFullAdId(){
        return FULL_PLACEMENTID;
    }

    public static String getRewardAdId(){
        return REWARD_PLACEMENTID;
    }

    public static String getReward2AdId(){
        return REWARD_PLACEMENTID2;
    }

    public static String getInterAdId(){
        return INTERSTITIAL_PLACEMENTID;
    }

    public static HashMap<String, String> hashMapFull = new HashMap<>();

    public static HashMap<String, String> hashMapReward = new HashMap<>();
}
