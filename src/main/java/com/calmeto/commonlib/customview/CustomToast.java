/*
 * Shows short or long toasts from a string or a string resource, routing every call through
 * showToast so the toast reaches EToastUtils on the main thread. Null contexts and empty text
 * return without showing anything.
 */
package com.calmeto.commonlib.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.mic.etoast2.EToastUtils;

/**
 * 自定义显示Toast的类
 */

public class CustomToast {

    /**
     * 根据 Looper 的主线程和当前线程是否相等，来判断是否是运行与 UI 线程
     */
    private static void showToast(final Context context, String str, int mToastLength) {
        if (context == null) {
            return;
        }
        // Compares the main looper's thread with the caller's; from any other thread the context
        // is cast to Activity to post the toast, so background callers must pass an Activity.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {

            EToastUtils.show(str, mToastLength);
        } else {
            ((Activity) context).runOnUiThread(() -> EToastUtils.show(str, mToastLength));
        }
    }


    /**
     * 显示短时间toast
     */
    public static void shortToast(Context context, int res) {
        if (context == null) {
            return;
        }
        // An unknown resource id throws here, whereas longToast with an id catches
        // Resources.NotFoundException and shows nothing.
        String str = context.getResources().getString(res);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        showToast(context, str, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长时间toast
     */
    public static void longToast(Context context, int res) {
        if (context == null) {
            return;
        }
        String str = null;
        try {
            str = context.getResources().getString(res);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        showToast(context, str, Toast.LENGTH_LONG);
    }

    /**
     * 显示长时间toast
     */
    public static void longToast(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return;
        }
        showToast(context, str, Toast.LENGTH_LONG);
    }

    /**
     * 显示短时间toast
     */
    public static void shortToast(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return;
        }

        showToast(context, str, Toast.LENGTH_SHORT);
    }


}
