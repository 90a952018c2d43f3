/*
 * Base for screens: onCreate sets the subclass's layout, then calls initView and then initData, so
 * both can already find views by id. It also offers one reusable loading dialog, and shows toasts
 * through SafeToast.
 */
package com.valrera.android.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.valrera.android.sdk.utils.SafeToast;

public abstract class BaseActivity extends Activity {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView();
        initData();
    }

    protected abstract int getLayoutResId();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void showLoading() {
        // The dialog is made once and reused; the user cannot cancel it, so it stays up until
        // hideLoading dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        SafeToast.show(this, msg, Toast.LENGTH_SHORT);
    }
}
