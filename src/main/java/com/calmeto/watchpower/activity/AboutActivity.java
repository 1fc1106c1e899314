/*
 * Shows the app name and a version line, with a visible back arrow whose click is routed by
 * AboutActivity_ViewBinding and finishes the screen.
 */
package com.calmeto.watchpower.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.base.BaseActivity;
import com.calmeto.watchpower.util.AppUtils;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView backIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.about_app_name_tv)
    TextView appNameTv;
    @BindView(R.id.about_version_tv)
    TextView versionTv;

    @Override
    protected int initLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        backIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.about_title);
        appNameTv.setText(AppUtils.getAppName(mContext));
        // The version name fills the placeholder of the about_version string resource.
        versionTv.setText(getString(R.string.about_version, AppUtils.getVersionName(mContext)));
    }

    @OnClick(R.id.title_left_iv)
    public void onClickListener(View view) {
        // Only the back arrow is bound to this handler, so no id check is needed.
        finish();
    }
}
