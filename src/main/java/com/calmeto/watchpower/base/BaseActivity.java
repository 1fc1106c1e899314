/*
 * Extends the commonlib activity base with one network-error alert. Its onDestroy unregisters the
 * activity from the default EventBus when it is registered and dismisses that alert if it is still
 * showing.
 */
package com.calmeto.watchpower.base;

import android.app.Activity;
import android.app.Dialog;

import com.calmeto.commonlib.customview.EAlertDialog;
import com.calmeto.watchpower.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用的Activity基类：commonlib的BaseActivity（布局、ButterKnife、AppManager栈、等待对话框），
 * 另加网络异常提示框
 */
public abstract class BaseActivity extends com.calmeto.commonlib.base.BaseActivity {

    /** 网络异常提示框，同一时间只显示一个 */
    protected Dialog netErrorDialog;

    /**
     * 显示无法连接服务器的提示框
     */
    public void showNetErrorDialog(Activity activity) {
        // A null or finishing activity gets no dialog, since its window may already be going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An alert already on screen is kept, so repeated failures do not stack copies.
        if (netErrorDialog != null && netErrorDialog.isShowing()) {
            return;
        }
        netErrorDialog = new EAlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.tips))
                .setMessage(activity.getString(R.string.net_error_tips))
                .setNegativeButton(false)
                .setPositiveButton(v -> netErrorDialog.dismiss())
                .create();
        netErrorDialog.show();
    }

    @Override
    protected void onDestroy() {
        // 页面在initData中注册的EventBus在销毁时注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The alert is dismissed before super.onDestroy, so its window is not left attached to a
        // destroyed activity.
        if (netErrorDialog != null && netErrorDialog.isShowing()) {
            netErrorDialog.dismiss();
        }
        super.onDestroy();
    }
}
