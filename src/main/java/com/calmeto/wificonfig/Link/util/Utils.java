/*
 * Static helpers for the network-setup screens. They unquote a reported SSID, check a PN string,
 * and hide the soft keyboard for whichever view has focus. They also show or dismiss a dialog
 * through the common library, catching and logging any exception.
 */
package com.calmeto.wificonfig.Link.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

/**
 * 配网页面用到的工具
 */
public class Utils {

    /** 数采器 PN（也是它的热点名）：14 位字母或数字 */
    private static final Pattern PN = Pattern.compile("^[A-Za-z0-9]{14}$");

    /** 去掉 WifiInfo.getSSID() 两端的双引号 */
    public static String trimSSIDQuato(String ssid) {
        // Only a string of at least two characters wrapped in quotes loses them: "\"home\""
        // becomes home, while null, a lone quote or an unquoted name come back unchanged.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean checkPnFormat(String pn) {
        return pn != null && PN.matcher(pn).matches();
    }

    /** 显示对话框，出错（如页面已关闭）时只记日志 */
    public static void showDialogSilently(Dialog dialog) {
        try {
            com.calmeto.commonlib.utils.Utils.showDialog(dialog);
        } catch (Exception e) {
            L.e("showDialogSilently: " + e);
        }
    }

    /** 关闭对话框，出错时只记日志 */
    public static void dimissDialogSilently(Dialog dialog) {
        try {
            com.calmeto.commonlib.utils.Utils.dismissDialog(dialog);
        } catch (Exception e) {
            L.e("dimissDialogSilently: " + e);
        }
    }

    /** 收起软键盘 */
    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
