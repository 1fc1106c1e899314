/*
 * Runs the sign-in screen. initData pre-fills the last saved user name. A tap on the login button
 * checks both fields and sends a GET with the user name and a digest of the password. On success
 * it stores the user name, digest, token and secret in SharedPreferences, then opens MainActivity
 * and finishes. The forgot-password text instead hands off to the account service loaded through
 * ServerLoaderUtils, and while a request runs a waiting dialog covers the screen.
 */
package com.calmeto.watchpower.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.bindandretrieve.service.IAccountBindService;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.commonlib.utils.ServerLoaderUtils;
import com.calmeto.watchpower.R;
import com.calmeto.watchpower.base.BaseActivity;
import com.calmeto.watchpower.bean.LoginBean;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.SharedPreferencesUtils;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 登录页（启动页）：用户名、密码登录，保存token与secret后进入主页
 */
public class LoginActivity extends BaseActivity {

    /** 密码错误 */
    private static final int ERR_PWD = 16;

    @BindView(R.id.login_user_et)
    EditText userEt;
    @BindView(R.id.login_pwd_et)
    EditText pwdEt;

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        //填入上次登录的用户名
        String userName = (String) SharedPreferencesUtils.get(mContext, VertifyUtils.KEY_USER_NAME);
        // An empty or absent saved name leaves the field blank; setSelection places the cursor
        // after the last character so typing continues the name.
        if (!TextUtils.isEmpty(userName)) {
            userEt.setText(userName);
            userEt.setSelection(userName.length());
        }
    }

    @OnClick({R.id.login_btn, R.id.login_forget_pwd_tv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.login_forget_pwd_tv://找回密码
                IAccountBindService bindService = ServerLoaderUtils.load(IAccountBindService.class);
                // When no account service implementation is loaded, the tap does nothing.
                if (bindService != null) {
                    bindService.startResetAccountActivity(this, VertifyUtils.CLIENT_SOURCE);
                }
                break;
            // Only the two ids listed in @OnClick reach this method, so the default branch is the
            // login button.
            default:
                login();
                break;
        }
    }

    private void login() {
        String userName = userEt.getText().toString().trim();
        // Spaces at either end of the password are dropped before hashing, so the digest is of the
        // trimmed text.
        String pwd = pwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            CustomToast.longToast(mContext, R.string.login_user_empty);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            CustomToast.longToast(mContext, R.string.login_pwd_empty);
            return;
        }
        // getBytes uses the platform default charset, UTF-8 on Android; the resulting digest, not
        // the typed text, is what gets stored as KEY_PASSWORD.
        String pwdSha1 = Misc.sha1StrLowerCase(pwd.getBytes());
        // The user name goes into the query string as typed, so it is URL-encoded first.
        String params = Misc.printf2Str("&action=login&usr=%s&pwd=%s", Utils.getValueUrlEncode(userName), pwdSha1);
        String url = VertifyUtils.getPublicUrl(mContext, params);
        L.e(url);
        // The tag ties the request to this activity instance, the handle OkHttpUtils uses to
        // cancel requests by tag.
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<LoginBean>() {
            @Override
            public void onServerRspSuccess(LoginBean response, int id) {
                // A null body stops here: nothing is saved and the screen stays open.
                if (response == null) {
                    return;
                }
                SharedPreferencesUtils.put(mContext, VertifyUtils.KEY_USER_NAME, userName);
                SharedPreferencesUtils.put(mContext, VertifyUtils.KEY_PASSWORD, pwdSha1);
                SharedPreferencesUtils.put(mContext, VertifyUtils.KEY_TOKEN, response.token);
                SharedPreferencesUtils.put(mContext, VertifyUtils.KEY_SECRET, response.secret);
                // The credentials are written before MainActivity starts, and finish removes the
                // login screen so Back does not return to it.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra(MainActivity.ACTION_SHOW_GUIDE, true);
                startActivity(intent);
                finish();
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                // Error code 16 gets its own password message; any other code is turned into text
                // by Utils.getErrMsg.
                if (rsp.err == ERR_PWD) {
                    CustomToast.longToast(mContext, R.string.login_pwd_error);
                } else {
                    CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                CustomToast.longToast(mContext, R.string.net_error_tips);
            }

            @Override
            public void onBefore(Request request, int id) {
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
}
