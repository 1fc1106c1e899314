/*
 * Extends the commonlib AppUtils with a lookup of the installed package's version name. It returns
 * an empty string instead of null when the name is unset or the package lookup fails.
 */
package com.calmeto.watchpower.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息：应用名称即commonlib的AppUtils
 */
public class AppUtils extends com.calmeto.commonlib.utils.AppUtils {

    /** 版本名称 */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
