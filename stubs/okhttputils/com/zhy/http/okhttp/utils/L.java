package com.zhy.http.okhttp.utils;

import android.util.Log;

/**
 * Stand-in for okhttputils' log helper.
 */
public class L {
    private static final String TAG = "OkHttpUtils";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
