/*
 * Drives the SDK under Robolectric the way the game does, against a GameServer started once before
 * the test on its fixed port. The test installs a printing bridge and registers a built Activity
 * as AdVideoHelper.mainActivity. It waits for the init config before touching ads, then runs a
 * splash ad, three luck draws and a withdraw. Last, it walks the WithdrawActivity screen by
 * clicking its views. Each await condition marks the state the following step relies on, so the
 * steps must stay in this order.
 */
package com.valrera.android.example;

import static com.valrera.android.TestSupport.await;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.WithdrawActivity;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.MediationManger;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;
import com.valrera.gameserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

/**
 * Plays the Unity game's part: hands in its bridge and activity, then makes the calls a game
 * makes, and opens the withdraw screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started in the @BeforeClass method so the server is up before any service sends its
        // first request.
        new GameServer().start(GameServer.PORT);
    }

    @Test
    public void playTheGame() {
        // Every answer the SDK sends to the game is printed as its type and JSON data.
        BridgeHelper.setBridge((type, data) -> System.out.println("XSSdkCallback(" + type + ", " + data + ")"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdVideoHelper.mainActivity = new WeakReference<>(game);
        FrameLayout splashContainer = new FrameLayout(game);
        game.setContentView(splashContainer);
        // InitConfig.Data.mediation starts at -1, so any other value means a parsed config is in,
        // and the mediation choice can be read.
        await(() -> ServiceManager.getService(InitConfigService.class).getMediation() != -1);
        System.out.println("mediation: " + MediationManger.getMediationSupport());

        MediationManger.showSplashAd(game, splashContainer, new ATSplashAdListener() {
            public void onAdLoaded(boolean isTimeout) { System.out.println("splash loaded"); }
            public void onAdLoadTimeout() { }
            public void onNoAdError(AdError adError) { System.out.println("splash: no ad"); }
            public void onAdShow(ATAdInfo atAdInfo) { System.out.println("splash shown"); }
            public void onAdClick(ATAdInfo atAdInfo) { }
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo extraInfo) { }
        });
        MediationManger.adPreLoad(game);
        // The splash ad counts as shown once the container holds a child view.
        await(() -> splashContainer.getChildCount() > 0);

        LuckDrawServiceV3 luckDraw = ServiceManager.getService(LuckDrawServiceV3.class);
        luckDraw.getLuckDrawConfig();
        await(() -> luckDraw.getLuckydrawTip() != null);
        // Each score is reported, then the first local chance is spent; luckDraw takes a long, the
        // same argument WithdrawTipView fills with a tip's expiredTime.
        for (int score : new int[]{150, 250, 350}) {
            luckDraw.onScore(score);
            String chance = XSBusiSdk.getLuckyDrawChance()[0];
            luckDraw.luckDraw(Long.parseLong(chance));
            // A draw counts as done when the chance array is gone or its first entry has changed.
            await(() -> XSBusiSdk.getLuckyDrawChance() == null || !XSBusiSdk.getLuckyDrawChance()[0].equals(chance));
        }
        System.out.println("amount after draws: " + XSBusiSdk.getUserAmount());

        WithdrawServiceV5 withdraw = ServiceManager.getService(WithdrawServiceV5.class);
        withdraw.getWithdrawConfig();
        // Waits for the withdraw config fetch to finish before withdrawing.
        await(() -> !withdraw.isExpired());
        withdraw.withdraw(2);
        System.out.println("guide: " + withdraw.getGuideBubblesText());
        System.out.println("fruit tip: " + withdraw.getFruitTipText());

        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent(game, WithdrawActivity.class)).setup().get();
        // The items container's first child holds the item views; the screen is ready once it has
        // children.
        await(() -> ((FrameLayout) screen.findViewById(R.id.withdrawItemsContainer)).getChildAt(0) != null
                && ((android.view.ViewGroup) ((FrameLayout) screen.findViewById(R.id.withdrawItemsContainer)).getChildAt(0)).getChildCount() > 0);
        android.view.ViewGroup items = (android.view.ViewGroup) ((FrameLayout) screen.findViewById(R.id.withdrawItemsContainer)).getChildAt(0);
        // Picks the second item, then withdraws and goes through the login button; the success
        // panel turning visible ends this part.
        items.getChildAt(1).performClick();
        screen.findViewById(R.id.withdraw).performClick();
        screen.findViewById(R.id.wxLoginBtn).performClick();
        await(() -> screen.findViewById(R.id.witdrawResultSpan).getVisibility() == android.view.View.VISIBLE);
        System.out.println("withdraw screen: " + ((TextView) screen.findViewById(R.id.cashValue)).getText()
                + ", chose " + ((TextView) items.getChildAt(1)).getText() + ", success panel shown");
        screen.findViewById(R.id.withdrawRecord).performClick();
        // The record list fills after the record button is clicked, so its count is awaited before
        // it is read.
        await(() -> ((android.widget.ListView) screen.findViewById(R.id.recordList)).getCount() > 0);
        System.out.println("records on screen: " + ((android.widget.ListView) screen.findViewById(R.id.recordList)).getCount());
        screen.findViewById(R.id.rewardOp).performClick();
    }
}
