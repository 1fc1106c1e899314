package com.calmeto.watchpower.util;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

    private static final String TAG = "WatchPower";

    public static boolean isDebug = true;

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
