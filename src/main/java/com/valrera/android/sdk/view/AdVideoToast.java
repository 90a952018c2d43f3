/*
 * Shows a short custom toast, centered on screen, containing the given text. The work is posted to
 * the main activity's UI thread, and errors are caught there rather than reaching the caller.
 */
package com.valrera.android.sdk.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

public class AdVideoToast {
    public static void showRewardToast(final String toast){
        // Returns silently when there is no activity to post to, whether the holder or the
        // activity it refers to is null.
        if(AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null){
            return;
        }
        final Activity mainActivity = AdVideoHelper.mainActivity.get();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LayoutInflater inflater = LayoutInflater.from(mainActivity);
                    // The layout is inflated from the activity, but the toast itself is created
                    // with XSBusi.context. SafeToast.hook is applied before the toast is
                    // configured and shown.
                    View viewToast = inflater.inflate(R.layout.layout_toast_advideo, null);
                    TextView toastText = viewToast.findViewById(R.id.toastText);
                    toastText.setText(toast);

                    Toast rewardToast = new Toast(XSBusi.context);
                    SafeToast.hook(rewardToast);
                    rewardToast.setGravity(Gravity.CENTER, 0, 0);
                    rewardToast.setDuration(Toast.LENGTH_SHORT);
                    rewardToast.setView(viewToast);
                    rewardToast.show();
                }catch (Throwable e){
                    XSSDKDebug.onError("REWARDTOAST_ERROR");
                }
            }
        });
    }
}
