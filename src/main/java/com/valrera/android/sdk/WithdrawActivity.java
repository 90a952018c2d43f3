/*
 * Runs the cash-withdrawal screen. It shows the balance, score and lucky-draw tips, lets the user
 * pick an amount, checks local conditions, and asks WithdrawServiceV5 for the config, withdrawals
 * and records. Results come back asynchronously as (type, data) pairs through the global bridge.
 * initData installs a wrapping bridge that hands each callback to the previous bridge and then to
 * onSdkCallback, and finish puts the previous bridge back. The overlay panels for records, success
 * and login are closed one at a time by the back key before the screen itself is left.
 */
package com.valrera.android.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.login.WXLogin;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.view.CashWithdrawItems;
import com.valrera.android.sdk.view.WithdrawTip;
import com.valrera.android.sdk.view.WithdrawTipView;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.bridge.IBridge;
import com.valrera.android.xsbusi.bridge.android.GDTPopCallback;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.module.WithdrawConfigBean;
import com.valrera.android.xsbusi.module.WithdrawConfigV3;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.valrera.android.xsbusi.module.WithdrawRecord;
import com.valrera.android.xsbusi.module.WithdrawRecordList;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge callbacks handled in onSdkCallback write to views that initView assigns, so initView must
 * have run before any reply arrives.
 */
public class WithdrawActivity extends BaseActivity {

    private TextView tvCashValue;
    private LinearLayout llLuckyDrawTip, llLuckyDrawNowTip, llLuckyWithdrawList;

    private View withdrawRecordSpan;
    private View withdrawRecordClose;

    private ListView lvRecords;
    private RecordAdapter recordAdapter;
    /**
     * RecordAdapter reads this list directly, so every change to it is followed by
     * notifyDataSetChanged to keep the ListView's positions in step.
     */
    private List<WithdrawRecord> curRecords = new ArrayList<>();
    private CashWithdrawItems redItemsView;

    private LinearLayout llConditionSpan;
    private TextView tvWithdrawConditionTitle, tvWithdrawConditionInfo, tvWithdrawTipInfo;

    /**
     * Stays null until a withdraw_config reply with non-null data arrives; withdraw and
     * showRedItemTip both check it before reading its level.
     */
    private WithdrawConfigBean withdrawConfig;

    /**
     * Made visible only when a withdraw reply has code 0.
     */
    private View withdrawSucTip;

    private View wxLoginSpan;
    private CheckBox wxLoginCb;
    private View wxLoginBtn;

    /**
     * The game's bridge, taken while the screen is open and given back in finish(). Every answer
     * is handed on to it.
     */
    private IBridge gameBridge;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_layout_withdraw;
    }

    @Override
    protected void initView() {

        super.initView();

        tvCashValue = findViewById(R.id.cashValue);
        tvCashValue.getPaint().setFakeBoldText(true);
        // The same text is rebuilt by onLuckyDrawSuccess when a cash reward comes in.
        tvCashValue.setText(XSBusiSdk.getCashAmount() + "元");

        llLuckyDrawTip = findViewById(R.id.luckyDrawTip);
        llLuckyDrawNowTip = findViewById(R.id.luckyDrawNowTip);
        llLuckyWithdrawList = findViewById(R.id.luckyWithdrawList);
        WithdrawTip withdrawTip = new WithdrawTip();
        // A type 0 tip shows the current score as its value, with the next draw score as its
        // progress maximum.
        withdrawTip.type = 0;
        withdrawTip.value = XSBusiSdk.getScore() + "";
        withdrawTip.pbMax = XSBusiSdk.getNextDrawScore();
        WithdrawTipView withdrawTipView = new WithdrawTipView(this, withdrawTip);
        withdrawTipView.addToContainer(llLuckyDrawTip);

        // Both rows are built from the SDK's current state; each builder clears its container
        // first, so calling them again does not duplicate rows.
        updateLuckyDrawNowView();
        updateWithDrawNowView();

        TextView withdrawRecord = findViewById(R.id.withdrawRecord);
        withdrawRecord.getPaint().setFakeBoldText(true);
        withdrawRecord.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                showWithdrawRecord();
                // The callback's finish does nothing, so nothing here waits on checkGDTPop.
                XSBusiSdk.checkGDTPop(new GDTPopCallback() {
                    @Override
                    public void finish() { }
                });
            }
        });

        FrameLayout flContainer = findViewById(R.id.withdrawItemsContainer);
        // When the item view asks for a tip, showRedItemTip fills the condition panel; a null item
        // hides it.
        redItemsView = new CashWithdrawItems(this, new CashWithdrawItems.ActionHandler() {
            @Override
            public void showItemTip(WithdrawItemV3 item) {
                showRedItemTip(item);
            }
        });

        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flContainer.addView(redItemsView, viewParams);

        findViewById(R.id.withdraw).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem may be null; withdraw handles that, but only after the login
                // check.
                withdraw(redItemsView.getSelectedItem());
            }
        });

        llConditionSpan = findViewById(R.id.conditionSpan);
        tvWithdrawConditionTitle = findViewById(R.id.withdrawCondtionTitle);
        tvWithdrawConditionTitle.getPaint().setFakeBoldText(true);
        tvWithdrawConditionInfo = findViewById(R.id.withdrawCondtionInfo);
        tvWithdrawConditionInfo.getPaint().setFakeBoldText(true);
        tvWithdrawTipInfo = findViewById(R.id.withdrawTipInfo);
        tvWithdrawTipInfo.getPaint().setFakeBoldText(true);

        withdrawRecordSpan = findViewById(R.id.withdrawRecordSpan);
        lvRecords = findViewById(R.id.recordList);
        recordAdapter = new RecordAdapter();
        lvRecords.setAdapter(recordAdapter);
        lvRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes curRecords directly, matching RecordAdapter.getItem.
                showToast(curRecords.get(position).info);
            }
        });

        withdrawRecordClose = findViewById(R.id.withdrawRecordClose);
        withdrawRecordClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithdrawRecord();
            }
        });

        initWithdrawSucTipView();
        initWxLoginView();
    }

    @Override
    protected void initData() {

        // Must be read before setBridge replaces it, because the wrapper calls gameBridge on every
        // callback, before this screen's own handling.
        gameBridge = BridgeHelper.getBridge();
        BridgeHelper.setBridge(new IBridge() {
            @Override
            public void XSSdkCallback(String type, String data) {
                gameBridge.XSSdkCallback(type, data);
                onSdkCallback(type, data);
            }
        });
        // The loading indicator stays until the withdraw_config reply hides it.
        showLoading();
        updateWithdrawConfig();
    }

    private void updateWithdrawConfig() {
        // Returns nothing; the config arrives later through the bridge with type withdraw_config.
        ServiceManager.getService(WithdrawServiceV5.class).getWithdrawConfig();
    }

    /**
     * Each branch parses data with fastjson into its own model. Any other type is ignored here,
     * after the game bridge has already received it. The lucky_result branch does not touch the
     * loading indicator.
     */
    private void onSdkCallback(String type, String data) {
        if ("withdraw_config".equals(type)) {
            hideLoading();
            WithdrawConfigV3 config = JSON.parseObject(data, WithdrawConfigV3.class);
            // config.code is a string, and "-1" carries an error message; any other code with null
            // data leaves the screen unchanged.
            if ("-1".equals(config.code)) {
                showToast(config.msg);
            } else if (config.data != null) {
                withdrawConfig = config.data;
                redItemsView.setItems(withdrawConfig.withdrawConfigs);
                updateWithdrawInfo(withdrawConfig);
            }
        } else if ("withdraw".equals(type)) {
            hideLoading();
            WithdrawResult result = JSON.parseObject(data, WithdrawResult.class);
            // Here code is compared as a number, unlike the string codes of the config and record
            // replies.
            if (result.code == 0) {
                withdrawSucTip.setVisibility(View.VISIBLE);
            } else {
                showToast(result.msg);
            }
        } else if ("withdraw_record".equals(type)) {
            hideLoading();
            onWithdrawRecordGet(JSON.parseObject(data, WithdrawRecordList.class));
        } else if ("lucky_result".equals(type)) {
            LuckDrawResult result = JSON.parseObject(data, LuckDrawResult.class);
            if (result.code == 0) {
                onLuckyDrawSuccess(result);
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns: bound login, a
     * selected item, a loaded config, the red-packet rule for the 0.3 item, then the balance for
     * type 2 items, otherwise login days and level. Only when all pass is loading shown and the
     * request sent.
     */
    private void withdraw(final WithdrawItemV3 item) {

        // This comes before the null check, so an unbound user with nothing selected still sees
        // the login panel, and the null item is carried into the retry.
        if (!XSBusiSdk.isWXBind()) { //微信授权登录
            showWXLoginView(item);
            return;
        }

        if (item == null) {
            showToast("请选择您要提现的额度");
            return;
        }

        if (withdrawConfig == null) {
            showToast("读取提现配置失败，请稍后重试");
            return;
        }
        // The balance is matched as the exact string "0.3". Example: in mode 1 with a limit of 5
        // and 3 successes, 5 > 3, so the toast names 5 and no request is sent.
        if ("0.3".equals(item.balance) && XSBusiSdk.getWithdrawMode() == 1 && XSBusiSdk.getWithdraw3Limit() > XSBusiSdk.getSUCCCount()) {
            showToast("领取" + XSBusiSdk.getWithdraw3Limit() + "个红包后可提现");
            return;
        }
        // Both strings are turned into floats, e.g. an item of 1 against a cash balance of 0.5
        // stops here. Items of other types skip the balance check entirely.
        if (item.type == 2 && Utils.getFloatValue(item.balance) > Utils.getFloatValue(XSBusiSdk.getCashAmount())) {
            if (withdrawConfig != null) {
                showToast("账户余额不足，观看视频领取红包可获得更多现金奖励");
                return;
            }
        } else {
            // Reached by every item that passes the check above, including type 2 items the
            // balance covers. withdrawConfig is non-null here because of the earlier return.
            if (item.daysLogin < item.totalDdays) {
                showToast("提现须满足登录天数条件");
                return;
            } else if (withdrawConfig.level < item.totalLevel) {
                showToast("提现须满足用户等级条件");
                return;
            }
        }
        showLoading();
        // Only the item id is sent; the result arrives as a withdraw callback, which hides
        // loading.
        ServiceManager.getService(WithdrawServiceV5.class).withdraw(item.id);
    }

    private void initWithdrawSucTipView() {

        withdrawSucTip = findViewById(R.id.witdrawResultSpan);
        TextView tvCombineTip = findViewById(R.id.combineTip);

        TextView tvReward = findViewById(R.id.rewardText);
        tvReward.getPaint().setFakeBoldText(true);
        findViewById(R.id.rewardOp).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving through this button goes through the overridden finish, so the game
                // bridge is restored.
                finish();
            }
        });

        // The string is HTML with a font colour tag and is rendered by Html.fromHtml; the amount
        // is a literal passed to format.
        String combineStr = String.format(
                "预估今天可提现" + "<font color=#E41E0B>%s元</font>",
                "300"
        );
        tvCombineTip.setText(Html.fromHtml(combineStr));
        findViewById(R.id.withdrawResultClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                withdrawSucTip.setVisibility(View.GONE);
            }
        });
    }

    private void initWxLoginView() {

        wxLoginSpan = findViewById(R.id.wxLoginSpan);
        TextView tvLogin = findViewById(R.id.wxLoginText);
        tvLogin.getPaint().setFakeBoldText(true);
        // The same variable is reused for the second label, which only needs its bold paint set.
        tvLogin = findViewById(R.id.wxLoginTipText);
        tvLogin.getPaint().setFakeBoldText(true);

        findViewById(R.id.wxLoginClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wxLoginSpan.setVisibility(View.GONE);
            }
        });

        wxLoginCb = findViewById(R.id.wxLoginPrivacy);

        wxLoginBtn = findViewById(R.id.wxLoginBtn);

        TextView wxLoginPrivacy = findViewById(R.id.wxLoginPrivacyText);
        wxLoginPrivacy.getPaint().setFakeBoldText(true);

        // LinkMovementMethod is what routes touches on the text to the ClickableSpans set below.
        wxLoginPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // The spans are found by searching the label's own text, so that text must contain both
        // phrases. If one is missing, indexOf gives -1 and setSpan is called with a negative
        // start, which SpannableString rejects with an exception.
        wxLoginPrivacy.setText(getClickableSpan(wxLoginPrivacy.getText().toString()));
    }

    /**
     * Each span covers only the first occurrence of its phrase. Example: if the privacy phrase
     * starts at index 7, its span runs from 7 to 11, four characters with an exclusive end.
     */
    private SpannableString getClickableSpan(String text) {
        //设置部分文字点击事件
        View.OnClickListener privacyListener = v -> {
            // 点击处理事件
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/pprivacy.html"));
            // An ACTION_VIEW intent hands the page to whatever app handles the link.
            startActivity(intent);

        };
        View.OnClickListener serviceListener = v -> {
            // 点击处理事件
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/pservice.html"));
            startActivity(intent);
        };
        SpannableString spannableInfo = new SpannableString(text);
        int start = text.indexOf("隐私政策");
        int end = start + "隐私政策".length();
        spannableInfo.setSpan(new Clickable(privacyListener), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        start = text.indexOf("用户协议");
        end = start + "用户协议".length();
        spannableInfo.setSpan(new Clickable(serviceListener), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableInfo;
    }

    /**
     * On login the bind flag is stored as 1 under XSBusiSdk.KEY_WX_BIND, and withdraw runs again
     * with the item chosen before login, so the flow resumes at the same checks.
     */
    private void tryBindWx(final WithdrawItemV3 item) {
        WXLogin.login(this, new WXLogin.Callback() {
            @Override
            public void onLogin(String code) {
                DataCenter.putInt(XSBusiSdk.KEY_WX_BIND, 1);
                withdraw(item);
            }
        });
    }

    /**
     * Each time the panel opens, the checkbox is reset to checked and the button listener is
     * replaced, so the button carries the item from the latest withdraw attempt.
     */
    private void showWXLoginView(final WithdrawItemV3 item) {

        wxLoginSpan.setVisibility(View.VISIBLE);
        wxLoginCb.setChecked(true);
        wxLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxLoginCb.isChecked()) {
                    wxLoginSpan.setVisibility(View.GONE);
                    tryBindWx(item);
                } else {
                    // A toast is shown instead when the box is unchecked; the panel stays open so
                    // the user can tick it and try again.
                    SafeToast.show(WithdrawActivity.this, "请勾选阅读隐私政策及用户协议后进行微信登录", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Text starts from the item's tipBar1. For the 0.3 item in mode 1 it is replaced by the
     * red-packet rule and the current count. Progress lines are appended only when the balance
     * covers the item and the config is loaded.
     */
    private void showRedItemTip(WithdrawItemV3 item) {
        if (item == null) {
            llConditionSpan.setVisibility(View.GONE);
            return;
        }
        llConditionSpan.setVisibility(View.VISIBLE);
        tvWithdrawConditionTitle.setText(item.balance + "元提现说明：");

        tvWithdrawConditionInfo.setText(item.tipBar1 + "");
        if ("0.3".equals(item.balance) && XSBusiSdk.getWithdrawMode() == 1) {
            tvWithdrawConditionInfo.setText("领取" + XSBusiSdk.getWithdraw3Limit() + "个红包后可提现");
            tvWithdrawConditionInfo.append("\n【已领取红包】：" + XSBusiSdk.getSUCCCount() + "个");
        }
        // Unlike withdraw, the balance is checked here for every item type. Example: an item of 2
        // with cash 5 and 3 of 7 login days appends the day count and today's bear count; if days
        // are met, the level line is shown only when the level falls short.
        if (Utils.getFloatValue(item.balance) <= Utils.getFloatValue(XSBusiSdk.getCashAmount()) && withdrawConfig != null) {
            if (item.daysLogin < item.totalDdays) {
                tvWithdrawConditionInfo.append("\n【已累计登录天数】：" + item.daysLogin + "天");
                tvWithdrawConditionInfo.append("\n【今日合成小熊数】：" + XSBusiSdk.getDailyBear() + "个");
            } else if (withdrawConfig.level < item.totalLevel) {
                tvWithdrawConditionInfo.append("\n【当前等级】：" + withdrawConfig.level + "级");
            }
        }
    }

    /**
     * Joins the tips with newlines and drops the final one, so ["a","b"] becomes "a\nb". A null or
     * empty list leaves the previous text in place.
     */
    private void updateWithdrawInfo(final WithdrawConfigBean config) {

        if (config.tipBarList != null && config.tipBarList.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String tip : config.tipBarList) {
                sb.append(tip).append("\n");
            }
            sb.deleteCharAt(sb.length() - 1);
            tvWithdrawTipInfo.setText(sb.toString());
        }
    }

    public void onLuckyDrawSuccess(LuckDrawResult result) {
        // A cash reward only refreshes the balance text; any other reward type rebuilds the reward
        // rows from LuckDrawServiceV3.
        if (result.rewardType == 1) {
            tvCashValue.setText(XSBusiSdk.getCashAmount() + "元");
        } else {
            updateWithDrawNowView();
        }
    }

    /**
     * Builds one type 1 tip per chance string. Each expiry time is parsed by Utils.getLongValue,
     * and 10 * 60 sets the progress maximum to 600.
     */
    private void updateLuckyDrawNowView() {

        llLuckyDrawNowTip.removeAllViews();
        String[] times = XSBusiSdk.getLuckyDrawChance();
        if (times != null && times.length > 0) {
            for (int i = 0; i < times.length; i++) {
                WithdrawTip tip = new WithdrawTip();
                tip.type = 1;
                tip.expiredTime = Utils.getLongValue(times[i]);
                tip.pbMax = 10 * 60;
                WithdrawTipView withdrawLuckyDrawNowView = new WithdrawTipView(this, tip);
                withdrawLuckyDrawNowView.addToContainer(llLuckyDrawNowTip);
            }
        }
    }

    private void updateWithDrawNowView() {

        llLuckyWithdrawList.removeAllViews();
        // Builds one type 2 row per reward, using its value and expiry timestamp, with the same
        // progress maximum of 600 as the chance rows.
        for (LuckDrawReward reward : ServiceManager.getService(LuckDrawServiceV3.class).getLuckDrawRewardList()) {
            WithdrawTip tip = new WithdrawTip();
            tip.type = 2;
            tip.value = reward.rewardValue;
            tip.expiredTime = reward.expireTimeStamp;
            tip.pbMax = 10 * 60;
            new WithdrawTipView(this, tip).addToContainer(llLuckyWithdrawList);
        }
    }

    /**
     * Only shows a toast: either the balance is short, or the conditions message is shown and
     * LUKYWITHDRAW is reported through UnityNative. No withdrawal request is sent from here.
     */
    public void onLuckyWithdraw(WithdrawTip tip) {

        if (Utils.getFloatValue(tip.value) > Utils.getFloatValue(XSBusiSdk.getCashAmount())) {
            // Uses the application object rather than this activity as the toast context.
            SafeToast.show(ValreRaApplication.mApplication, "账户余额不足\n观看视频领取红包可获得更多现金奖励。", Toast.LENGTH_SHORT);
        } else {

            SafeToast.show(ValreRaApplication.mApplication, "需完成累计登录，且等级达到30级即可提现", Toast.LENGTH_SHORT);
            UnityNative.OnEvent("LUKYWITHDRAW");
        }
    }

    @Override
    public void finish() {

        super.finish();
        // After this, callbacks go only to the game bridge, so replies that arrive late no longer
        // reach onSdkCallback.
        BridgeHelper.setBridge(gameBridge);
        XSBusiSdk.refreshAccount();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Panels are checked in a fixed order (records, success tip, login), and only the
            // first visible one is closed per press. The key is consumed so the screen stays open.
            if (withdrawRecordSpan.getVisibility() == View.VISIBLE) {
                dismissWithdrawRecord();
                return true;
            } else if (withdrawSucTip.getVisibility() == View.VISIBLE) {
                withdrawSucTip.setVisibility(View.GONE);
                return true;
            } else if (wxLoginSpan.getVisibility() == View.VISIBLE) {
                wxLoginSpan.setVisibility(View.GONE);
                return true;
            }
        }
        // Other keys, or back with no panel open, go to the default handling, which finishes the
        // screen.
        return super.onKeyDown(keyCode, event);
    }

    private void dismissWithdrawRecord() {
        withdrawRecordSpan.setVisibility(View.GONE);
    }

    private void showWithdrawRecord() {
        // The list is emptied and the adapter notified before the panel shows, so records from an
        // earlier opening do not appear while loading.
        curRecords.clear();
        recordAdapter.notifyDataSetChanged();
        withdrawRecordSpan.setVisibility(View.VISIBLE);
        showLoading();
        // Asks for page 0; the reply comes back as withdraw_record and goes to
        // onWithdrawRecordGet.
        ServiceManager.getService(WithdrawServiceV5.class).getWithdrawRecord(0);
    }

    private void onWithdrawRecordGet(WithdrawRecordList result) {
        // A "0" code with data replaces the list. Empty or null data leaves the list that
        // showWithdrawRecord already cleared, and any other code shows the message.
        if ("0".equals(result.code)) {
            if (result.data == null || result.data.isEmpty()) {
            } else {
                curRecords.clear();
                curRecords.addAll(result.data);
                recordAdapter.notifyDataSetChanged();
            }
        } else {
            showToast(result.msg + "");
        }
    }

    /**
     * Reads curRecords live rather than keeping its own copy.
     */
    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return curRecords.size();
        }

        @Override
        public WithdrawRecord getItem(int position) {
            return curRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated once and their children cached in a tag holder; recycled rows
            // skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(WithdrawActivity.this).inflate(R.layout.item_withdrawrecord_layout, null);
                ViewHolder holder = new ViewHolder();
                holder.itemView = convertView.findViewById(R.id.container);
                holder.tvDate = convertView.findViewById(R.id.date);
                holder.tvAmount = convertView.findViewById(R.id.amount);
                holder.tvAmount.getPaint().setFakeBoldText(true);
                holder.tvInfo = convertView.findViewById(R.id.statusInfo);
                holder.vStatus = convertView.findViewById(R.id.status);
                convertView.setTag(holder);
            }
            WithdrawRecord record = getItem(position);

            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The last row gets a 10dp bottom margin through dip2px. Other rows reset it to 0,
            // because a recycled view may have been the last row before.
            if (position == getCount() - 1) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.bottomMargin = Utils.dip2px(WithdrawActivity.this, 10);
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                holder.itemView.setLayoutParams(layoutParams);
            }
            // A date and time separated by a space are shown on two lines.
            holder.tvDate.setText(record.date.replace(" ", "\n"));
            holder.tvAmount.setText("+" + record.amount + "元");
            holder.vStatus.setVisibility(View.VISIBLE);
            // The colour is reset to green on every bind, because a recycled row may still be red
            // from a failure.
            holder.tvAmount.setTextColor(Color.parseColor("#1EAC20"));
            // Keywords in msg are tested in order (success, failure, review), so a message
            // containing several keywords takes the first match. No match hides the status icon.
            if (record.msg.contains("成功")) {
                holder.vStatus.setBackgroundResource(R.mipmap.ic_withdraw_success);
            } else if (record.msg.contains("失败")) {
                holder.tvAmount.setTextColor(Color.parseColor("#AC1E39"));
                holder.vStatus.setBackgroundResource(R.mipmap.ic_withdraw_failure);
            } else if (record.msg.contains("审核")) {
                holder.vStatus.setBackgroundResource(R.mipmap.ic_withdraw_review);
            } else {
                holder.vStatus.setVisibility(View.GONE);
            }
            holder.tvInfo.setText(record.info);
            return convertView;
        }

        private class ViewHolder {
            public View itemView;
            public TextView tvDate;
            public TextView tvAmount;
            public TextView tvInfo;
            public View vStatus;
        }
    }

    /**
     * Wraps a plain click listener so a span can forward clicks. The span is drawn red-orange
     * without an underline.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF3020"));
            ds.setUnderlineText(false);
        }
    }
}
