/*
 * Gives fragments a fixed setup order. onAttach keeps the context; onCreateView then inflates
 * initLayout, binds the views, creates the loading dialog and RxPermissions, and calls initData.
 * onDestroyView dismisses the dialog and unbinds the views. onDestroy cancels OkHttpUtils requests
 * carrying cancelHttpTag and unregisters the fragment from the default EventBus when it is
 * registered.
 */
package com.calmeto.watchpower.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calmeto.commonlib.utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment基类：加载布局、绑定控件，再初始化数据；销毁时取消以cancelHttpTag()为标记的请求。
 * <p>
 * 懒加载：子类在setUserVisibleHint中判断isFirstLoad。isFirstLoad在视图和initData完成后才为true，
 * 所以那时若已可见（ViewPager先设可见再建视图），在initData之后再发一次可见通知。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set per instance from the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    /** 网络请求时显示的等待对话框 */
    protected Dialog baseDialog;

    protected RxPermissions rxPermissions;

    /** 视图已建好、首次加载尚未完成 */
    protected boolean isFirstLoad = false;

    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(initLayout(), container, false);
        // Binding happens before initData so that subclasses can use their bound views there.
        unbinder = ButterKnife.bind(this, view);
        baseDialog = Utils.createLoadingDialog(getActivity());
        rxPermissions = new RxPermissions(this);
        initData();
        isFirstLoad = true;
        // A fragment already visible got its hint while isFirstLoad was still false, so the hint
        // is sent again now that loading can run.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        Utils.dismissDialog(baseDialog);
        // The null check and reset stop a second onDestroyView from calling unbind twice, which
        // would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // This runs in onDestroy rather than onDestroyView, so requests survive while only the
        // view is torn down.
        OkHttpUtils.getInstance().cancelTag(cancelHttpTag());
        // 在initData中注册的EventBus在销毁时注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public Context getMContext() {
        return mContext;
    }

    public String getStringRes(int resId) {
        // getResources needs the fragment to be attached to a context.
        return getResources().getString(resId);
    }

    /** 布局id */
    protected abstract int initLayout();

    /** 初始化数据 */
    protected abstract void initData();

    /** 本页请求的标记，销毁时取消这些请求 */
    protected abstract Object cancelHttpTag();
}
