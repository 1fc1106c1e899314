/*
 * Lets a user set a new password once a verification code has been obtained. initData reads the
 * user name, the code, and either the phone or the email from the launching Intent. The confirm
 * button calls checkPassword, which checks length and equality before updatePassword builds a
 * signed GET request. That request carries the phone or email passed through Misc.rc4enc with the
 * password's SHA-1 hex as the second argument, then hex-encoded. A success reply shows a toast and
 * closes the screen, and known error codes get specific messages. updatePassword depends on the
 * fields that initData fills.
 */
package com.calmeto.bindandretrieve.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.bindandretrieve.R;
import com.calmeto.bindandretrieve.net.ServerNoDataCallback;
import com.calmeto.commonlib.base.BaseActivity;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.customview.TitleLayout;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.commonlib.utils.EncodeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

public class ResetPasswordActivity extends BaseActivity {

    private Context context;

    protected final static int CHANNEL_PHONE = 0;

    protected final static int CHANNEL_EMAIL = 1;

    public final static String RESET_TYPE_PARAM = "ebResetTypeParam";
    public final static String RESET_PARAM_USER_NAME = "ebResetUserName";
    public final static String RESET_PARAM_PHONE = "ebResetPhone";
    public final static String RESET_PARAM_EMAIL = "ebResetEmail";
    public final static String RESET_PARAM_SMS_CODE = "ebResetSmsCode";

    /**
     * initData overwrites this with the Intent extra, which defaults to false when it is missing,
     * so a missing flag selects the email branch.
     */
    private boolean isByPhone = true;
    private String userName;
    private String phone;
    private String email;
    private String smsCode;

    /**
     * These are server error codes that onServerRspException maps to dedicated messages; any other
     * code keeps the generic failure text.
     */
    public final static int ERROR_NOT_FOUND_CODE = 384;
    public final static int ERR_NOT_FOUND_USR = 261;
    public final static int ERR_SMS_CODE_DISMATCH = 512;
    public final static int ERR_SMS_CODE_OVERTIME = 513;

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.reset_password_et)
    EditText resetPwdEt;
    @BindView(R.id.reset_password_again_et)
    EditText resetPwdAgainEt;

    @Override
    protected int initLayout() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initData() {
        context = this;
        titleLayout.setTitle(getResources().getString(R.string.bind_reset_password_title));
        Intent intent = getIntent();
        if (null != intent) {
            // This defaults to false, so only RESET_PARAM_EMAIL is read when the flag is absent,
            // and phone stays null.
            isByPhone = intent.getBooleanExtra(RESET_TYPE_PARAM, false);
            userName = intent.getStringExtra(RESET_PARAM_USER_NAME);
            smsCode = intent.getStringExtra(RESET_PARAM_SMS_CODE);
            if (isByPhone) {
                phone = intent.getStringExtra(RESET_PARAM_PHONE);
            } else {
                email = intent.getStringExtra(RESET_PARAM_EMAIL);
            }
        }
    }

    @OnClick(R.id.reset_password_sure_btn)
    public void onClickListener(View view) {
        checkPassword();
    }

    private void checkPassword() {
        String newPassword = resetPwdEt.getText().toString().trim();
        String confirmPassword = resetPwdAgainEt.getText().toString().trim();
        // Both trimmed entries must be 6 to 32 characters long; for example "abc12" (5 characters)
        // is rejected here, before equality is even compared.
        if (newPassword.length() < 6 ||
                newPassword.length() > 32 ||
                confirmPassword.length() < 6 ||
                confirmPassword.length() > 32) {
            CustomToast.longToast(context, R.string.bind_password_length_error_tip);
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            CustomToast.longToast(context, R.string.bind_confirm_password_error);
            return;
        }
        updatePassword(newPassword);
    }

    private void updatePassword(String newPwd) {
        // The digest is kept as lowercase hex text, and the bytes of that text, not the raw
        // digest, go to rc4enc as its second argument.
        String sha1_pwd = Misc.sha1StrLowerCase(newPwd.getBytes());
        // If the selected phone or email extra was missing, the field is null and getBytes throws
        // NullPointerException.
        byte[] binData = Misc.rc4enc((isByPhone ? phone : email).getBytes(), sha1_pwd.getBytes());
        String newPwdRet = Misc.byte2HexStr(binData).toLowerCase();
        // The timestamp is sent as salt and is also prefixed to params before hashing, so the
        // signature covers both.
        String timestamp = "" + System.currentTimeMillis();
        // params starts with '&' so that it can be appended directly after the salt value in the
        // URL. Only userName and email pass through EncodeUtils.stringEncode; smsCode, phone and
        // the hex password are inserted unchanged.
        String params = String.format("&action=smsCodeUpdatePassword&usr=%s&msgType=2&smsCode=%s&pwd=%s", EncodeUtils.stringEncode(userName), smsCode, newPwdRet);
        if (isByPhone) {
            params = String.format("%s&mobile=%s&channel=%s", params, phone, CHANNEL_PHONE);
        } else {
            params = String.format("%s&email=%s&channel=%s", params, EncodeUtils.stringEncode(email), CHANNEL_EMAIL);
        }
        // sign is the SHA-1 of timestamp followed by params; with timestamp "1000" the hashed text
        // is "1000&action=smsCodeUpdatePassword&usr=...", and the server has to rebuild the same
        // string to verify it.
        String finalUrl = Misc.printf2Str("http://android.monitor.example/public/?sign=%s&salt=%s%s", Misc.sha1StrLowerCase((timestamp + params).getBytes()), timestamp, params);
        OkHttpUtils.get().url(finalUrl).tag(this).build().execute(new ServerNoDataCallback() {
            @Override
            public void onServerRspSuccess() {
                CustomToast.longToast(context, R.string.bind_reset_pwd_success);
                finish();
            }

            @Override
            public void onServerRspException(Rsp rsp) {
                // A null rsp and any unlisted code fall back to this generic message; code 513 is
                // shown with the code-expired text.
                int string_id_message = R.string.bind_reset_update_password_failed;
                if (null != rsp) {
                    if (rsp.err == ERR_NOT_FOUND_USR) {
                        string_id_message = R.string.bind_reset_not_found_user_error;
                    } else if (rsp.err == ERROR_NOT_FOUND_CODE) {
                        string_id_message = R.string.bind_reset_not_found_code_error;
                    } else if (rsp.err == ERR_SMS_CODE_DISMATCH) {
                        string_id_message = R.string.bind_reset_code_not_match_error;
                    } else if (rsp.err == ERR_SMS_CODE_OVERTIME) {
                        string_id_message = R.string.bing_account_verification_code_expired;
                    }
                }
                CustomToast.longToast(context, string_id_message);
            }
        });
    }

}
