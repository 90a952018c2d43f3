/*
 * Robolectric tests of WithdrawServiceV5 against the fake server from TestSupport. They cover
 * fetching the withdraw config, the order of withdraw refusal codes, balance handling and refresh
 * retries. They also cover the remapping of record statuses and the red dot, guide-bubble and
 * fruit-tip answers. Those answers are derived from the loaded config, the stored amount and the
 * DataCenter counters. Most calls go through after(name, action), whose returned text is parsed as
 * the matching message. Tests that change the server's items must call loadConfig again before the
 * change shows.
 */
package com.valrera.android.xsbusi;

import static com.valrera.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.GuideBean;
import com.valrera.android.xsbusi.module.WithdrawConfigV3;
import com.valrera.android.xsbusi.module.WithdrawRecord;
import com.valrera.android.xsbusi.module.WithdrawRecordList;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WithdrawServiceTest {
    private WithdrawServiceV5 service;

    @Before
    public void setUp() {
        startProgram();
        service = ServiceManager.getService(WithdrawServiceV5.class);
    }

    /**
     * Runs one withdrawal and parses the withdraw message it produces.
     */
    private WithdrawResult withdraw(int id) {
        return JSON.parseObject(after("withdraw", () -> service.withdraw(id)), WithdrawResult.class);
    }

    private void loadConfig() {
        after("withdraw_config", service::getWithdrawConfig);
    }

    private GuideBean guide() {
        return JSON.parseObject(service.getGuideBubblesText(), GuideBean.class);
    }

    private GuideBean fruitTip() {
        return JSON.parseObject(service.getFruitTipText(), GuideBean.class);
    }

    @Test
    public void withdrawConfigIsFetchedOnceThenAnsweredFromTheFreshConfig() throws InterruptedException {
        // Two calls in a row must still end with a single withdraw_config message in all.
        String config = after("withdraw_config", () -> {
            service.getWithdrawConfig();
            service.getWithdrawConfig();
        });
        assertTrue(config.contains("\"serverLogin\":true"));
        // Time enough for an overlapping second fetch to come back, had one been made.
        Thread.sleep(300);
        // Runs whatever has been posted to the main looper before the messages are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("withdraw_config"));
        // The device token is no longer empty, so FMAgent.init has run by now.
        assertFalse(cn.tongdun.android.shell.FMAgent.onEvent(null).isEmpty());
        // getGameConfig fetches again and sends a second withdraw_config.
        service.getGameConfig();
        assertEquals(2, count("withdraw_config"));
    }

    @Test
    public void withdrawConfigFailureAnswersMinusOne() {
        server.down = true;
        WithdrawConfigV3 config = JSON.parseObject(after("withdraw_config", service::getWithdrawConfig), WithdrawConfigV3.class);
        assertEquals("-1", config.code);
        assertEquals("获取提现配置失败,请稍后再试", config.msg);
    }

    @Test
    public void withdrawRefusesInTheCodesOrder() {
        // With KEY_WX_BIND unset the first refusal is 1007; setting it moves on to 1001.
        assertEquals(1007, withdraw(2).code);
        DataCenter.putInt(XSBusiSdk.KEY_WX_BIND, 1);
        assertEquals(1001, withdraw(2).code);
        // Asked before the config is in, the item is unknown and the config is fetched.
        service.getWithdrawConfig();
        assertEquals(1002, withdraw(2).code);
        loadConfig();
        WithdrawResult unknown = withdraw(99);
        assertEquals(1002, unknown.code);
        // An unknown item answers 1002 and asks the caller to refresh.
        assertTrue(unknown.refresh);
        assertEquals(1005, withdraw(2).code);

        server.items.getJSONObject(0).put("residue", 0);
        loadConfig();
        // With residue at 0 on the first item, the refusal message is the daily-limit one.
        assertEquals("今日次数用完，明日再来领取吧！", withdraw(1).msg);
        server.items.getJSONObject(0).put("daysUp", 0);
        loadConfig();
        // With daysUp also at 0, the answer becomes 1003.
        WithdrawResult used = withdraw(1);
        assertEquals(1003, used.code);
        assertEquals("您已领取该福利", used.msg);
    }

    @Test
    public void withdrawTakesTheServersBalanceAndReportsItsErrors() {
        DataCenter.putInt(XSBusiSdk.KEY_WX_BIND, 1);
        server.balance = new BigDecimal("1.5");
        DataCenter.putString("user_amount", "1.5");
        loadConfig();
        WithdrawResult success = withdraw(2);
        assertEquals(0, success.code);
        assertEquals("提现申请成功", success.msg);
        // After a withdrawal of item 2, the local amount is taken from the server's answer, 0.5,
        // not from the earlier local 1.5.
        assertEquals("0.5", XSBusiSdk.getUserAmount());

        // The 0.3 item leaves the local amount as it was.
        DataCenter.putString("user_amount", "0.4");
        assertEquals(0, withdraw(1).code);
        assertEquals("0.4", XSBusiSdk.getUserAmount());

        // A local amount of 5 does not help: the server refuses, and its message comes back under
        // code 1006.
        DataCenter.putString("user_amount", "5");
        WithdrawResult serverError = withdraw(2);
        assertEquals(1006, serverError.code);
        assertEquals("余额不足", serverError.msg);

        service.withdraw(2);
        // A second withdrawal started while the first is in flight is turned away with a toast.
        service.withdraw(2);
        await(() -> "提现正在进行中，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refreshRetriesThreeTimesTwoSecondsApartThenSendsTheResult() {
        DataCenter.putInt(XSBusiSdk.KEY_WX_BIND, 1);
        loadConfig();
        server.items.getJSONObject(0).put("residue", 7);
        // The unknown item makes the service refetch the config, which now carries residue 7.
        withdraw(99);
        assertTrue(after("withdraw_config", service::getGameConfig).contains("\"residue\":7"));

        server.down = true;
        long start = SystemClock.uptimeMillis();
        assertEquals(1002, withdraw(99).code);
        // Three tries two seconds apart mean two waits of 2000 ms, so at least 4000 ms pass before
        // the 1002 answer.
        assertTrue(SystemClock.uptimeMillis() - start >= 4000);
        // When the refresh fails, the error is logged under the UnityNative tag.
        assertTrue(ShadowLog.getLogsForTag("UnityNative").stream().anyMatch(log -> log.msg.equals("XSSDK_ERROR ERROR_WITHDRAW_REFRESH")));
    }

    @Test
    public void recordsAreRemappedAndFailuresPassedOn() {
        int[] statuses = {0, 3, 4, 5, 10, 11, 7};
        for (int i = 0; i < statuses.length; i++) {
            server.records.add(JSON.parseObject("{id:" + (i + 1) + ",date:'2026-12-01 10:00:00',amount:'1',msg:'审核中',info:'',status:" + statuses[i] + "}"));
        }
        WithdrawRecordList list = JSON.parseObject(after("withdraw_record", () -> service.getWithdrawRecord(0)), WithdrawRecordList.class);
        List<Integer> remapped = new ArrayList<>();
        for (WithdrawRecord record : list.data) {
            remapped.add(record.status);
        }
        // Server statuses are remapped: 0 becomes 7; 3, 4, 5 and 10 become 2; 11 and 7 become 6.
        assertEquals(List.of(7, 2, 2, 2, 2, 6, 6), remapped);

        server.down = true;
        WithdrawRecordList failed = JSON.parseObject(after("withdraw_record", () -> service.getWithdrawRecord(0)), WithdrawRecordList.class);
        assertEquals("503", failed.code);
        // On failure the HTTP code is passed on as the record list's code, and the message wraps
        // it.
        assertEquals("网络异常(503)", failed.msg);
    }

    @Test
    public void redotAndItemFlagsFollowConfigAmountAndCounts() {
        loadConfig();
        assertFalse(service.isWithdrawRedotShow());
        DataCenter.putInt("red_packet_succ_count", 3);
        // The red dot appears once red_packet_succ_count reaches 3.
        assertTrue(service.isWithdrawRedotShow());
        assertFalse(service.hasWithdraw());
        DataCenter.putString("user_amount", "1");
        assertTrue(service.hasWithdraw());
        service.checkWithdrawRedot();
        assertEquals("{\"isShow\":true}", last("withdraw_redot"));
        assertEquals(300f, service.getNextWithdrawAmount(), 0);
        DataCenter.putString("user_amount", "0.5");
        // The next withdraw amount follows the stored amount: 300 when the amount is 1, 1 when it
        // is 0.5.
        assertEquals(1f, service.getNextWithdrawAmount(), 0);
        assertFalse(service.is300LoginDateOver());

        service.report300();
        service.report300();
        // Reporting twice logs user_balance_300 only once, but logs balance_login with loginDay 1
        // both times.
        assertEquals(1, ShadowLog.getLogsForTag("UnityNative").stream().filter(log -> log.msg.startsWith("user_balance_300")).count());
        assertEquals(2, ShadowLog.getLogsForTag("UnityNative").stream().filter(log -> log.msg.startsWith("balance_login") && log.msg.contains("\"loginDay\":1")).count());
    }

    @Test
    public void guideBubblesFollowTheStoredFlagAmountConfigAndCounts() {
        assertEquals(5, guide().phase);
        DataCenter.putString("user_amount", "120.5");
        // Phase 5 shows the gap to 300: 300 - 120.5 = 179.5.
        assertEquals("179.5", guide().firstValue);
        DataCenter.putString("user_amount", "300");
        loadConfig();
        GuideBean dailyLimit = guide();
        assertEquals(2, dailyLimit.phase);
        // At 300 with the config loaded, the bubble moves to phase 2 with a daily target of 5.
        assertEquals("5", dailyLimit.firstValue);
        DataCenter.putInt("daily_dt_succ_count", 5);
        // Once daily_dt_succ_count reaches that 5, no bubble is shown.
        assertEquals(0, guide().phase);

        server.items.getJSONObject(2).put("daysLogin", 7);
        loadConfig();
        DataCenter.putInt("dt_succ_count", 7);
        GuideBean level = guide();
        assertEquals(3, level.phase);
        // With daysLogin 7 on the third item and dt_succ_count at 7, phase 3 reports 3.
        assertEquals("3", level.firstValue);

        // Restarting in antiMode needs a fresh service lookup.
        startProgram(s -> s.initConfig.put("antiMode", true));
        service = ServiceManager.getService(WithdrawServiceV5.class);
        server.items.getJSONObject(2).put("daysLogin", 1);
        loadConfig();
        assertEquals(4, guide().phase);
    }

    @Test
    public void fruitTipFollowsTheSmallItemAndTheMode() {
        GuideBean noConfig = fruitTip();
        assertEquals(3, noConfig.phase);
        // Without a config, the fruit tip falls back to phase 3 with a show time of 5 and an
        // interval of 30.
        assertEquals(5, noConfig.showTime);
        assertEquals(30, noConfig.intervalTime);
        loadConfig();
        GuideBean pending = fruitTip();
        assertEquals(1, pending.phase);
        assertEquals("3", pending.firstValue);
        DataCenter.putInt("dt_succ_count", 3);
        // Once dt_succ_count reaches the 3 that phase 1 asked for, no tip is shown.
        assertEquals(0, fruitTip().phase);

        server.items.getJSONObject(0).put("residue", 0);
        loadConfig();
        // With the small item used up for the day, the tip shows the next draw gap instead.
        assertEquals(String.valueOf(XSBusiSdk.getNextDrawGap()), fruitTip().firstValue);
        startProgram(s -> s.initConfig.put("antiMode", true));
        service = ServiceManager.getService(WithdrawServiceV5.class);
        assertEquals(2, fruitTip().phase);
    }
}
