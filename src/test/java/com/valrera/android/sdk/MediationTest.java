/*
 * Robolectric tests of ad mediation after a full program start. The default init config gives
 * mediation 0 and the AT managers, while mediation 1 from the server gives the GM managers for
 * splash, preload and the instance getters. The tests also check that mediation is read again
 * until the config arrives, that a splash needs a container of at least three quarters of the
 * screen, that a channel entry overrides a placement id, and that the reward toast needs the game
 * activity. Results come from log lines the ad libraries write under their tags and from events
 * gathered by a splash listener.
 */
package com.valrera.android.sdk;

import static com.valrera.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.MediationManger;
import com.valrera.android.sdk.mediation.msdk.GMADFullManager;
import com.valrera.android.sdk.mediation.msdk.GMADInterstitialManager;
import com.valrera.android.sdk.mediation.msdk.GMADRewardManager;
import com.valrera.android.sdk.mediation.msdk.GMADRewardManager2;
import com.valrera.android.sdk.mediation.topon.ATADFullManager;
import com.valrera.android.sdk.mediation.topon.ATADInterstitialManager;
import com.valrera.android.sdk.mediation.topon.ATADRewardManager;
import com.valrera.android.sdk.mediation.topon.ATADRewardManager2;
import com.valrera.android.sdk.mediation.topon.ATAdID;
import com.valrera.android.sdk.view.AdVideoToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    /**
     * Splash callbacks as short words in arrival order, so a test can compare the whole sequence
     * at once.
     */
    private final List<String> splashEvents = new ArrayList<>();
    private final ATSplashAdListener listener = new ATSplashAdListener() {
        public void onAdLoaded(boolean isTimeout) { splashEvents.add("loaded " + isTimeout); }
        public void onAdLoadTimeout() { splashEvents.add("timeout"); }
        public void onNoAdError(AdError adError) { splashEvents.add("noad"); }
        public void onAdShow(ATAdInfo atAdInfo) { splashEvents.add("show"); }
        public void onAdClick(ATAdInfo atAdInfo) { splashEvents.add("click"); }
        public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo extraInfo) { splashEvents.add("dismiss"); }
    };

    /**
     * An exact match is required, so a log message with any extra text does not count.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(text));
    }

    /**
     * Width and height are in pixels; -1 is MATCH_PARENT, so (-1, -1) fills the activity.
     */
    private FrameLayout container(Activity activity, int width, int height) {
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new FrameLayout.LayoutParams(width, height));
        return container;
    }

    @Test
    public void topOnServesSplashPreloadAndInstancesWhenServerSaysSo() {
        startProgram();
        // Both ad libraries log an init even though mediation is 0; only the network that serves
        // ads follows the setting.
        assertTrue(logged("anythink", "init " + ATAdID.APPID));
        assertTrue(logged("msdk", "init YOUR_GM_APP_ID"));
        assertEquals(0, MediationManger.getMediationSupport());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = container(activity, -1, -1);
        MediationManger.showSplashAd(activity, container, listener);
        // Loading and showing happen on the main looper, so await runs it until the show event
        // arrives.
        await(() -> splashEvents.contains("show"));
        // "loaded false" means the load finished without a timeout, and nothing else comes between
        // the load and the show.
        assertEquals(List.of("loaded false", "show"), splashEvents);
        // Showing also sends an ATSPLASH_SHOW event to the Unity side, which is seen through that
        // log tag.
        assertTrue(logged("UnityNative", "ATSPLASH_SHOW"));

        // Preload requests both reward placements and the full-screen one from the chosen network.
        MediationManger.adPreLoad(activity);
        assertTrue(logged("anythink", "load reward b1dqdi8fildoq2"));
        assertTrue(logged("anythink", "load reward b1dqdi8fjnc9tt"));
        assertTrue(logged("anythink", "load full b1dqdi8fkn38b9"));
        // The getters return the network's own singletons, not new objects.
        assertSame(ATADRewardManager.getInstance(), MediationManger.getReward1Instance());
        assertSame(ATADRewardManager2.getInstance(), MediationManger.getReward2Instance());
        assertSame(ATADFullManager.getInstance(), MediationManger.getFullInstance());
        assertSame(ATADInterstitialManager.getInstance(), MediationManger.getInterInstance());
    }

    @Test
    public void gmServesSplashPreloadAndInstancesWhenServerSaysSo() {
        // The setup runs before the server starts, so the very first init config already carries
        // mediation 1.
        startProgram(server -> server.initConfig.put("mediation", 1));
        assertEquals(1, MediationManger.getMediationSupport());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = container(activity, -1, -1);
        MediationManger.showSplashAd(activity, container, listener);
        await(() -> splashEvents.contains("show"));
        assertEquals(List.of("loaded false", "show"), splashEvents);
        // The splash places exactly one view in the given container.
        assertEquals(1, container.getChildCount());

        MediationManger.adPreLoad(activity);
        assertTrue(logged("msdk", "load reward 102057135"));
        assertTrue(logged("msdk", "load reward 102057137"));
        assertTrue(logged("msdk", "load full 102057136"));
        assertSame(GMADRewardManager.getInstance(), MediationManger.getReward1Instance());
        assertSame(GMADRewardManager2.getInstance(), MediationManger.getReward2Instance());
        assertSame(GMADFullManager.getInstance(), MediationManger.getFullInstance());
        assertSame(GMADInterstitialManager.getInstance(), MediationManger.getInterInstance());
    }

    @Test
    public void mediationIsReadAgainUntilTheInitConfigArrives() {
        // With the server down, startProgram skips its wait for the config.
        startProgram(server -> server.down = true);
        // Waiting for at least one refused connection proves that a config request was tried and
        // failed.
        await(() -> server.refused > 0);
        // -1 is the value from before any config, and it stays while requests fail.
        assertEquals(-1, MediationManger.getMediationSupport());
        server.initConfig.put("mediation", 1);
        server.down = false;
        // The server now answers with mediation 1, and the value is picked up once a later
        // request, coming due as await moves the looper clock, succeeds.
        await(() -> MediationManger.getMediationSupport() == 1);
    }

    @Test
    public void splashShowsOnlyFromThreeQuartersOfTheScreenAndAReadyOneSkipsLoading() {
        startProgram();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The thresholds are 75% of each screen side, truncated by the int cast.
        int width = (int) (screen.widthPixels * 0.75);
        int height = (int) (screen.heightPixels * 0.75);

        // One pixel short in width: display is refused and the width message is logged.
        MediationManger.showSplashAd(activity, container(activity, width - 1, height), listener);
        await(() -> logged("anythink", "Splash display width is less than 75% of screen width!"));
        MediationManger.showSplashAd(activity, container(activity, width, height - 1), listener);
        await(() -> logged("anythink", "Splash display height is less than 75% of screen height!"));
        // Only one load event appears in total: the ad loaded once, and neither undersized
        // container got to show it.
        assertEquals(List.of("loaded false"), splashEvents);

        MediationManger.showSplashAd(activity, container(activity, width, height), listener);
        await(() -> splashEvents.contains("show"));
        assertEquals(List.of("loaded false", "show"), splashEvents);
        // A single "load splash" log shows that the third call used the ad already loaded and did
        // not load again.
        assertEquals(1, ShadowLog.getLogsForTag("anythink").stream().filter(log -> log.msg.startsWith("load splash")).count());
    }

    @Test
    public void channelEntryOverridesTheFixedPlacementId() {
        startProgram();
        // With no channel entry, the fixed reward placement id is used.
        assertEquals("b1dqdi8fildoq2", ATAdID.getAdID(ATAdID.REWARD_VIDEO));
        // Once the reward map has an entry under official, the reward id comes from that entry.
        ATAdID.hashMapReward.put("official", "channel_reward");
        try {
            assertEquals("channel_reward", ATAdID.getAdID(ATAdID.REWARD_VIDEO));
            // The other ad types keep their own ids whatever the reward map holds.
            assertEquals("b1dqdi8fkn38b9", ATAdID.getAdID(ATAdID.FULL_VIDEO));
            assertEquals(ATAdID.getInterAdId(), ATAdID.getAdID(ATAdID.INTERSTITIAL));
        } finally {
            // The map is static, so it is cleared here to keep the entry out of later tests.
            ATAdID.hashMapReward.clear();
        }
    }

    @Test
    public void rewardToastShowsOnTheGameActivityOnly() {
        startProgram();
        // With no game activity recorded, no toast is shown at all.
        AdVideoHelper.mainActivity = null;
        AdVideoToast.showRewardToast("+0.5元");
        // Idling lets any work the toast call posted run before the count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        AdVideoHelper.mainActivity = new WeakReference<>(Robolectric.buildActivity(Activity.class).setup().get());
        AdVideoToast.showRewardToast("+0.5元");
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // The toast is centred and uses a custom view whose toastText shows the text it was given.
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals("+0.5元", ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString());
    }
}
