/* Stand-in for WeChat sign-in, which needs the WeChat app and its servers: a sign-in that the user always completes. */
package com.tencent.mm.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXLogin {
    public interface Callback {
        void onLogin(String code);
    }

    public static void login(Context context, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLogin("wx-" + System.currentTimeMillis());
            }
        });
    }
}
