/*
 * Wraps Log.e with a fixed or given tag; String.valueOf turns a null message into the text "null".
 */
package com.calmeto.watchpower.util;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

    private static final String TAG = "WatchPower";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
