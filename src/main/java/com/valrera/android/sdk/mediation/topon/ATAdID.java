/*
 * Ad identifiers for the TopOn (AT) network. getAdID maps an ad type key to a placement id and
 * checks a per-channel override map, keyed by the channel string from ChannelTools, before falling
 * back to the built-in default. The override maps start empty, so the defaults are returned until
 * something fills them. The three fixed getters at the end always return defaults and ignore any
 * overrides.
 */
package com.valrera.android.sdk.mediation.topon;

import com.valrera.android.sdk.utils.ChannelTools;

import java.util.HashMap;

public class ATAdID {
    public static final String REWARD_VIDEO = "reward_video";
    public static final String FULL_VIDEO = "full_video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String NATIVE_AD = "native";
    public static final String BANNER_AD = "banner";
    public static final String SPLASH_PLACEMENTID = "b1dqdi8fmn378i";
    //ID
    private static final String REWARD_PLACEMENTID     =   "b1dqdi8fildoq2";
    private static final String REWARD_PLACEMENTID2    =   "b1dqdi8fjnc9tt";
    private static final String FULL_PLACEMENTID       =   "b1dqdi8fkn38b9";
    private static final String INTERSTITIAL_PLACEMENTID    =   "b1dqdi8flnb571";
    private static final String NATIVE_PLACEMENTID    =   "b6220a5fcb544c";
    private static final String BANNER_PLACEMENTID    =   "b6220a5fd566fc";
    /**
     * These maps map a channel name to a placement id. They are static and mutable, so every
     * caller in the process shares them.
     */
    public static HashMap<String, String> hashMapFull = new HashMap<>();
    public static HashMap<String, String> hashMapReward = new HashMap<>();
    public static HashMap<String, String> hashMapInterstitial = new HashMap<>();
    public static HashMap<String, String> hashMapNative = new HashMap<>();
    public static HashMap<String, String> hashMapBanner = new HashMap<>();
    public static final String APPID = "YOUR_TOPON_APP_ID";
    public static final String APP_SECRET = "YOUR_TOPON_APP_KEY";
    public static void init(){

    }

    /**
     * Example: with channel "x" and hashMapReward empty, getAdID("reward_video") returns
     * REWARD_PLACEMENTID; after hashMapReward.put("x", "id1") it returns "id1". A key mapped to
     * null counts as missing. A null ad_key throws NullPointerException at equals.
     */
    public static String getAdID(String ad_key){
        String channel = ChannelTools.getChannel();
        if(ad_key.equals(FULL_VIDEO)){
            if(hashMapFull.get(channel) == null){
                return FULL_PLACEMENTID;
            }else {
                return hashMapFull.get(channel);
            }
        }else  if(ad_key.equals(REWARD_VIDEO)){
            if(hashMapReward.get(channel) == null){
                return REWARD_PLACEMENTID;
            }else {
                return hashMapReward.get(channel);
            }
        }else  if(ad_key.equals(INTERSTITIAL)){
            if(hashMapInterstitial.get(channel) == null){
                return INTERSTITIAL_PLACEMENTID;
            }else {
                return hashMapInterstitial.get(channel);
            }
        }else  if(ad_key.equals(NATIVE_AD)){
            if(hashMapNative.get(channel) == null){
                return NATIVE_PLACEMENTID;
            }else {
                return hashMapNative.get(channel);
            }
        }else  if(ad_key.equals(BANNER_AD)){
            if(hashMapBanner.get(channel) == null){
                return BANNER_PLACEMENTID;
            }else {
                return hashMapBanner.get(channel);
            }
        }else {
            // Any other key, including one naming the splash or the second reward placement,
            // yields null.
            return null;
        }
    }

    public static String getInterAdId(){
        return INTERSTITIAL_PLACEMENTID;
    }

    public static String getReward2AdId(){
        return REWARD_PLACEMENTID2;
    }

    public static String getRewardAdId(){
        return REWARD_PLACEMENTID;
    }
}
