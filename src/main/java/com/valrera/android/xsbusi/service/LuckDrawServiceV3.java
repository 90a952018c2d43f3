/*
 * Runs the lucky-draw flow: scores passed to onScore are checked against cumulative thresholds
 * built from InitConfigService rules, and each threshold reached adds a draw chance. A chance is
 * stored in DataCenter as an expiry timestamp ten minutes ahead, inside a comma-separated string.
 * luckDraw posts a draw request keyed by one such timestamp; on success it removes that chance,
 * bumps the stored draw count, credits cash or stores a time-limited withdrawal reward, and
 * reports the result, tips and an analytics event. Results and config go to the game through
 * BridgeHelper callbacks. Expired chances and rewards are pruned lazily whenever they are read.
 */
package com.valrera.android.xsbusi.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.gamemodule.LuckydrawTip;
import com.valrera.android.xsbusi.module.LuckDraw;
import com.valrera.android.xsbusi.module.LuckDrawConfig;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.module.LuckyDrawRules;
import com.valrera.android.xsbusi.utils.BigDecimalUtil;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * v3抽奖接口更新
 */
public class LuckDrawServiceV3 extends BaseService<LuckDrawConfig>{

    public static final String KEY_GAME_SCORE = "key_game_score";
    /**
     * Value under this key is a list of chance expiry times in milliseconds joined by the split
     * string, newest first, e.g. "9000,6000".
     */
    private static final String KEY_LUCKYDRAW_CHANCE = "lucky_draw_chance";
    private static final String KEY_LUCKYDRAW_CHANCE_SPLIT = ",";
    private static final String KEY_LUCKYDRAW_REWARD = "lucky_draw_rewards";
    private static final String KEY_LUCKYDRAW_GOTCOUNT = "lucky_draw_get_count";
    /**
     * Count of successful draws; the next request sends it plus one as rewardCount.
     */
    private static final String KEY_LUCKY_COUNT = "luck_draw_count";
    /**
     * Running total of chances that expired unused, raised by getLocalChance and folded into the
     * tip threshold ordinal.
     */
    private static final String KEY_EXPIRED_CHANCE_COUNT = "EXPIRED_CHANCE_COUNT";
    public static final int  LUCKYDRAW_SOURCE_CHANCE  = 0;//机会奖励
    public static final int  LUCKYDRAW_SOURCE_DAILY  = 1;//每日奖励


    /**
     * Set when getLuckDrawConfig asked for a refresh, so that the next successful update pushes
     * the config to the game once more.
     */
    private boolean isGetConfig;

    @Override
    protected boolean isExpired() {
        return expired;
    }

    /**
     * Starts true so the first getLuckDrawConfig triggers a fetch; it is cleared only in
     * onUpdateConfigSuccess.
     */
    private boolean expired = true;


    /**
     * Lazily loaded cache of unexpired withdrawal rewards, newest first, mirrored as JSON under
     * KEY_LUCKYDRAW_REWARD.
     */
    private LinkedList<LuckDrawReward> luckDrawRewards;


    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;

        if (isGetConfig) {
            isGetConfig = false;
            BridgeHelper.getBridge().XSSdkCallback("luckydraw_config", JSON.toJSONString(config.data.rewards));
        }
    }


    @Override
    protected String getRequestAction() {
        return "dtbsf/configs/v2";
    }


    /**
     * The current rewards are pushed at once even while a refresh is pending; if the refresh then
     * succeeds, onUpdateConfigSuccess pushes them a second time.
     */
    public void getLuckDrawConfig() {
        if (isExpired()) {
            isGetConfig = true;
            checkConfigUpdate();
            reportConfigError();
        }
        BridgeHelper.getBridge().XSSdkCallback("luckydraw_config", JSON.toJSONString(config.data.rewards));
    }


    /**
     * Chance timestamp of the draw request in flight, or -1 when none; every callback resets it so
     * the same chance can be retried.
     */
    private long doingDrawTime = -1;

    public void luckDraw(final long time) {
        // A repeat call with the same chance while its request is pending is dropped, so one
        // chance cannot start two draws.
        if (doingDrawTime == time) {
            return;
        }
        doingDrawTime = time;
        innerLuckDraw(time);
    }

    private void innerLuckDraw(final long time) {

        Map<String, Object> param = new HashMap<>();
        // Ordinal of the draw being made: after two stored draws this sends 3.
        param.put("rewardCount", getLuckyDrawCount() + 1);

        postRequest("xigua/receive/v1", param, new RequestHandler<LuckDraw>() {
            @Override
            public void onPostRequestSuccess(String url, LuckDraw result, String info) {
                doingDrawTime = -1;
                // A reply without data counts as a failure: the chance is not consumed and the
                // draw count is not raised.
                if (result.data == null) {
                    BridgeHelper.getBridge().XSSdkCallback("lucky_result", JSON.toJSONString(new LuckDrawResult(-1, "抽奖失败，请重试", -1)));
                    return;
                }
                // The chance is removed and the count raised before the tips refresh below, so
                // getLuckydrawTip already sees this draw.
                onLuckyDrawConsume(time);
                addLuckyDrawCount();
                int rewardId = result.data.rewardId;
                onLuckyReward(result);
                LuckDrawResult luckDrawResult = new LuckDrawResult(0, "恭喜中奖", rewardId);
                luckDrawResult.rewardType = result.data.rewardType;
                luckDrawResult.rewardValue = result.data.rewardValue;
                BridgeHelper.getBridge().XSSdkCallback("lucky_result", JSON.toJSONString(luckDrawResult));
                refreshLuckyDrawTips();
                Map<String, Object> area = new HashMap<>();
                area.put("num", XSBusiSdk.getSUCCCount());
                area.put("amount", XSBusiSdk.getUserAmount());
                area.put("luckyType", result.data.rewardType);
                area.put("luckyPrice",result.data.rewardValue);
                UnityNative.OnEvent("lucky_draw",new Gson().toJson(area));

            }

            @Override
            public void onPostRequestFail(String url, int errorCode, String errorMsg) {
                doingDrawTime = -1;
                BridgeHelper.getBridge().XSSdkCallback("lucky_result", JSON.toJSONString(new LuckDrawResult(-1, errorMsg, -1)));
            }

            @Override
            public void onPostRequestServerError(String url, String errorCode, String errorMsg) {
                doingDrawTime = -1;
                BridgeHelper.getBridge().XSSdkCallback("lucky_result", JSON.toJSONString(new LuckDrawResult(-1, errorMsg, -1)));
            }
        });
    }

    private void addLuckyDrawCount() {
        DataCenter.putInt(KEY_LUCKY_COUNT, getLuckyDrawCount() + 1);
    }

    private int getLuckyDrawCount() {
        return DataCenter.getInt(KEY_LUCKY_COUNT, 0);
    }

    /**
     * Returns 0 for every source.
     */
    public int getNextDrawPoint(int source){
        return 0;
    }

    /**
     * Reward type 1 is credited as cash through GameDataService and the account is refreshed; type
     * 2 becomes a withdrawal reward valid for 10 * 60 * 1000 = 600000 ms and raises the withdraw
     * red-dot callback; other types change nothing.
     */
    private void onLuckyReward(LuckDraw result) {
        if (result.data.rewardType == 1) {//现金
            ServiceManager.getService(GameDataService.class).onReward(1003, result.data.rewardValue, result.data.balance);
            XSBusiSdk.refreshAccount();
        } else if (result.data.rewardType == 2) {//提现
            result.data.expireTimeStamp = ServiceManager.getService(TimeService.class).getCurrentTime() + 10 * 60 * 1000;
            addLuckDrawReward(result.data);

            HashMap<String, Object> map = new HashMap<>();
            map.put("isShow", ServiceManager.getService(WithdrawServiceV5.class).hasWithdraw());
            BridgeHelper.getBridge().XSSdkCallback("withdraw_redot", JSON.toJSONString(map));
        }
    }

    public String getLuckyWithdrawList() {
        return JSON.toJSONString(getLuckDrawRewardList());
    }

    /**
     * On first call the list is parsed from DataCenter and only rewards whose expiry is later than
     * now are kept; later calls prune the cache in place. Storage is rewritten only when something
     * was dropped. A parse error is swallowed, leaving an empty list. The live cache itself is
     * returned, so callers share it.
     */
    public List<LuckDrawReward> getLuckDrawRewardList() {
        boolean isCheckValid = false;
        if (luckDrawRewards == null) {
            luckDrawRewards = new LinkedList<>();
            try {
                String dataString = DataCenter.getString(KEY_LUCKYDRAW_REWARD, "");
                List<LuckDrawReward> drawRewardList = JSON.parseArray(dataString, LuckDrawReward.class);
                if (drawRewardList != null && !drawRewardList.isEmpty()) {
                    for (LuckDrawReward dr : drawRewardList) {
                        if (ServiceManager.getService(TimeService.class).getCurrentTime() < dr.expireTimeStamp) {
                            luckDrawRewards.add(dr);
                        } else {
                            isCheckValid = true;
                        }
                    }
                }
                if (isCheckValid) {
                    DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));
                }

            } catch (Exception e) {

            }
        } else {
            Iterator<LuckDrawReward> it = luckDrawRewards.iterator();
            while (it.hasNext()) {
                LuckDrawReward dr = it.next();
                if (ServiceManager.getService(TimeService.class).getCurrentTime() >= dr.expireTimeStamp) {
                    it.remove();
                    isCheckValid = true;
                }
            }
            if (isCheckValid) {
                DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));
            }
        }
        return luckDrawRewards;
    }

    private void addLuckDrawReward(LuckDrawReward drawReward) {
        // Called first so the cache is loaded and non-null before the new reward is put in front.
        getLuckDrawRewardList();
        luckDrawRewards.addFirst(drawReward);
        DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));
    }

    /**
     * Only the next ordinal is tested, so one call adds at most one chance even if the score
     * passes several thresholds; e.g. stored count 2 tests the third threshold and stores 3 when
     * it is met.
     */
    private void checkLuckyDrawChance(int gameScore) {
        int getCount = getNextLuckyDrawGotCount();
        int drawGoalScore = getLuckyDrawMaxScoreValue(getCount);
        if (gameScore >= drawGoalScore) {//触发抽奖
            addLuckyDrawChance();
            DataCenter.putInt(KEY_LUCKYDRAW_GOTCOUNT, getCount);//记录获取过次数
        }
    }

    private int getNextLuckyDrawGotCount() {
        return DataCenter.getInt(KEY_LUCKYDRAW_GOTCOUNT, 0) + 1;
    }

    private void addLuckyDrawChance() {
        // Reading the current chances through getLocalChance also drops and counts expired ones
        // before the new expiry is prepended.
        String time = (ServiceManager.getService(TimeService.class).getCurrentTime() + 10 * 60 * 1000) + "";
        String chanceString = getLocalChance();
        if (TextUtils.isEmpty(chanceString)) {
            DataCenter.putString(KEY_LUCKYDRAW_CHANCE, time);
        } else {
            DataCenter.putString(KEY_LUCKYDRAW_CHANCE, time + KEY_LUCKYDRAW_CHANCE_SPLIT + chanceString);
        }
    }

    public String getLuckyData() {
        return getLocalChance();
    }

    /**
     * Synchronized because it both reads and rewrites the stored string. With now = 5000 and
     * stored "9000,4000", it keeps "9000", adds one to the expired count, saves and returns
     * "9000"; when nothing is left the key is removed and null returned.
     */
    private synchronized String getLocalChance() {
        String chanceString = DataCenter.getString(KEY_LUCKYDRAW_CHANCE, "");
        if (TextUtils.isEmpty(chanceString)) {
            return null;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            long currentTime = ServiceManager.getService(TimeService.class).getCurrentTime();
            String[] timestampArray = chanceString.split(KEY_LUCKYDRAW_CHANCE_SPLIT);
            for (String timestamp : timestampArray) {
                if (currentTime < Utils.getLongValue(timestamp)) {
                    stringBuilder.append(timestamp)
                            .append(KEY_LUCKYDRAW_CHANCE_SPLIT);
                } else {
                    DataCenter.putInt(KEY_EXPIRED_CHANCE_COUNT, getExpiredChanceCount() + 1);
                }
            }
            if (stringBuilder.length() == 0) {
                DataCenter.remove(KEY_LUCKYDRAW_CHANCE);
                return null;
            } else {
                // Drops the trailing separator appended after the last kept timestamp.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                DataCenter.putString(KEY_LUCKYDRAW_CHANCE, stringBuilder.toString());
                return stringBuilder.toString();
            }
        }
    }

    private int getExpiredChanceCount() {
        return DataCenter.getInt(KEY_EXPIRED_CHANCE_COUNT, 0);
    }

    public String[] getLocalChanceArray() {
        String localString = getLocalChance();
        if (!TextUtils.isEmpty(localString)) {
            return localString.split(KEY_LUCKYDRAW_CHANCE_SPLIT);
        }
        return null;
    }

    /**
     * Removes each stored chance whose text equals the given time and writes back the rest,
     * possibly an empty string; when there are no live chances nothing is written.
     */
    public void onLuckyDrawConsume(long time) {
        String[] chanceArray = getLocalChanceArray();
        if (chanceArray != null && chanceArray.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String timestamp : chanceArray) {
                if (timestamp.equals(time + "")) {
                    continue;
                } else {
                    stringBuilder.append(timestamp)
                            .append(KEY_LUCKYDRAW_CHANCE_SPLIT);
                }
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            DataCenter.putString(KEY_LUCKYDRAW_CHANCE, stringBuilder.toString());
        }
    }

    public void onScore(int score) {
        // The score is saved even before config arrives, so getScore and the tips see it later.
        DataCenter.putInt(KEY_GAME_SCORE, score);

        if (config == null || config.data == null) {//配置尚未加载
            return;
        }

        checkLuckyDrawChance(score);
        refreshLuckyDrawTips();
    }

    public int getScore() {
        return DataCenter.getInt(KEY_GAME_SCORE, 0);
    }

    private void refreshLuckyDrawTips() {
        try {
            LuckydrawTip tip = getLuckydrawTip();
            if (tip != null) {
                BridgeHelper.getBridge().XSSdkCallback("luckydraw_tips", JSON.toJSONString(tip));
            }
        } catch (Exception e) {
        }
    }

    /**
     * getLocalChance runs first so the expired count is current. The threshold ordinal is expired
     * chances plus draws plus one, and the shown score is capped at that threshold; text is set
     * only while the score is below it. E.g. threshold 400, score 250 gives "再得150分…".
     */
    public LuckydrawTip getLuckydrawTip() {
        if (config == null || config.data == null || config.data.rewardLuckDrawCfg == null) {
            return null;
        }
        LuckydrawTip tip = new LuckydrawTip();

        int score = getScore();
        // 清理过期机会，同时更新过期次数
        getLocalChance();

        tip.scoreMaxValue = getLuckyDrawMaxScoreValue(getExpiredChanceCount() + getLuckyDrawCount() + 1);
        tip.scoreValue = score > tip.scoreMaxValue ? tip.scoreMaxValue : score;
        if (tip.scoreValue != tip.scoreMaxValue) {
            tip.tipText = "再得" + (tip.scoreMaxValue - tip.scoreValue) + "分，获得额外提现机会";
        }
        return tip;
    }

    public int getNextDrawScore() {
        if (config == null || config.data == null) {
            // Without config no threshold can be reached, so the largest int is returned.
            return Integer.MAX_VALUE;
        } else {
            return getLuckyDrawMaxScoreValue(getNextLuckyDrawGotCount());
        }
    }

    /**
     * Thresholds add up across rules: each rule covers ordinals times[0] to times[1], with -1
     * meaning no upper end, and each covered ordinal adds that rule's startScore. Rules {1,2}:100
     * and {3,-1}:200 give 100, 200 and 400 for ordinals 1, 2 and 3. No rules, or an ordinal never
     * reached, gives the largest int.
     */
    private int getLuckyDrawMaxScoreValue(int targetTime) {
        List<LuckyDrawRules> rules = ServiceManager.getService(InitConfigService.class).getLuckyDrawRules();
        if (rules == null || rules.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        int score = 0;
        for (LuckyDrawRules rule : rules) {
            int end = rule.times[1] == -1 ? Integer.MAX_VALUE : rule.times[1];
            for (int i = rule.times[0]; i <= end; i++) {
                score += rule.startScore;
                if (targetTime == i) {
                    return score;//到达给此时分数
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * 红点提示 奖励金额与余额差值不超过配置值
     */

    public boolean isWarning() {
            // The true result needs a reward that is not type 1 and whose value minus the user
            // balance is at most the configured diff: reward "1.0", balance "0.7" and diff 0.5
            // give 0.3, so it returns true.
            List<LuckDrawReward> luckDrawRewards = ServiceManager.getService(LuckDrawServiceV3.class).getLuckDrawRewardList();
            if (luckDrawRewards != null && luckDrawRewards.size() > 0) {
                for (int i = 0; i < luckDrawRewards.size(); i++) {
                    double diff = BigDecimalUtil.sub(Double.parseDouble(luckDrawRewards.get(i).rewardValue), Double.parseDouble(XSBusiSdk.getUserAmount()));
                    if (diff <= ServiceManager.getService(InitConfigService.class).getWarningDiffAmount() && luckDrawRewards.get(i).rewardType != 1) {
                        return true;
                    }
                }
        }
        return false;
    }
}
