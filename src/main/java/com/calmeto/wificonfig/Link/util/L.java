/*
 * Thin wrappers over android.util.Log: e always logs under the fixed wificonfig tag, while i and d
 * take the caller's tag.
 */
package com.calmeto.wificonfig.Link.util;

import android.util.Log;

/**
 * 日志
 */
public class L {

    private static final String TAG = "wificonfig";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
