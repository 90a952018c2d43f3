/*
 * Shows toasts with a guard for Android 7.1. show builds the toast, hooks it, then shows it; the
 * hook has to run before show so that the toast's messages go through the wrapped handler.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public class SafeToast {
    public static void show(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        hook(toast);
        toast.show();
    }

    /**
     * On Android 7.1 a toast whose window token is gone throws BadTokenException from its own
     * handler; the handler is wrapped so that the toast is dropped instead. Elsewhere nothing is
     * changed.
     */
    public static void hook(Toast toast) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            // Reflection reaches the toast's inner mTN object and its mHandler; if either field is
            // missing or cannot be read, the exception is swallowed and the toast stays unchanged.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            // Built on the original handler's looper, so messages are still handled on the same
            // thread.
            super(impl.getLooper());
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Only BadTokenException is swallowed; any other exception still propagates.
                impl.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }
}
