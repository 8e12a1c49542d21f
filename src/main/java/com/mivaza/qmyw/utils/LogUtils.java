/*
 * Writes error-level log lines under one shared tag; a null message is logged as "null".
 */
package com.mivaza.qmyw.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "qmyw";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
