/*
 * Runs the account security screen, which has two states: a function list (secGroup) and a
 * change-password form (changePwdLayout). The layoutIndex field tracks which one is visible. Each
 * onResume asks the server whether the account is bound and updates the status label, and a tap on
 * the bind row opens the bind service's screen. The form's confirm button checks the fields in a
 * fixed order, sends a derived form of the new password, and on success blocks back navigation. A
 * non-cancelable dialog then sends the user to LoginActivity.
 */
package com.calmeto.watchpower.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.bindandretrieve.StatusUtils;
import com.calmeto.bindandretrieve.bean.UserBeanRsp;
import com.calmeto.bindandretrieve.constant.BindConstant;
import com.calmeto.bindandretrieve.listener.IQueryStatusCallbackListener;
import com.calmeto.bindandretrieve.service.IAccountBindService;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.utils.ServerLoaderUtils;
import com.calmeto.watchpower.R;
import com.calmeto.commonlib.base.AppManager;
import com.calmeto.watchpower.base.BaseActivity;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.watchpower.util.SharedPreferencesUtils;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

public class SecurityActivity extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView titleLiftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.update_user_txt)
    EditText userTv;
    @BindView(R.id.update_pwd_old_txt)
    EditText pwdTv;
    @BindView(R.id.update_pwd_new_txt)
    EditText pwdNewTv;
    @BindView(R.id.update_pwd_new_repeat_txt)
    EditText pwdNewAgainTv;
    @BindView(R.id.sec_change_pwd_layout)
    ConstraintLayout changePwdLayout;
    @BindView(R.id.sec_group)
    Group secGroup;
    @BindView(R.id.sec_bind_status_tv)
    TextView bindStatusTv;

    /**
     * exitDialog is built in exitApp. exitFlag becomes true once the server accepts the new
     * password, and from then on onBackPressed ignores the back key.
     */
    private Dialog exitDialog = null;
    private boolean exitFlag = false;

    /**
     * 层级标识位 -1:功能选择 0:修改密码
     */
    private int layoutIndex = -1;
    /**
     * Read once in initData, may be null, and passed unchanged to the bind service.
     */
    private String userName;
    /**
     * Set only by a successful status query; bindAccountListener uses it to pick which bind call
     * to make.
     */
    private boolean isBind = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_security;
    }

    @Override
    protected void initData() {
        titleLiftIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.me_safety);

        // The stored value is cast to String. A null value gives empty text with the cursor at 0;
        // "ab" puts the cursor at 2, after the last character.
        userName = (String) SharedPreferencesUtils.get(mContext, "ems_user_name");
        userTv.setText(userName == null ? "" : userName);
        userTv.setSelection(userName != null ? userName.length() : 0);

        // The label shows unbound until the query started in onResume answers.
        isBind = false;
        setBindStatus(isBind);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume refreshes the label after the user returns from the bind
        // screen.
        queryBindStatus();
    }

    /**
     * 查询账号是否已绑定
     */
    private void queryBindStatus() {
        // Token and secret are read afresh on each call, so a value saved since the last call is
        // used.
        String token = (String) SharedPreferencesUtils.get(this, "ems_token");
        String secret = (String) SharedPreferencesUtils.get(this, "ems_secret");
        StatusUtils.queryBindStatus(this, secret, token, VertifyUtils.CLIENT_SOURCE, new IQueryStatusCallbackListener() {
            @Override
            public void querySuccess(UserBeanRsp userBeanRsp) {
                // A null response counts as unbound, and only isEmailAccr() true marks the account
                // bound. The failure path below changes the label but leaves isBind as it was.
                isBind = userBeanRsp != null && userBeanRsp.isEmailAccr();
                setBindStatus(isBind);
                Log.e("TEST", "querySuccess: 获取帐号绑定信息");
            }

            @Override
            public void queryFailed(Rsp rsp) {
                setBindStatus(false);
            }
        });
    }

    /**
     * The null check covers a callback arriving after the binding's unbind has set bindStatusTv to
     * null.
     */
    private void setBindStatus(boolean bindStatus) {
        if (bindStatusTv != null) {
            bindStatusTv.setText(getResources().getString(bindStatus ? R.string.sec_bind_status_bond : R.string.sec_bind_status_unbound));
        }
    }

    @OnClick(R.id.sec_bind_layout)
    public void bindAccountListener(View view) {
        String token = (String) SharedPreferencesUtils.get(this, "ems_token");
        String secret = (String) SharedPreferencesUtils.get(this, "ems_secret");
        // If no IAccountBindService can be loaded, the tap does nothing.
        IAccountBindService bindService = ServerLoaderUtils.load(IAccountBindService.class);
        if (bindService != null) {
            // Both calls pass 300 * 1000L (300000). The bound case adds
            // BindConstant.BIND_TYPE_STATUS_EMAIL.
            if (isBind) {//已绑定
                bindService.startAccountBindActivity(this, false, userName, token, secret, VertifyUtils.CLIENT_SOURCE, BindConstant.BIND_TYPE_STATUS_EMAIL, 300 * 1000L);
            } else {//未绑定
                bindService.startAccountBindActivity(this, false, userName, token, secret, VertifyUtils.CLIENT_SOURCE, 300 * 1000L);
            }
        }
    }

    /**
     * Only these three ids are wired to this method, so the default branch handles update_sure.
     */
    @OnClick({R.id.update_sure, R.id.title_left_iv, R.id.sec_change_pwd_tv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv://返回上一页面
                // In the function list (-1) the title arrow closes the screen. In the form (0) it
                // returns to the list and restores the title.
                if (layoutIndex == -1) {
                    finish();
                } else {
                    if (layoutIndex == 0) {//当前title为修改密码，显示功能选择
                        showFunChoose();
                        titleTv.setText(R.string.me_safety);
                    }
                }
                break;

            case R.id.sec_change_pwd_tv: // 到改密码界面
                layoutIndex = 0;
                changePwdLayout.setVisibility(View.VISIBLE);
                secGroup.setVisibility(View.GONE);
                titleTv.setText(R.string.update_pwd_title);
                break;
            default://修改密码的确认按钮
                // Each entry is trimmed, so " ab " counts as 2 characters.
                String userStr = userTv.getText().toString().trim();
                String pwdStr = pwdTv.getText().toString().trim();
                String pwdNewStr = pwdNewTv.getText().toString().trim();
                String pwdNewAgainStr = pwdNewAgainTv.getText().toString().trim();
                // The first failing check shows its toast and stops the rest. Usernames must be 2
                // to 32 characters inclusive: "a" or a 33-character name fails. The length check
                // on both new entries comes before the empty check on the repeat entry.
                if (TextUtils.isEmpty(userStr)) {
                    CustomToast.longToast(mContext, R.string.update_user_hint);
                } else if (userStr.length() < 2 || userStr.length() > 32) {
                    CustomToast.longToast(mContext, R.string.update_user_length_tips);
                } else if (TextUtils.isEmpty(pwdStr)) {
                    CustomToast.longToast(mContext, R.string.update_pwd_hint);
                } else if (TextUtils.isEmpty(pwdNewStr)) {
                    CustomToast.longToast(mContext, R.string.update_pwd_new_hint);
                } else if (Utils.checkPwdLength(pwdNewStr) || Utils.checkPwdLength(pwdNewAgainStr)) {
                    CustomToast.longToast(mContext, R.string.reg_pwd_length_tip);
                } else if (TextUtils.isEmpty(pwdNewAgainStr)) {
                    CustomToast.longToast(mContext, R.string.update_pwd_again_empty);
                } else if (!pwdNewStr.equals(pwdNewAgainStr)) {
                    CustomToast.longToast(mContext, R.string.update_pwd_not_equal);
                } else {
                    setNewPwd(pwdStr, pwdNewStr);
                }
                break;
        }
    }

    /**
     * Shared by the title arrow and the system back key to return from the form to the list.
     */
    private void showFunChoose() {
        layoutIndex = -1;
        changePwdLayout.setVisibility(View.GONE);
        secGroup.setVisibility(View.VISIBLE);
    }

    /**
     * 设置新密码
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    private void setNewPwd(String oldPwd, String newPwd) {
        // Each password becomes a lowercase SHA-1 hex string. Misc.rc4enc combines the bytes of
        // the two hashes, and the result is hex-encoded and lowercased. Only that value goes into
        // the newpwd query parameter, and VertifyUtils.getOwnerUrl builds the full URL from this
        // part.
        String oldPwdSha1 = Misc.sha1StrLowerCase(oldPwd.getBytes());
        String newPwdSha1 = Misc.sha1StrLowerCase(newPwd.getBytes());
        String enc = Misc.byte2HexStr(Misc.rc4enc(oldPwdSha1.getBytes(), newPwdSha1.getBytes())).toLowerCase();
        String part = Misc.printf2Str("&action=updatePassword&newpwd=%s", enc);
        String url = VertifyUtils.getOwnerUrl(mContext, part);
        // The request is tagged with this activity.
        OkHttpUtils.get()
                .url(url)
                .tag(this)
                .build()
                .execute(new ServerJsonGenericsCallback<String>() {
                    @Override
                    public void onServerRspSuccess(String response, int id) {
                        exitApp();
                    }

                    @Override
                    public void onServerRspException(Rsp rsp, int id) {
                        // Error code 17 gets its own message; any other server error is turned
                        // into text by Utils.getErrMsg.
                        if (rsp.err == 17) {
                            CustomToast.longToast(mContext, R.string.update_pwd_old_pwd_error);
                        } else {
                            CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport-level failures all show the same network error toast.
                        CustomToast.longToast(mContext, R.string.net_error_tips);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // baseDialog is shown in onBefore and hidden in onAfter, bracketing the
                        // request.
                        super.onBefore(request, id);
                        Utils.showDialog(baseDialog);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        Utils.dismissDialog(baseDialog);
                    }
                });
    }

    /**
     * 退出应用
     */
    private void exitApp() {
        // exitFlag is set before the dialog appears, so the back key is already blocked while it
        // shows. The stored password is removed at once, before the user taps OK.
        exitFlag = true;
        SharedPreferencesUtils.removeData(mContext, "ems_password");
        exitDialog = new Dialog(mContext, R.style.MessageDialog);
        View dialogView = View.inflate(mContext, R.layout.dialog_confirm, null);
        TextView ok_tv1 = (TextView) dialogView.findViewById(R.id.tv1);
        TextView ok_tv2 = (TextView) dialogView.findViewById(R.id.tv2);
        Button okbtn = (Button) dialogView.findViewById(R.id.okbtn);
        ok_tv2.setText(R.string.renew_login);
        ok_tv1.setText(R.string.tips);
        exitDialog.setContentView(dialogView);
        // Being non-cancelable, the dialog can only be closed through its button.
        exitDialog.setCancelable(false);
        okbtn.setOnClickListener(v -> {
            CustomToast.longToast(mContext, R.string.update_pwd_success);
            // Login data is cleared and LoginActivity started before this screen finishes.
            // AppManager then removes every other tracked activity.
            VertifyUtils.loginOutDataClear(mContext);

            exitDialog.dismiss();
            Utils.startActivity(this, LoginActivity.class);
            finish();
            AppManager.getInstance().removeAllActivity();
        });
        if (exitDialog != null && !exitDialog.isShowing())
            exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        // After a successful change the back key does nothing. On the form it returns to the list
        // instead of leaving.
        if (exitFlag) {
            return;
        }
        if (layoutIndex == -1)
            super.onBackPressed();
        else showFunChoose();
    }
}
