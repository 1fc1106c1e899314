/*
 * Creates the shared loading dialog and shows or hides a dialog only when its state calls for it,
 * so null or repeated calls do nothing.
 */
package com.calmeto.commonlib.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.calmeto.commonlib.R;

/**
 * 通用工具
 */
public class Utils {

    /** 网络请求时显示的等待对话框（点外面不消失） */
    public static Dialog createLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.common_loading));
        // A touch outside does not dismiss it; the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
