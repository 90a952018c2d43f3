/*
 * Robolectric tests of LuckDrawServiceV3: the score reports that earn draw chances, the draws
 * themselves, and the stored chances and rewards. Each test starts the program against the fake
 * server from TestSupport and gets the service from ServiceManager. The tests check the messages
 * the service sends by their names, such as luckydraw_config, lucky_result and withdraw_redot.
 * They also read and seed DataCenter keys directly. Chances are kept as a comma-separated string
 * of expiry timestamps under lucky_draw_chance, and rewards as a JSON array under
 * lucky_draw_rewards.
 */
package com.valrera.android.xsbusi;

import static com.valrera.android.TestSupport.*;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuckDrawTest {
    private static final long MINUTE = 60 * 1000;
    private LuckDrawServiceV3 service;

    @Before
    public void setUp() {
        startProgram();
        service = ServiceManager.getService(LuckDrawServiceV3.class);
    }

    /**
     * Draws with the first stored chance and parses the lucky_result message that comes back. The
     * caller must have earned a chance first, or the [0] lookup throws.
     */
    private LuckDrawResult drawAndWait() {
        service.luckDraw(Long.parseLong(service.getLocalChanceArray()[0]));
        return JSON.parseObject(next("lucky_result"), LuckDrawResult.class);
    }

    @Test
    public void getLuckDrawConfigSendsCachedThenFetchedRewards() {
        service.getLuckDrawConfig();
        // With nothing stored yet, the cached answer sent at once is an empty array. The fetched
        // rules then arrive as a second luckydraw_config.
        assertEquals("[]", last("luckydraw_config"));
        String fetched = next("luckydraw_config");
        assertTrue(fetched, fetched.contains("\"rewardValue\":\"0.5\""));
        // The game starts again: the stored rewards are sent at once.
        startProgram();
        ServiceManager.getService(LuckDrawServiceV3.class).getLuckDrawConfig();
        assertEquals(fetched, last("luckydraw_config"));
    }

    @Test
    public void scoreGivesOneChancePerReportAlongTheCumulativeGoals() {
        // Rules from the server: draws 1-3 need 100 more each, draw 4 on 200 more each.
        service.getLuckDrawConfig();
        next("luckydraw_config");
        service.onScore(1000);
        assertEquals(1000, service.getScore());
        assertEquals(1, service.getLocalChanceArray().length);
        // One report of 1000 earns only one chance. The next goal is then cumulative: 100 for draw
        // 1 plus 100 for draw 2 gives 200.
        assertEquals(200, service.getNextDrawScore());
        service.onScore(1000);
        service.onScore(1000);
        assertEquals(3, service.getLocalChanceArray().length);
        // After three reports the goals have gone 100, 200, 300. Draw 4 needs 200 more, so the
        // next goal is 500.
        assertEquals(500, service.getNextDrawScore());
        // One tip is sent for each chance earned.
        assertEquals(3, count("luckydraw_tips"));
    }

    @Test
    public void aDrawNumberNoRuleCoversIsNeverReached() {
        // The only rule covers draw 1 alone.
        startProgram(server -> server.initConfig.put("luckyDrawRules", JSON.parseArray("[{times:[1,1],startScore:100}]")));
        service = ServiceManager.getService(LuckDrawServiceV3.class);
        service.onScore(100);
        service.onScore(1000000);
        assertEquals(1, service.getLocalChanceArray().length);
        // With no rule for draw 2, the next goal is Integer.MAX_VALUE. A score of a million
        // therefore still earns no second chance.
        assertEquals(Integer.MAX_VALUE, service.getNextDrawScore());
    }

    @Test
    public void drawsPayCashAndKeepWithdrawRewards() {
        service.onScore(100);
        long chance = Long.parseLong(service.getLocalChanceArray()[0]);
        service.luckDraw(chance);
        // The same chance is drawn twice. The final count of lucky_result is 2 (this cash draw
        // plus the later withdraw draw), so the repeat gives no result.
        service.luckDraw(chance);
        LuckDrawResult cash = JSON.parseObject(next("lucky_result"), LuckDrawResult.class);
        assertEquals(0, cash.code);
        assertEquals(1, cash.rewardType);
        assertEquals("0.5", XSBusiSdk.getUserAmount());
        assertEquals("{\"amount\":\"0.5\"}", last("refresh_account"));
        // The only chance has been used, so the chance data is null.
        assertNull(service.getLuckyData());

        service.onScore(200);
        // Seeds a stored withdraw reward of 8 that expires in a minute, so the new reward joins an
        // existing list.
        DataCenter.putString("lucky_draw_rewards", "[{rewardId:9,rewardType:2,rewardValue:'8',expireTimeStamp:" + (System.currentTimeMillis() + MINUTE) + "}]");
        LuckDrawResult withdrawReward = drawAndWait();
        assertEquals(2, withdrawReward.rewardType);
        assertEquals("5", withdrawReward.rewardValue);
        assertEquals("{\"isShow\":false}", last("withdraw_redot"));
        List<LuckDrawReward> rewards = service.getLuckDrawRewardList();
        assertEquals(2, rewards.size());
        // The new reward of 5 comes first and the seeded one second.
        assertEquals("8", rewards.get(1).rewardValue);
        // The drawn reward gets an expiry more than nine minutes ahead, unlike the seeded one.
        assertTrue(rewards.get(0).expireTimeStamp > System.currentTimeMillis() + 9 * MINUTE);
        // A withdraw reward leaves the cash amount at 0.5.
        assertEquals("0.5", XSBusiSdk.getUserAmount());
        assertEquals(2, count("lucky_result"));
    }

    @Test
    public void failedDrawsAnswerMinusOneAndKeepTheChance() {
        service.onScore(100);
        server.rewards.clear();
        LuckDrawResult noData = drawAndWait();
        assertEquals(-1, noData.code);
        assertEquals("抽奖失败，请重试", noData.msg);

        server.drawLimit = 0;
        LuckDrawResult serverError = drawAndWait();
        assertEquals(-1, serverError.code);
        assertEquals("今日抽奖次数已用完", serverError.msg);

        server.down = true;
        assertEquals(-1, drawAndWait().code);
        // None of the three failures used up the chance.
        assertEquals(1, service.getLocalChanceArray().length);
    }

    @Test
    public void expiredChancesArePrunedAndCountTowardTheGoal() {
        service.getLuckDrawConfig();
        next("luckydraw_config");
        long now = System.currentTimeMillis();
        // Three chances, the middle one already expired.
        DataCenter.putString("lucky_draw_chance", (now + MINUTE) + "," + (now - 1) + "," + (now + 2 * MINUTE));
        // The expired timestamp is dropped; the others keep their order.
        assertEquals((now + MINUTE) + "," + (now + 2 * MINUTE), service.getLuckyData());
        // One expired chance: the next goal is that of draw 2.
        assertEquals(200, service.getLuckydrawTip().scoreMaxValue);
        assertEquals("再得200分，获得额外提现机会", service.getLuckydrawTip().tipText);
        // Consuming removes the chance with that exact timestamp.
        service.onLuckyDrawConsume(now + MINUTE);
        assertArrayEquals(new String[]{String.valueOf(now + 2 * MINUTE)}, XSBusiSdk.getLuckyDrawChance());
    }

    @Test
    public void expiredRewardsArePrunedFromTheStore() {
        long now = System.currentTimeMillis();
        DataCenter.putString("lucky_draw_rewards", "[{rewardId:2,rewardType:2,rewardValue:'5',expireTimeStamp:" + (now + MINUTE)
                + "},{rewardId:4,rewardType:2,rewardValue:'8',expireTimeStamp:" + (now - 1) + "}]");
        List<LuckDrawReward> rewards = JSON.parseArray(service.getLuckyWithdrawList(), LuckDrawReward.class);
        assertEquals(1, rewards.size());
        assertEquals("5", rewards.get(0).rewardValue);
        // Both quote styles are checked, because the stored text may be the seeded single-quoted
        // form or a rewritten double-quoted one.
        assertFalse(DataCenter.getString("lucky_draw_rewards", "").contains("'8'"));
        assertFalse(DataCenter.getString("lucky_draw_rewards", "").contains("\"8\""));
        // With the default config no warning is raised; a warningDiffAmount of 5 turns it on.
        assertFalse(service.isWarning());

        startProgram(server -> server.initConfig.put("warningDiffAmount", 5));
        assertTrue(ServiceManager.getService(LuckDrawServiceV3.class).isWarning());
    }
}
