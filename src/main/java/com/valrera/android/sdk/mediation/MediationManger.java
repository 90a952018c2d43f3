/*
 * Chooses between two ad mediation networks and sends splash display, preloading and ad-service
 * lookup to the chosen network's classes. The choice comes from InitConfigService on first use and
 * is then cached in a static field. Only the value MEDIATION_SUPPORT_MSDK (1) selects the GM
 * classes; any other value, including 0, falls through to the AT classes. initMediation starts
 * both SDKs whatever the choice. showSplashAd maps the GM splash callbacks onto the caller's
 * ATSplashAdListener, so callers see one listener type for either network.
 */
package com.valrera.android.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.valrera.android.sdk.mediation.msdk.GMADFullManager;
import com.valrera.android.sdk.mediation.msdk.GMADInterstitialManager;
import com.valrera.android.sdk.mediation.msdk.GMADRewardManager;
import com.valrera.android.sdk.mediation.msdk.GMADRewardManager2;
import com.valrera.android.sdk.mediation.msdk.GMAdID;
import com.valrera.android.sdk.mediation.topon.ATADFullManager;
import com.valrera.android.sdk.mediation.topon.ATADInterstitialManager;
import com.valrera.android.sdk.mediation.topon.ATADRewardManager;
import com.valrera.android.sdk.mediation.topon.ATADRewardManager2;
import com.valrera.android.sdk.mediation.topon.ATAdID;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.InitConfigService;

public class MediationManger {
    /**
     * -1 means the config has not been read yet. If getMediation itself returns -1, the service is
     * queried again on every call.
     */
    private static int MEDIA_SUPPORT = -1;
    private static final int MEDIATION_SUPPORT_TOPON = 0;
    private static final int MEDIATION_SUPPORT_MSDK = 1;

    public static int getMediationSupport(){
        if(MEDIA_SUPPORT == -1){
            InitConfigService initConfigService = ServiceManager.getService(InitConfigService.class);
            MEDIA_SUPPORT = initConfigService.getMediation();
        }
        return MEDIA_SUPPORT;
    }

    /**
     * Both SDKs are initialized on every call, whichever network getMediationSupport picks. GM
     * receives the application context, and AT receives the context as passed.
     */
    public static void initMediation(Context context){
        GMMediationAdSdk.initialize(context.getApplicationContext(), new GMAdConfig.Builder().setAppId(GMAdID.ADKEY).setAppName(UtilsHelper.getAppName(context)).build());
        ATSDK.init(context, ATAdID.APPID, ATAdID.APP_SECRET);
    }

    private static class ATSplashWrapper {
        public ATSplashAd splashAd;
    }

    /**
     * In both branches the ad is shown in mContainer as soon as a load succeeds; the caller only
     * receives the forwarded callbacks.
     */
    public static void showSplashAd(Activity activity, ViewGroup mContainer, ATSplashAdListener listener){

        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK){
            GMSplashAd gmSplashAd = new GMSplashAd(activity, GMAdID.SPLASH);
            //申请参数
            GMAdSlotSplash gmAdSlotSplash = new GMAdSlotSplash.Builder()
                    .setImageAdSize(1080, 1920) //根据广告平台选择的尺寸，传相应的广告尺寸。单位是px
                    .setSplashPreLoad(true)
                    .setMuted(false)   //设置声音
                    .setTimeOut(5000)  //开屏广告的请求超时时间
                    .setSplashButtonType(1) //1可以点击的样式，2仅能Toast提示，默认1
                    .setDownloadType(1) //设置下载类型
                    .build();

            // GM callbacks carry no ATAdInfo, so null is forwarded. Skip and dismiss both become
            // onAdDismiss. A show failure becomes onNoAdError, the same callback as a load
            // failure, so the listener cannot tell them apart.
            gmSplashAd.setAdSplashListener(new GMSplashAdListener() {
                @Override
                public void onAdClicked() {
                    listener.onAdClick(null);
                }

                @Override
                public void onAdShow() {
                    listener.onAdShow(null);
                    UnityNative.OnEvent("GMSPLASH_SHOW");
                }

                @Override
                public void onAdShowFail(AdError adError) {
                    listener.onNoAdError(null);
                }

                @Override
                public void onAdSkip() {
                    listener.onAdDismiss(null, null);
                }

                @Override
                public void onAdDismiss() {
                    listener.onAdDismiss(null, null);
                }
            });

            // In this branch the load-start event is sent before loadAd. In the AT branch it is
            // sent after loadAd or show.
            UnityNative.OnEvent("GMSPLASH_LOAD_START");
            gmSplashAd.loadAd(gmAdSlotSplash,new GMSplashAdLoadCallback(){

                @Override
                public void onSplashAdLoadFail(AdError adError) {
                    listener.onNoAdError(null);
                }

                @Override
                public void onSplashAdLoadSuccess() {
                    // The flag is always false here. The AT branch only forwards onAdLoaded and
                    // shows the ad when its flag is false, so the listener sees the same value
                    // from either network.
                    listener.onAdLoaded(false);
                    gmSplashAd.showAd(mContainer);
                    UnityNative.OnEvent("GMSPLASH_LOAD_OVER");
                }

                @Override
                public void onAdLoadTimeout() {
                    listener.onAdLoadTimeout();
                }
            });
        }else {
            ATSplashWrapper splashWrapper = new ATSplashWrapper();
            ATSplashAd splashInstance = new ATSplashAd(activity, ATAdID.SPLASH_PLACEMENTID, new ATSplashAdListener() {
                @Override
                public void onAdLoaded(boolean b) {
                    // When the flag is true, nothing is forwarded and nothing is shown, but
                    // ATSPLASH_LOAD_OVER is still reported.
                    if(!b){
                        listener.onAdLoaded(b);
                        splashWrapper.splashAd.show(activity, mContainer);
                    }
                    UnityNative.OnEvent("ATSPLASH_LOAD_OVER");
                }

                @Override
                public void onAdLoadTimeout() {
                    listener.onAdLoadTimeout();
                }

                @Override
                public void onNoAdError(com.anythink.core.api.AdError adError) {
                    listener.onNoAdError(adError);
                }

                @Override
                public void onAdShow(ATAdInfo atAdInfo) {
                    listener.onAdShow(atAdInfo);
                    UnityNative.OnEvent("ATSPLASH_SHOW");
                }

                @Override
                public void onAdClick(ATAdInfo atAdInfo) {
                    listener.onAdClick(atAdInfo);
                }

                @Override
                public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                    // The splash extra info is dropped; the listener always gets null as its
                    // second argument.
                    listener.onAdDismiss(atAdInfo, null);
                }
            });
            splashWrapper.splashAd = splashInstance;
            if(splashInstance.isAdReady()){
                splashInstance.show(activity, mContainer);
            }else{
                splashInstance.loadAd();
            }
            UnityNative.OnEvent("ATSPLASH_LOAD_START");
        }

    }

    /**
     * Preloads the first reward, full-screen and second reward ads; interstitials are not
     * preloaded. The GM managers receive null for the activity, while the AT managers receive the
     * activity.
     */
    public static void adPreLoad(Activity activity){
        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK){
            GMADRewardManager.getInstance().loadRewardAd(null, null, false);
            GMADFullManager.getInstance().loadRewardAd(null, null, false);
            GMADRewardManager2.getInstance().loadRewardAd(null, null, false);
        }else {
            ATADRewardManager.getInstance().loadRewardAd(activity, null);
            ATADFullManager.getInstance().loadRewardAd(activity, null);
            ATADRewardManager2.getInstance().loadRewardAd(activity, null);
        }
    }

    /**
     * Each getter below uses the same selection rule and returns that network's singleton behind a
     * shared interface, so callers do not depend on which network is active.
     */
    public static IAdVideoService getReward1Instance(){
        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK){
            return GMADRewardManager.getInstance();
        }else {
            return ATADRewardManager.getInstance();
        }
    }

    public static IAdVideoService getReward2Instance(){
        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK){
            return GMADRewardManager2.getInstance();
        }else {
            return ATADRewardManager2.getInstance();
        }
    }

    public static IAdInterService getInterInstance(){
        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK){
            return GMADInterstitialManager.getInstance();
        }else {
            return ATADInterstitialManager.getInstance();
        }
    }

    /**
     * The full-screen managers also go through IAdVideoService, the same interface as the reward
     * managers.
     */
    public static IAdVideoService getFullInstance(){
        if (getMediationSupport() == MEDIATION_SUPPORT_MSDK){
            return GMADFullManager.getInstance();
        }else {
            return ATADFullManager.getInstance();
        }
    }
}
