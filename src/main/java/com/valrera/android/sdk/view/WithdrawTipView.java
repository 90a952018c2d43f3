/*
 * Builds one tip row and adds it to the given container: a text above a horizontal ProgressBar
 * whose max is pbMax. Type 0 shows the score against pbMax. Every other type counts down to
 * expiredTime and makes the row clickable.
 */
package com.valrera.android.sdk.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrera.android.sdk.WithdrawActivity;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.utils.Utils;

/**
 * One tip of the withdraw screen: a text and a progress bar of max pbMax.
 */
public class WithdrawTipView {
    private final WithdrawActivity activity;
    private final WithdrawTip tip;

    public WithdrawTipView(WithdrawActivity activity, WithdrawTip tip) {
        this.activity = activity;
        this.tip = tip;
    }

    public void addToContainer(ViewGroup container) {
        LinearLayout tipView = new LinearLayout(activity);
        tipView.setOrientation(LinearLayout.VERTICAL);
        tipView.setPadding(0, 8, 0, 8);
        TextView tvTip = new TextView(activity);
        tvTip.setTextColor(0xFF333333);
        ProgressBar pbTip = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        pbTip.setMax(tip.pbMax);
        if (tip.type == 0) {
            tvTip.setText("当前积分：" + tip.value + "/" + tip.pbMax);
            // Progress is the score parsed from value, and the text reads value/pbMax, e.g.
            // 250/300.
            pbTip.setProgress((int) Utils.getLongValue(tip.value));
        } else {
            // Types 1 and 2 both count down the seconds left to expiredTime.
            long secondsLeft = Math.max(0, (tip.expiredTime - ServiceManager.getService(TimeService.class).getCurrentTime()) / 1000);
            pbTip.setProgress((int) secondsLeft);
            // Any type other than 0 or 1 takes the withdraw branch, not only 2.
            if (tip.type == 1) {
                tvTip.setText("抽奖机会，" + secondsLeft + "秒后过期，点击抽奖");
                tipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking spends the chance through LuckDrawServiceV3, passing the tip's
                        // expiredTime.
                        ServiceManager.getService(LuckDrawServiceV3.class).luckDraw(tip.expiredTime);
                    }
                });
            } else {
                tvTip.setText("抽中" + tip.value + "元提现，" + secondsLeft + "秒后过期，点击提现");
                tipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onLuckyWithdraw(tip);
                    }
                });
            }
        }
        tipView.addView(tvTip);
        tipView.addView(pbTip);
        container.addView(tipView);
    }
}
