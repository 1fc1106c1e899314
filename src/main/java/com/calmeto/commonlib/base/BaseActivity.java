/*
 * Gives every screen the same startup order: set the layout from initLayout, bind views, build the
 * loading dialog, push onto the AppManager stack, then call initData; onDestroy undoes these steps
 * in reverse.
 */
package com.calmeto.commonlib.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calmeto.commonlib.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import butterknife.ButterKnife;

/**
 * Activity基类：加载布局、绑定控件、加入AppManager栈，再初始化数据
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the simple name of the runtime subclass, so each screen logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    /** 网络请求时显示的等待对话框 */
    protected Dialog baseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(initLayout());
        // 不解绑：页面关闭后才到的回调仍会写这些控件
        ButterKnife.bind(this);
        baseDialog = Utils.createLoadingDialog(this);
        AppManager.getInstance().addActivity(this);
        // Runs last, so subclasses find mContext set, views bound and baseDialog built.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels every OkHttpUtils request tagged with this activity before the screen is torn
        // down.
        OkHttpUtils.getInstance().cancelTag(this);
        Utils.dismissDialog(baseDialog);
        AppManager.getInstance().removeFromStack(this);
        super.onDestroy();
    }

    /** 布局id */
    protected abstract int initLayout();

    /** 初始化数据 */
    protected abstract void initData();
}
