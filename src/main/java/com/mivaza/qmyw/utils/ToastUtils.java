/*
 * Shows short or long toasts from any thread without the caller handling threads. Both public
 * methods go through one private method, which drops null or empty text.
 */
package com.mivaza.qmyw.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaza.qmyw.base.MyApplication;

/** Toasts on the application context; calls from other threads are posted to the main thread. */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so it works whichever thread makes the first
     * call.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Toast.makeText needs a looper on the calling thread, so only the main thread builds the
        // toast directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getAppContext(), msg, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(MyApplication.getAppContext(), msg, duration).show());
        }
    }
}
