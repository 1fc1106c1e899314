/*
 * Adds app-wide helpers to the commonlib Utils: click debouncing, password length and number
 * checks, URL encoding, error text lookup, activity launching and a server reachability probe. The
 * probe shows the given dialog while it runs, using the inherited showDialog and dismissDialog. It
 * reports failure through EventBus as a NET_ERR_MAIN MessageEvent.
 */
package com.calmeto.watchpower.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.text.TextUtils;

import com.calmeto.bindandretrieve.constant.DicConstants;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.utils.EncodeUtils;
import com.calmeto.commonlib.utils.LanguageUtils;
import com.calmeto.watchpower.util.constant.ConstantAction;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用工具（对话框的显示与关闭即commonlib的Utils）
 */
public class Utils extends com.calmeto.commonlib.utils.Utils {

    private static final int FAST_CLICK_DELAY_TIME = 500;
    /**
     * One timestamp is shared by every caller, so a fast click anywhere in the app blocks a click
     * on any other button.
     */
    private static long lastClickTime = 0;

    /** 密码长度 */
    private static final int PWD_MIN_LENGTH = 6;
    private static final int PWD_MAX_LENGTH = 32;

    /**
     * 两次点击间隔小于500毫秒时为快速点击
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        // The timestamp only moves on accepted clicks. With taps at 0, 300 and 600 ms, the 300 ms
        // tap is rejected and the 600 ms tap is accepted, because it is 600 ms after the last
        // accepted one.
        boolean fast = currentClickTime - lastClickTime < FAST_CLICK_DELAY_TIME;
        if (!fast) {
            lastClickTime = currentClickTime;
        }
        return fast;
    }

    /**
     * 错误码对应的说明
     */
    public static String getErrMsg(Context context, Rsp rsp) {
        return DicConstants.getErrorDesc(context, rsp);
    }

    /**
     * URL编码（UTF-8），null为空串
     */
    public static String getValueUrlEncode(String value) {
        return EncodeUtils.stringEncode(value);
    }

    /**
     * 密码长度不在6~32位时返回true（空密码由调用处单独提示）
     */
    public static boolean checkPwdLength(String pwd) {
        // Empty or null gives false. Length 5 or 33 gives true; 6 and 32 give false.
        return !TextUtils.isEmpty(pwd) && (pwd.length() < PWD_MIN_LENGTH || pwd.length() > PWD_MAX_LENGTH);
    }

    /**
     * 检测能否连上Server，连不上时发出WP_NET_ERR_BROADCAST_RECEIVER_MAIN消息
     */
    public static void sendNetCheckRequest(Dialog dialog) {
        // Without a dialog, or when the dialog has no context, no request is sent.
        Context context = dialog == null ? null : dialog.getContext();
        if (context == null) {
            return;
        }
        String url = VertifyUtils.getPublicUrl(context, "&action=netCheck");
        // The dialog is shown in onBefore and dismissed in onAfter, which runs whether the request
        // succeeds or fails. A successful response body is ignored.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showDialog(dialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissDialog(dialog);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                L.e("net check failed: " + e);
                // Listeners tell this failure apart from other events by the NET_ERR_MAIN string
                // in MessageEvent.
                EventBus.getDefault().post(new MessageEvent(ConstantAction.NET_ERR_MAIN));
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 是否为数字（整数或小数）
     */
    public static boolean isNumeric(String str) {
        // Matches digits with an optional fraction after trimming. " 3.5 " passes; "-1", "1." and
        // ".5" fail.
        return !TextUtils.isEmpty(str) && str.trim().matches("\\d+(\\.\\d+)?");
    }

    /**
     * 能否打开地图页面选择地址（地图页面用系统的地址解析）
     */
    public static boolean isShowAmap(Context context) {
        // Geocoder.isPresent reports whether the platform has a geocoding backend.
        return context != null && Geocoder.isPresent();
    }

    public static boolean checkLanguageZh() {
        return LanguageUtils.checkLanguage();
    }

    public static String DateFormat(String format, Date date) {
        return DateUtils.DateFormat(format, date);
    }
}
