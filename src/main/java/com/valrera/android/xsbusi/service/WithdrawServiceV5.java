/*
 * Runs the withdrawal side of the game SDK: it loads the withdraw config from the server, checks
 * and submits withdraw requests, and reports results, record lists and guide-bubble data back to
 * the host as JSON through BridgeHelper callbacks. The config inherited from BaseService is the
 * shared state. getGameConfig either replays the cached config or starts checkConfigUpdate, whose
 * success and failure hooks clear getConfigDoing and emit "withdraw_config". withdraw runs a chain
 * of local checks, and each outcome goes through sendWithdrawResult, which may first refresh the
 * config and then calls onWithdrawComplete to clear the busy flag and emit "withdraw". The query
 * helpers read the same cached config, so their answers depend on a config having been loaded.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import cn.tongdun.android.shell.FMAgent;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.bridge.android.WithdrawCallback;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.GuideBean;
import com.valrera.android.xsbusi.module.WithdrawBeanV3;
import com.valrera.android.xsbusi.module.WithdrawConfigV3;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.valrera.android.xsbusi.module.WithdrawRecord;
import com.valrera.android.xsbusi.module.WithdrawRecordList;
import com.valrera.android.xsbusi.utils.BigDecimalUtil;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.HashMap;
import java.util.Map;

/**
 * Relies on BaseService for the config field, postRequest, checkConfigUpdate and restoreConfig,
 * typed to WithdrawConfigV3.
 */
public class WithdrawServiceV5 extends BaseService<WithdrawConfigV3> {
    private final static int CODE_WITHDRAWSGIN_SUCCESS = 0;
    private final static int CODE_WITHDRAWSGIN_ERROR = 2001;

    /**
     * Codes carried in each WithdrawResult emitted on the "withdraw" callback; CODE_WXBIND_ERROR
     * is public so callers outside this class can compare against it.
     */
    private final static int CODE_WITHDRAW_SUCCESS = 0;
    private final static int CODE_BLACKBOX_ERROR = 1001;
    private final static int CODE_ITEM_ERROR = 1002;
    private final static int CODE_ITEM_HASDRAW_ERROR = 1003;
    private final static int CODE_ITEM_CONDITION_ERROR = 1004;
    private final static int CODE_ITEM_NOTENOUGH_ERROR = 1005;
    private final static int CODE_WITHDRAW_ERROR = 1006;
    private final static int CODE_WITHDRAW_TIMEOUT_ERROR = 1008;
    public final static int CODE_WXBIND_ERROR = 1007;

    /**
     * Server response codes compared in the withdraw request's server-error handler.
     */
    private final static String RESPCODE_HASDRAW = "100008";
    private final static String RESPCODE_WAIT_WITHDRAW = "100025";

    /**
     * Wall-clock millis of the last FMAgent.init; starting at 0 makes the first getGameConfig call
     * initialise it.
     */
    private long lastFMAgentInit = 0L;
    /**
     * Busy guard for withdraw, together with withdrawTTL, which holds the elapsedRealtime at which
     * the current withdraw started and is reset to 0 on completion.
     */
    private volatile boolean withdrawDoing;
    /**
     * Set while a config fetch is pending, so repeated getGameConfig calls do not start a second
     * fetch.
     */
    private volatile boolean getConfigDoing;
    private volatile long withdrawTTL;
    private Handler mHandler;
    /**
     * Item chosen by the current withdraw; cleared by onWithdrawComplete.
     */
    private WithdrawItemV3 withdrawItem;
    /**
     * Static and volatile, so every instance shares it; starting at true makes the first
     * getGameConfig fetch from the server instead of replaying a null config.
     */
    public static volatile boolean isExpired = true;
    /**
     * 1000 * 60 * 10 = 600000 ms, the minimum gap between FMAgent.init calls.
     */
    private static final int FMAGENT_INIT_INTERVAL = 1000 * 60 * 10;
    /**
     * DataCenter keys for one-time flags, each written from 0 to 1 once.
     */
    private final String KEY_FIRST_OPEN = "first_open";
    private final String KEY_FIRST_300 = "first_300";
    private final String KEY_BALANCE_LOGIN_1 = "balance_login_1";
    private final String KEY_BALANCE_LOGIN_2 = "balance_login_2";
    private final String KEY_BALANCE_LOGIN_3 = "balance_login_3";
    /**
     * Keys read from DataCenter; the next-level count falls back to 10 when unset.
     */
    private String KEY_USER_LEVEL = "USER_LEVEL";
    private String KEY_NEXT_LEVEL_COUNT = "NEXT_LEVEL_TITLE_COUNT";

    public WithdrawServiceV5() {
        // A Handler built with no argument binds to the calling thread's Looper, so the service
        // must be created on a Looper thread; the busy toast and the refresh retries run there.
        mHandler = new Handler();
    }

    @Override
    public boolean isExpired() {
        return isExpired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        // The fetched data is marked as server-backed and passed to restoreConfig before the host
        // sees it.
        if (config.data != null) {
            config.data.serverLogin = true;
            restoreConfig();
        }
        // Marking the config fresh lets later getGameConfig calls replay it without a request.
        isExpired = false;
        getConfigDoing = false;
        sendWithdrawConfigCallback(config);
    }

    @Override
    protected void onUpdateConfigFailOver() {
        // Sends a stand-alone config with code "-1" so the host still gets a reply; isExpired is
        // left unchanged, so the next call tries the server again.
        super.onUpdateConfigFailOver();
        getConfigDoing = false;
        WithdrawConfigV3 withdrawConfigV3 = new WithdrawConfigV3();
        withdrawConfigV3.code = "-1";
        withdrawConfigV3.msg = "获取提现配置失败,请稍后再试";
        sendWithdrawConfigCallback(withdrawConfigV3);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // The config request carries status 0 and the player's current amount as a string.
        Map<String, Object> params = new HashMap<>();
        params.put("status", 0);
        params.put("amount", ServiceManager.getService(GameDataService.class).getAmountString());
        return params;
    }

    @Override
    protected String getRequestAction() {
        return "xigua/rewardExplain/v1";
    }


    public void getWithdrawConfig() {
        // Forces a server fetch even when the cached config is still fresh.
        this.isExpired = true;
        getGameConfig();
    }

    public void getGameConfig() {
        // Throttles FMAgent.init to once per ten minutes; for example, with the last init at t, a
        // call at t + 9 min skips it and a call at t + 11 min runs it.
        if (System.currentTimeMillis() - lastFMAgentInit > FMAGENT_INIT_INTERVAL) {
            FMAgent.init(XSBusi.context, FMAgent.ENV_PRODUCTION);
            lastFMAgentInit = System.currentTimeMillis();
        }
        if (isExpired()) {
            // A call made while a fetch is pending returns with no callback; the pending fetch's
            // success or failure hook answers instead.
            if (!getConfigDoing) {
                getConfigDoing = true;
                checkConfigUpdate();
            }
        } else {
            getConfigDoing = false;
            sendWithdrawConfigCallback(config);
        }
    }

    private void sendWithdrawConfigCallback(WithdrawConfigV3 withDrawConfig) {
        BridgeHelper.getBridge().XSSdkCallback("withdraw_config", JSON.toJSONString(withDrawConfig));
    }

    public void withdraw(final int id) {
        withdraw(id, null, false, false);
    }

    private void withdraw(final int id, final WithdrawCallback callback, boolean doubleGoldDialog, boolean gameData) {
        // A running withdraw blocks new ones for 90 s; for example, if it started at elapsed
        // 100000 ms, a call at 150000 is rejected (50000 < 90000) and a call at 200000 takes over
        // and logs ERROR_WITHDRAW_1008.
        if (withdrawDoing && SystemClock.elapsedRealtime() - withdrawTTL < 90 * 1000) {
            // The toast is posted to the Handler, so it shows on the Handler's thread whatever
            // thread calls withdraw.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SafeToast.show(XSBusi.context, "提现正在进行中，请耐心等待", Toast.LENGTH_SHORT);
                }
            });
            return;
        }

        if (withdrawDoing) {
            XSSDKDebug.onError("ERROR_WITHDRAW_1008");
        }
        // The flag is set before the checks; each early exit below calls sendWithdrawResult, which
        // ends in onWithdrawComplete and clears it again.
        withdrawDoing = true;
        withdrawTTL = SystemClock.elapsedRealtime();
        if (!UnityNative.hasRegister()) {
            WithdrawResult withdrawResult = new WithdrawResult(CODE_WXBIND_ERROR, "请先绑定微信", false);
            sendWithdrawResult(withdrawResult);
            return;
        }
        // The blackBox token from FMAgent goes into the request; an empty one ends with code 1001
        // and no config refresh.
        String blackBox = FMAgent.onEvent(XSBusi.context);
        if (TextUtils.isEmpty(blackBox)) {
            WithdrawResult withdrawResult = new WithdrawResult(CODE_BLACKBOX_ERROR, "正在检测支付环境，请稍后重试。", false);
            sendWithdrawResult(withdrawResult);
            XSSDKDebug.onError("ERROR_WITHDRAW_1001");
            return;
        }
        // The success callback reads the balance of its own item after the response arrives: a
        // withdraw that takes over after 90 seconds replaces the field. onWithdrawComplete resets
        // it to null.
        this.withdrawItem = getWithdrawItemById(id);
        // An unknown id, or no loaded config, ends with refresh set, so the config is reloaded
        // before the result is emitted.
        if (this.withdrawItem == null) {
            WithdrawResult withdrawResult = new WithdrawResult(CODE_ITEM_ERROR, "提现额度未开启", true);
            sendWithdrawResult(withdrawResult);
            XSSDKDebug.onError("ERROR_WITHDRAW_1002");
            return;
        }

        // Only time-limited items (type 1) with no residue left are rejected here; daysUp 1 picks
        // the daily-limit message, and any other value picks the already-claimed one.
        if (hasTimeLimit(withdrawItem) && withdrawItem.residue == 0) {
            //已领取完的
            if (withdrawItem.daysUp == 1) {
                WithdrawResult withdrawResult = new WithdrawResult(CODE_ITEM_HASDRAW_ERROR, "今日次数用完，明日再来领取吧！", true);
                sendWithdrawResult(withdrawResult);
            } else {
                WithdrawResult withdrawResult = new WithdrawResult(CODE_ITEM_HASDRAW_ERROR, "您已领取该福利", true);
                sendWithdrawResult(withdrawResult);
            }
            return;
        }

        // The item's balance string is parsed as a float and compared with the game amount; for
        // example, balance "300" against an amount of 250 is rejected without a refresh.
        if (Utils.getFloatValue(withdrawItem.balance) > ServiceManager.getService(GameDataService.class).getAmount()) {
            WithdrawResult withdrawResult = new WithdrawResult(CODE_ITEM_NOTENOUGH_ERROR, "余额不足，无法提现", false);
            sendWithdrawResult(withdrawResult);
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>();

            params.put("blackBox", blackBox);
            params.put("n", id);
            params.put("amount", ServiceManager.getService(GameDataService.class).getAmountString());
            // The public entry always passes false, so it sends dfdrRewardType 2; types is 14 for
            // the "0.3" item and 19 for any other.
            if (doubleGoldDialog) {
                params.put("dfdrRewardType", 1);
            } else {
                params.put("dfdrRewardType", 2);
            }
            if ("0.3".equals(withdrawItem.balance)) {
                params.put("types", 14);
            } else {
                params.put("types", 19);
            }
            // The callback captures this local, so it uses the item this request started with even
            // if the field is replaced or cleared later.
            final WithdrawItemV3 item = withdrawItem;
            postRequest("withdraw", params, new BaseService.RequestHandler<WithdrawBeanV3>() {
                @Override
                public void onPostRequestSuccess(String action, final WithdrawBeanV3 bean, String msg) {
                    // The local balance is updated from the server's reply except for the "0.3"
                    // item; the success result has refresh set, so the config reloads before
                    // "withdraw" fires.
                    if (!"0.3".equals(item.balance)) {
                        ServiceManager.getService(GameDataService.class).onWithdraw(bean.data.balance);
                    }
                    sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_SUCCESS, bean.msg + "", true));
                }

                @Override
                public void onPostRequestFail(String action, int code, String msg) {
                    // A transport failure reports code 1006 without a refresh, while every server
                    // error code reports it with one.
                    onWithdrawReuqestError("" + msg, false);
                }

                @Override
                public void onPostRequestServerError(String action, String code, String msg) {
                    if (RESPCODE_HASDRAW.equals(code)) {
                        onWithdrawReuqestError("" + msg, true);
                    } else if (RESPCODE_WAIT_WITHDRAW.equals(code)) {
                        onWithdrawReuqestError("" + msg, true);
                    } else {
                        onWithdrawReuqestError("" + msg, true);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or posting the request ends the withdraw with code 1006
            // and no refresh.
            onWithdrawReuqestError("提现异常", false);
        }

    }

    public void onWithdrawReuqestError(String msg, boolean refresh) {
        // Wraps a message into a code 1006 result and routes it like every other outcome.
        WithdrawResult withdrawResult = new WithdrawResult(CODE_WITHDRAW_ERROR, msg, refresh);
        sendWithdrawResult(withdrawResult);
    }

    private void sendWithdrawResult(final WithdrawResult withdrawResult) {
        // Results marked refresh wait for up to three config reloads; the others complete at once.
        if (withdrawResult.refresh) {
            refreshWithdrawConfig(withdrawResult, 3);
        } else {
            onWithdrawComplete(withdrawResult);
        }
    }

    /**
     * times counts the attempts left: starting at 3, two failures schedule retries 2 s apart with
     * times 2 and 1, and a third failure (times - 1 = 0) gives up; the held result is emitted in
     * every case.
     */
    private void refreshWithdrawConfig(final WithdrawResult withdrawResult, final int times) {
        postRequest(getRequestAction(), getRequestParams(), new RequestHandler<WithdrawConfigV3>() {
            @Override
            public void onPostRequestSuccess(String action, WithdrawConfigV3 response, String msg) {
                // The reply replaces config directly without going through onUpdateConfigSuccess,
                // so isExpired is untouched and no "withdraw_config" callback is sent.
                WithdrawServiceV5.this.config = response;
                restoreConfig();
                onWithdrawComplete(withdrawResult);
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                if (times - 1 > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshWithdrawConfig(withdrawResult, times - 1);
                        }
                    }, 2000);
                } else {
                    onWithdrawComplete(withdrawResult);
                    XSSDKDebug.onError("ERROR_WITHDRAW_REFRESH");
                }
            }

            @Override
            public void onPostRequestServerError(String action, String code, String msg) {
                if (times - 1 > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshWithdrawConfig(withdrawResult, times - 1);
                        }
                    }, 2000);
                } else {
                    onWithdrawComplete(withdrawResult);
                    XSSDKDebug.onError("ERROR_WITHDRAW_REFRESH_SV");
                }
            }
        });
    }

    private void onWithdrawComplete(final WithdrawResult withdrawResult) {
        // Clearing the guard before the callback lets a withdraw started from the host's handler
        // go through at once.
        withdrawDoing = false;
        withdrawTTL = 0;
        BridgeHelper.getBridge().XSSdkCallback("withdraw", JSON.toJSONString(withdrawResult));
        withdrawItem = null;
    }

    /**
     * Returns the first item with a matching id, or null when none matches or no config is
     * loaded yet.
     */
    private WithdrawItemV3 getWithdrawItemById(int id) {
        if (config == null || config.data == null || config.data.withdrawConfigs == null) {
            return null;
        }
        for (WithdrawItemV3 item : config.data.withdrawConfigs) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    public void getWithdrawRecord(int maxid) {
        // Records are paged by maxId; on success their statuses are remapped before the list is
        // emitted on "withdraw_record".
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("maxId", maxid);
        postRequest("/withdraw/list", requestData, new RequestHandler<WithdrawRecordList>() {
            @Override
            public void onPostRequestSuccess(String action, WithdrawRecordList response, String msg) {
                setRecordStatus(response);
                sendWithdrawRecordResult(response);
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                // On failure the host gets a list holding only the code and msg, with the
                // transport code turned into a string.
                WithdrawRecordList withdrawRecordList = new WithdrawRecordList();
                withdrawRecordList.code = code + "";
                withdrawRecordList.msg = msg;
                sendWithdrawRecordResult(withdrawRecordList);
            }

            @Override
            public void onPostRequestServerError(String action, String code, String msg) {
                WithdrawRecordList withdrawRecordList = new WithdrawRecordList();
                withdrawRecordList.code = code;
                withdrawRecordList.msg = msg;
                sendWithdrawRecordResult(withdrawRecordList);
            }
        });
    }

    private void sendWithdrawRecordResult(WithdrawRecordList withdrawRecordResult) {
        BridgeHelper.getBridge().XSSdkCallback("withdraw_record", JSON.toJSONString(withdrawRecordResult));
    }

    /**
     * Rewrites statuses in place: 4, 5, 10 and 11 become 2, 0 and 3 become 6, and any other status
     * is left as it is.
     */
    private void setRecordStatus(WithdrawRecordList withdrawRecordList) {
        if (withdrawRecordList != null && withdrawRecordList.data != null) {
            for (WithdrawRecord record : withdrawRecordList.data) {
                if (record.status == 4 || record.status == 5 || record.status == 10 || record.status == 11) {
                    record.status = 2;
                } else if (record.status == 0 || record.status == 3) {
                    record.status = 6;
                }
            }
        }
    }

    private boolean hasTimeLimit(WithdrawItemV3 withdrawitem) {
        // Type 1 marks an item whose claims are counted through residue.
        return withdrawitem.type == 1;
    }

    /**
     * True when a "0.3" item has residue left and either the withdraw mode is 0 or the red-packet
     * success count has reached the configured withdraw limit.
     */
    public boolean isWithdrawRedotShow() {
        if (config != null && config.data != null && config.data.withdrawConfigs != null) {
            for (WithdrawItemV3 withdrawitem : config.data.withdrawConfigs) {
                if ("0.3".equals(withdrawitem.balance)) {
                    if (withdrawitem.residue > 0) {
                        if (ServiceManager.getService(InitConfigService.class).getWithdrawMode() == 0) {
                            return true;
                        } else {
                            if (ServiceManager.getService(RedPacketServiceV3.class).getSUCCCOUNT() >= ServiceManager.getService(InitConfigService.class).getWithdrawLimit()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public void checkWithdrawRedot() {
        HashMap hashMap = new HashMap();
        // The flag comes from hasWithdraw, looked up through ServiceManager, and is sent as
        // {"isShow": ...} on "withdraw_redot".
        hashMap.put("isShow", ServiceManager.getService(WithdrawServiceV5.class).hasWithdraw());
        BridgeHelper.getBridge().XSSdkCallback("withdraw_redot", JSON.toJSONString(hashMap));
    }

    /**
     * True as soon as any "300" item has daysLogin at or above totalDdays; false when no config is
     * loaded.
     */
    public boolean is300LoginDateOver() {
        if (config != null && config.data != null && config.data.withdrawConfigs != null) {
            for (WithdrawItemV3 withdrawitem : config.data.withdrawConfigs) {
                if ("300".equals(withdrawitem.balance)) {
                    if (withdrawitem.daysLogin >= withdrawitem.totalDdays) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Walks the type-2 items in order and returns the first balance above the player's amount,
     * otherwise the last type-2 balance, or 2000 when there is none; for example, balances 10, 50,
     * 100 with amount 60 give 100, and with amount 150 also 100.
     */
    public float getNextWithdrawAmount() {
        float userAmount = 2000;
        if (config != null && config.data != null && config.data.withdrawConfigs != null) {
            float amount = ServiceManager.getService(GameDataService.class).getAmount();
            for (WithdrawItemV3 withdrawitem : config.data.withdrawConfigs) {
                if (withdrawitem.type == 2) {
                    userAmount = Utils.getFloatValue(withdrawitem.balance);
                    if (amount < Utils.getFloatValue(withdrawitem.balance)) {
                        return userAmount;
                    }
                }
            }
        }
        return userAmount;
    }

    public String getGuideBubblesText() {
        // The very first call stores the flag and returns phase 5; every later call goes on to the
        // balance and config checks.
        String firstOpen = DataCenter.getInt(KEY_FIRST_OPEN, 0) + "";
        if (firstOpen.equalsIgnoreCase("0")) {
            DataCenter.putInt(KEY_FIRST_OPEN, 1);
            GuideBean guideBean = new GuideBean();
            guideBean.phase = 5;
            guideBean.firstValue = "现金奖励";
            guideBean.secondValue = "提现";
            return JSON.toJSONString(guideBean);
        } else {
            // With an amount between 0 and 300, phase 1 carries the gap to 300; for example, an
            // amount of 120.5 gives firstValue "179.5".
            if (Double.parseDouble(XSBusiSdk.getUserAmount()) > 0 && Double.parseDouble(XSBusiSdk.getUserAmount()) < 300) {
                double lastAmount = BigDecimalUtil.sub(300, Double.parseDouble(XSBusiSdk.getUserAmount()));
                GuideBean guideBean = new GuideBean();
                guideBean.phase = 1;
                guideBean.firstValue = lastAmount + "";
                guideBean.secondValue = "300";
                return JSON.toJSONString(guideBean);
            }
            if (config != null && config.data != null && config.data.withdrawConfigs != null) {
                if (config.data.withdrawConfigs.size() <= 0) {
                    GuideBean guideBean = new GuideBean();
                    return JSON.toJSONString(guideBean);
                }
                // Only the first item whose balance is "300" decides the answer; with none, or no
                // config, an empty GuideBean is returned.
                for (int i = 0; i < config.data.withdrawConfigs.size(); i++) {
                    WithdrawItemV3 withdrawItem = config.data.withdrawConfigs.get(i);
                    if (withdrawItem.balance.equals("300")) {
                        if (withdrawItem.daysLogin < withdrawItem.totalDdays) {
                            // While login days are still short of totalDdays, an amount of at
                            // least 300 with the daily count below the second limit gives phase 2
                            // with the remaining count; for example, a limit of 5 and 3 done gives
                            // "2".
                            if (Double.parseDouble(XSBusiSdk.getUserAmount()) >= 300 && XSBusiSdk.getDailyDTSUCCCount() < ServiceManager.getService(InitConfigService.class).getWithdrawSecondLimit()) {
                                int withdrawlimit = ServiceManager.getService(InitConfigService.class).getWithdrawSecondLimit() - XSBusiSdk.getDailyDTSUCCCount();
                                GuideBean guideBean = new GuideBean();
                                guideBean.phase = 2;
                                guideBean.firstValue = withdrawlimit + "";
                                guideBean.secondValue = "";
                                return JSON.toJSONString(guideBean);
                            } else {
                                // Otherwise anti mode gives phase 4 and normal mode gives an empty
                                // bean.
                                if (ServiceManager.getService(RedPacketServiceV3.class).getAntiMode()) {
                                    GuideBean guideBean = new GuideBean();
                                    guideBean.phase = 4;
                                    return JSON.toJSONString(guideBean);
                                }
                                GuideBean guideBean = new GuideBean();
                                return JSON.toJSONString(guideBean);
                            }
                        } else {
                            int userLevel = DataCenter.getInt(KEY_USER_LEVEL, 0);

                            int nextLevelCount = DataCenter.getInt(KEY_NEXT_LEVEL_COUNT, 10);

                            // After the login days are met, phase 3 carries the draws left to the
                            // next level (stored count, default 10, minus the success count) and
                            // the stored level; none left gives an empty bean.
                            int nextLevelLeft = nextLevelCount - XSBusiSdk.getDTSUCCCount();
                            if (nextLevelLeft <= 0) {
                                GuideBean guideBean = new GuideBean();
                                return JSON.toJSONString(guideBean);
                            }

                            GuideBean guideBean = new GuideBean();
                            guideBean.phase = 3;
                            guideBean.firstValue = nextLevelLeft + "";
                            guideBean.secondValue = userLevel + "";
                            return JSON.toJSONString(guideBean);
                        }
                    }
                }
            }

            {
                GuideBean guideBean = new GuideBean();
                return JSON.toJSONString(guideBean);
            }

        }
    }

    /**
     * 果树气泡
     */
    public String getFruitTipText() {
        // The first "0.3" item with residue left gives phase 1 with the claims left
        // (withdraw3Limit minus the success count), or phase 0 when that is zero or less; for
        // example, a limit of 5 with 3 done gives phase 1 and "2".
        if (config != null && config.data != null && config.data.withdrawConfigs != null) {
            for (int i = 0; i < config.data.withdrawConfigs.size(); i++) {
                WithdrawItemV3 withdrawItem = config.data.withdrawConfigs.get(i);
                if (withdrawItem.balance.equals("0.3")) {
                    if (withdrawItem.residue != 0) {
                        //去领取
                        GuideBean guideBean = new GuideBean(true);
                        int withDrawLimit = XSBusiSdk.getWithdraw3Limit() - XSBusiSdk.getDTSUCCCount();
                        if (withDrawLimit <= 0) {
                            guideBean.phase = 0;
                        } else {
                            guideBean.phase = 1;
                        }
                        guideBean.firstValue = withDrawLimit + "";
                        guideBean.secondValue = "0.3";
                        return JSON.toJSONString(guideBean);
                    }
                }
            }

            //普通模式
            if (!ServiceManager.getService(RedPacketServiceV3.class).getAntiMode()) {
                GuideBean guideBean = new GuideBean(true);
                guideBean.phase = 3;
                guideBean.firstValue = XSBusiSdk.getNextDrawGap() + "";
                guideBean.secondValue = "提现";
                return JSON.toJSONString(guideBean);
            } else {
                //深度模式
                GuideBean guideBean = new GuideBean(true);
                guideBean.phase = 2;
                return JSON.toJSONString(guideBean);

            }
        } else {
            // Without a loaded config the same mode rule applies, checked in the opposite order.
            if (ServiceManager.getService(RedPacketServiceV3.class).getAntiMode()) {
                //深度模式
                GuideBean guideBean = new GuideBean(true);
                guideBean.phase = 2;
                return JSON.toJSONString(guideBean);

            }
            //普通模式
            GuideBean guideBean = new GuideBean(true);
            guideBean.phase = 3;
            guideBean.firstValue = XSBusiSdk.getNextDrawGap() + "";
            guideBean.secondValue = "提现";
            return JSON.toJSONString(guideBean);
        }
    }

    public boolean hasWithdraw() {
        if (config != null && config.data != null && config.data.withdrawConfigs != null) {
            // False with an empty item list or an amount of 0.3 or less; otherwise true only when
            // a "0.3" item has residue and the success count reaches withdraw3Limit.
            if (config.data.withdrawConfigs.size() <= 0) {
                return false;
            }
            if (Double.parseDouble(XSBusiSdk.getUserAmount()) <= 0.3) {
                return false;
            }
            for (int i = 0; i < config.data.withdrawConfigs.size(); i++) {
                WithdrawItemV3 withdrawItem = config.data.withdrawConfigs.get(i);
                int redPackNums = XSBusiSdk.getSUCCCount();
                int withdrawlimit = XSBusiSdk.getWithdraw3Limit();
                if (withdrawItem.balance.equals("0.3")) {
                    if (withdrawItem.residue != 0 && redPackNums >= withdrawlimit) {
                        //去领取
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void report300() {
        if (config != null && config.data != null) {
            // The user_balance_300 event is sent once, guarded by the KEY_FIRST_300 flag in
            // DataCenter.
            if (DataCenter.getInt(KEY_FIRST_300, 0) == 0) {
                DataCenter.putInt(KEY_FIRST_300, 1);
                Map<String, Object> requestData = new HashMap<>();
                requestData.put("redpackNum", XSBusiSdk.getSUCCCount());
                requestData.put("level", DataCenter.getInt(KEY_USER_LEVEL, 0));
                UnityNative.OnEvent("user_balance_300", new Gson().toJson(requestData));
            }
            if (config.data.withdrawConfigs != null) {
                // Only the second item (index 1) is examined, so a list with fewer than two items
                // returns here.
                if (config.data.withdrawConfigs.size() <= 1) {
                    return;
                }

                // Each login-day flag from 1 to 3 is set once, but the balance_login event below
                // is sent on every call while daysLogin is between 1 and 3.
                WithdrawItemV3 withdrawItem = config.data.withdrawConfigs.get(1);
                if (withdrawItem.daysLogin == 1) {
                    if (DataCenter.getInt(KEY_BALANCE_LOGIN_1, 0) == 0) {
                        DataCenter.putInt(KEY_BALANCE_LOGIN_1, 1);
                    }
                } else if (withdrawItem.daysLogin == 2) {
                    if (DataCenter.getInt(KEY_BALANCE_LOGIN_2, 0) == 0) {
                        DataCenter.putInt(KEY_BALANCE_LOGIN_2, 1);
                    }
                } else if (withdrawItem.daysLogin == 3) {
                    if (DataCenter.getInt(KEY_BALANCE_LOGIN_3, 0) == 0) {
                        //第三天登录
                        DataCenter.putInt(KEY_BALANCE_LOGIN_3, 1);
                    }
                }

                if (withdrawItem.daysLogin > 0 && withdrawItem.daysLogin <= 3) {
                    Map<String, Object> requestData = new HashMap<>();
                    requestData.put("loginDay", withdrawItem.daysLogin);
                    requestData.put("redpackNum", XSBusiSdk.getSUCCCount());
                    requestData.put("level", DataCenter.getInt(KEY_USER_LEVEL, 0));
                    UnityNative.OnEvent("balance_login", new Gson().toJson(requestData));
                }

            }
        }
    }
}
