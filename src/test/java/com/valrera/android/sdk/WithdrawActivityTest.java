/*
 * Robolectric tests of the withdraw screen against the local game server. They cover the amount,
 * score tips and items shown on opening, the conditions for each item, the order of the checks
 * behind the withdraw button, a full withdrawal, the record list, back-key handling of overlays,
 * the policy links and the lucky-draw tips. Each test starts the program afresh and stores a
 * balance of 1.5. It opens the screen, waits for the loading dialog to close, then drives views by
 * id and reads the results from view state, toasts and the callbacks the game bridge records.
 */
package com.valrera.android.sdk;

import static com.valrera.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.bridge.IBridge;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    private WithdrawActivity activity;

    @Before
    public void setUp() {
        startProgram();
        // Written straight to storage under the key GameDataService reads, so the screen opens
        // showing 1.5元.
        DataCenter.putString("user_amount", "1.5");
    }

    private void open() {
        // setup creates, starts and resumes the activity before the test touches any of its views.
        activity = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class)).setup().get();
        // The screen shows a progress dialog while it loads, and tests begin only after that
        // dialog has closed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Items are the children of the container's first child, indexed from 0.
     */
    private void choose(int index) {
        ((ViewGroup) ((FrameLayout) view(R.id.withdrawItemsContainer)).getChildAt(0)).getChildAt(index).performClick();
    }

    private void press(int id) {
        view(id).performClick();
        // Idling the main looper lets any work posted by the click run before the test checks the
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void back() {
        // A down event followed by an up event gives the activity one complete back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensWithAmountTipsAndTheLoadedItems() {
        LuckDrawServiceV3 luckDraw = ServiceManager.getService(LuckDrawServiceV3.class);
        luckDraw.onScore(100);
        // The scores do not add up: the tip below shows the latest score, 200, against 300.
        luckDraw.onScore(200);
        open();
        // This is the loading dialog, which open has already waited to close.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertEquals("1.5元", text(R.id.cashValue));
        assertEquals("当前积分：200/300", ((TextView) ((ViewGroup) ((ViewGroup) view(R.id.luckyDrawTip)).getChildAt(0)).getChildAt(0)).getText().toString());
        // After these scores, the now-tip group holds two views.
        assertEquals(2, ((ViewGroup) view(R.id.luckyDrawNowTip)).getChildCount());
        ViewGroup items = (ViewGroup) ((FrameLayout) view(R.id.withdrawItemsContainer)).getChildAt(0);
        // The third item from the server's list is shown as 300元.
        assertEquals("300元", ((TextView) items.getChildAt(2)).getText().toString());
        assertEquals("提现1-3个工作日到账\n每日提现次数有限", text(R.id.withdrawTipInfo));
    }

    @Test
    public void choosingAnItemShowsItsConditions() {
        // Server item 1 needs three login days, while the condition text reports one day logged so
        // far.
        server.items.getJSONObject(1).put("totalDdays", 3);
        open();
        choose(1);
        assertEquals(View.VISIBLE, view(R.id.conditionSpan).getVisibility());
        assertEquals("1元提现说明：", text(R.id.withdrawCondtionTitle));
        assertEquals("余额满1元可提现\n【已累计登录天数】：1天\n【今日合成小熊数】：0个", text(R.id.withdrawCondtionInfo));
        // Item 0's condition is three collected red packets, with 0 read from
        // red_packet_succ_count.
        choose(0);
        assertEquals("领取3个红包后可提现\n【已领取红包】：0个", text(R.id.withdrawCondtionInfo));
        // Choosing the selected item again hides the condition panel.
        choose(0);
        assertEquals(View.GONE, view(R.id.conditionSpan).getVisibility());
    }

    @Test
    public void withdrawButtonAsksForWeChatThenChecksInOrder() {
        server.items.getJSONObject(0).put("totalLevel", 5);
        // Item 0 also needs level 5 and item 1 needs three login days, so the later checks fail on
        // those conditions.
        server.items.getJSONObject(1).put("totalDdays", 3);
        open();
        press(R.id.withdraw);
        // Without a WeChat binding, the button opens the login panel first.
        assertEquals(View.VISIBLE, view(R.id.wxLoginSpan).getVisibility());
        ((CheckBox) view(R.id.wxLoginPrivacy)).setChecked(false);
        press(R.id.wxLoginBtn);
        // With the privacy box unticked, login is blocked and a toast asks the user to tick it.
        assertEquals("请勾选阅读隐私政策及用户协议后进行微信登录", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(R.id.wxLoginPrivacy)).setChecked(true);
        press(R.id.wxLoginBtn);
        assertEquals(View.GONE, view(R.id.wxLoginSpan).getVisibility());
        assertTrue(XSBusiSdk.isWXBind());
        // Once the box is ticked, login binds WeChat and closes the panel, and the flow goes on to
        // ask for an amount because no item is chosen.
        assertEquals("请选择您要提现的额度", ShadowToast.getTextOfLatestToast());

        choose(0);
        press(R.id.withdraw);
        // The red-packet count is checked before the level, so item 0 first fails on packets.
        assertEquals("领取3个红包后可提现", ShadowToast.getTextOfLatestToast());
        DataCenter.putInt("red_packet_succ_count", 3);
        press(R.id.withdraw);
        // Three packets pass that check, so the level check is the one that fails now.
        assertEquals("提现须满足用户等级条件", ShadowToast.getTextOfLatestToast());
        choose(1);
        press(R.id.withdraw);
        // Item 1 fails on login days.
        assertEquals("提现须满足登录天数条件", ShadowToast.getTextOfLatestToast());
        choose(2);
        press(R.id.withdraw);
        // Item 2 (300元) fails on balance against the stored 1.5.
        assertEquals("账户余额不足，观看视频领取红包可获得更多现金奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawRunsThroughTheServerAndClosingRefreshesTheAccount() {
        // Marks WeChat as bound, so the button goes straight to the server.
        DataCenter.putInt(XSBusiSdk.KEY_WX_BIND, 1);
        // Kept so the test can check that closing the screen leaves the game's bridge in place.
        IBridge game = BridgeHelper.getBridge();
        open();
        choose(1);
        press(R.id.withdraw);
        // The server's own balance is too low for item 1 at first, so the server answers that the
        // balance is insufficient.
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // With 1.5 on the server, the second try succeeds and the result panel appears.
        server.balance = new java.math.BigDecimal("1.5");
        press(R.id.withdraw);
        await(() -> view(R.id.witdrawResultSpan).getVisibility() == View.VISIBLE);
        press(R.id.rewardOp);
        assertTrue(activity.isFinishing());
        assertSame(game, BridgeHelper.getBridge());
        // The game receives the new balance in a refresh_account callback: 1.5 - 1 = 0.5.
        assertEquals("{\"amount\":\"0.5\"}", last("refresh_account"));
    }

    @Test
    public void recordsShowDateAmountStatusIconAndInfo() {
        String[] messages = {"审核中", "提现失败", "提现成功"};
        for (int i = 0; i < messages.length; i++) {
            // Three server records, with messages for in review, failed and succeeded, in that
            // order.
            server.records.add(JSON.parseObject("{id:" + (i + 1) + ",date:'2026-12-01 10:00:00',amount:'1',msg:'" + messages[i] + "',info:'info" + i + "',status:0}"));
        }
        open();
        press(R.id.withdrawRecord);
        assertEquals(View.VISIBLE, view(R.id.withdrawRecordSpan).getVisibility());
        ListView list = (ListView) view(R.id.recordList);
        await(() -> list.getAdapter().getCount() == 3);
        // The adapter shows the server list in reverse: position 0 is the last record (succeeded),
        // so the icons run success, failure, review.
        int[] icons = {R.mipmap.ic_withdraw_success, R.mipmap.ic_withdraw_failure, R.mipmap.ic_withdraw_review};
        View last = null;
        for (int i = 0; i < 3; i++) {
            last = list.getAdapter().getView(i, null, list);
            assertEquals(icons[i], shadowOf(last.findViewById(R.id.status).getBackground()).getCreatedFromResId());
            // Only the last row gets a bottom margin of 10 dp.
            assertEquals(i == 2 ? Utils.dip2px(activity, 10) : 0,
                    ((FrameLayout.LayoutParams) last.findViewById(R.id.container).getLayoutParams()).bottomMargin);
        }
        // Reusing the last row's view for position 0 resets its margin to 0, so a recycled view
        // does not keep the end margin.
        View first = list.getAdapter().getView(0, last, list);
        assertEquals(0, ((FrameLayout.LayoutParams) first.findViewById(R.id.container).getLayoutParams()).bottomMargin);
        // The date and the time are split onto two lines.
        assertEquals("2026-12-01\n10:00:00", ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertEquals("+1元", ((TextView) first.findViewById(R.id.amount)).getText().toString());
        // A failed row draws its amount in #AC1E39.
        assertEquals(Color.parseColor("#AC1E39"), ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.amount)).getCurrentTextColor());
        // Server record 0, shown last, is changed to 已提交; reopening the records reloads them, and
        // that row hides its status icon.
        server.records.getJSONObject(0).put("msg", "已提交");
        press(R.id.withdrawRecord);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.status).getVisibility());

        list.performItemClick(first, 0, 0);
        // Row 0 maps to the last server record, so clicking it toasts info2.
        assertEquals("info2", ShadowToast.getTextOfLatestToast());
        press(R.id.withdrawRecordClose);
        assertEquals(View.GONE, view(R.id.withdrawRecordSpan).getVisibility());
    }

    @Test
    public void backClosesRecordsThenSuccessTipThenLoginThenTheScreen() {
        open();
        press(R.id.withdraw);
        press(R.id.withdrawRecord);
        // The login panel (no WeChat binding) and the records are open, and the result panel is
        // shown by hand, so three overlays are up.
        view(R.id.witdrawResultSpan).setVisibility(View.VISIBLE);
        int[] overlays = {R.id.withdrawRecordSpan, R.id.witdrawResultSpan, R.id.wxLoginSpan};
        for (int overlay : overlays) {
            // Each back press closes only the topmost overlay, in the order records, result,
            // login, and leaves the screen open.
            back();
            assertEquals(View.GONE, view(overlay).getVisibility());
            assertFalse(activity.isFinishing());
        }
        // With no overlay left, back finishes the screen.
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyAndAgreementSpansOpenTheirPages() {
        open();
        Spanned text = (Spanned) ((TextView) view(R.id.wxLoginPrivacyText)).getText();
        // The privacy text holds two clickable spans: the privacy policy first, then the user
        // agreement.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        spans[0].onClick(view(R.id.wxLoginPrivacyText));
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // Each span opens its page through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://app.example/pprivacy.html", privacy.getDataString());
        spans[1].onClick(view(R.id.wxLoginPrivacyText));
        assertEquals("http://app.example/pservice.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void chanceTipsDrawAndWithdrawRewardsListTheirTips() {
        // With a balance of 0, the draw's win shows plainly as 0.5元.
        DataCenter.putString("user_amount", "0");
        LuckDrawServiceV3 luckDraw = ServiceManager.getService(LuckDrawServiceV3.class);
        luckDraw.onScore(100);
        open();
        ((ViewGroup) view(R.id.luckyDrawNowTip)).getChildAt(0).performClick();
        await(() -> "0.5元".equals(text(R.id.cashValue)));
        assertNotNull(last("lucky_result"));
        // Finishing the screen makes the next open build a fresh one.
        activity.finish();

        luckDraw.onScore(200);
        open();
        ((ViewGroup) view(R.id.luckyDrawNowTip)).getChildAt(0).performClick();
        ViewGroup rewards = (ViewGroup) view(R.id.luckyWithdrawList);
        // After a score of 200, the first tip leads to the withdraw-reward list, which holds one
        // reward.
        await(() -> rewards.getChildCount() == 1);
        rewards.getChildAt(0).performClick();
        // Choosing that reward only toasts that the balance is too low.
        assertEquals("账户余额不足\n观看视频领取红包可获得更多现金奖励。", ShadowToast.getTextOfLatestToast());
    }
}
