/*
 * Returns the application's display label, read from ApplicationInfo through the PackageManager
 * and converted to a String.
 */
package com.calmeto.commonlib.utils;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtils {

    /** 应用名称 */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
