/*
 * Runs the forgotten-password screen. The user picks phone or email recovery, enters a user name
 * and a phone number or email, requests a verification code, then submits that code. initData
 * picks the starting mode from intent extras or the language check, and switchFindLayout and
 * showFindByEmailLayout redraw the labels, hint and tab indicator for the mode held in findType.
 * Both network calls build a query string, sign it with a SHA-1 of a timestamp plus that query,
 * and send a GET through OkHttpUtils. A successful code request starts a countdown that locks the
 * request button, and a confirmed code opens ResetPasswordActivity with the entered values.
 */
package com.calmeto.bindandretrieve.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.bindandretrieve.R;
import com.calmeto.bindandretrieve.constant.DicConstants;
import com.calmeto.bindandretrieve.net.ServerNoDataCallback;
import com.calmeto.commonlib.base.BaseActivity;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.customview.TitleLayout;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.commonlib.utils.CheckUtils;
import com.calmeto.commonlib.utils.EncodeUtils;
import com.calmeto.commonlib.utils.HttpUtils;
import com.calmeto.commonlib.utils.LanguageUtils;
import com.calmeto.commonlib.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Server error codes from the confirmSmsCode call; onServerRspException maps each to a
     * message, and BING_CODE_NOT_MATCH and BIND_CODE_INVALID share one.
     */
    public static final int BING_CODE_NOT_FOUND_USER = 261;
    public static final int BIND_CODE_INVALID = 384;
    public static final int BING_CODE_NOT_MATCH = 512;
    public static final int BIND_PHONE_CODE_TIME_OUT = 513;
    /**
     * Sent as msgType with confirmSmsCode; sendSmsCode writes the same value 2 directly into its
     * own query string.
     */
    protected static final int FIND_PASSWORD_MSG_TYPE = 2;
    /**
     * Default lock time for the code button in milliseconds (120 s); the ebCountDownTime extra can
     * replace it.
     */
    private static final long DEFAULT_COUNT_DOWN_TIME = 120_000;
    /**
     * Values of findType, also read from the ebBindTypeParam extra; every else branch treats any
     * value other than FIND_TYPE_PHONE as email.
     */
    private static final int FIND_TYPE_PHONE = 0;
    private static final int FIND_TYPE_EMAIL = 1;

    /**
     * Sent as the channel parameter of sendSmsCode, chosen by whether the request is in phone
     * mode.
     */
    protected static final int CHANNEL_PHONE = 0;

    protected static final int CHANNEL_EMAIL = 1;

    /**
     * Error codes from sendSmsCode; this one and SMS_CODE_ERR_UNBIND pick a phone or email message
     * according to the request's mode.
     */
    protected static final int SMS_CODE_ERR_ACCOUNT_PHONE_OR_EMAIL_NOT_MATCH = 515;

    protected static final int SMS_CODE_ERR_UNBIND = 514;

    protected static final int SMS_CODE_ERR_SENDED = 525;

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.find_by_phone_tips_tv)
    TextView findTipsTv;
    @BindView(R.id.find_password_enter_value_et)
    EditText etPhoneOrEmail;
    @BindView(R.id.tv_verification_code)
    Button tvVerificationCode;
    @BindView(R.id.find_password_enter_title_tv)
    TextView findTypeTitleTv;
    @BindView(R.id.find_password_code_et)
    EditText etSmsCode;
    @BindView(R.id.find_password_user_name_et)
    EditText etUsername;
    @BindView(R.id.find_by_phone_tv)
    TextView findByPhoneTv;
    @BindView(R.id.find_by_email_tv)
    TextView findByEmailTv;

    @BindView(R.id.view_left)
    View viewLeft;
    @BindView(R.id.view_right)
    View viewRight;

    @BindView(R.id.find_switch_layout)
    ConstraintLayout switchLayout;

    /**
     * Set by startCountDown and cleared when the countdown finishes; while true, getSmsCode
     * refuses to send and onAfter does not re-enable the button.
     */
    private boolean isMsgSendSuccess = false;
    private CountDownTimer timer;
    private Context context;
    private int findType = FIND_TYPE_PHONE; // 0:手机寻回 1:邮箱寻回
    /**
     * smsCode, userName, phone and email hold the last values read from the inputs, and
     * goToResetActivity forwards them to the reset screen.
     */
    private String smsCode;
    private String userName;
    /**
     * Read from the ebBindClientSource extra and passed to HttpUtils.getBaseAction when each
     * request URL is built.
     */
    private int clientSource = 0;

    private String phone;
    private String email;

    private static final String MOBILE_AREA_CODE = "+86";

    /**
     * True when the caller asks for one fixed mode through ebShowSingleAction; the mode then comes
     * from ebBindTypeParam, defaulting to email.
     */
    private boolean isShowSingle = false;

    private long countdownTime = DEFAULT_COUNT_DOWN_TIME;

    @Override
    protected int initLayout() {
        return R.layout.activity_froget_password;
    }

    /**
     * Without a single-mode request, LanguageUtils.checkLanguage decides the mode. False forces
     * email mode and hides the phone/email tabs completely. True starts in phone mode with a phone
     * keyboard. In single mode the tabs stay visible and the input type is left as the layout
     * defines it.
     */
    @Override
    protected void initData() {
        context = this;
        titleLayout.setTitle(R.string.bind_find_password_title);

        Intent intent = getIntent();
        int bindType = FIND_TYPE_PHONE;
        if (intent != null) {
            clientSource = intent.getIntExtra("ebBindClientSource", 0);
            isShowSingle = intent.getBooleanExtra("ebShowSingleAction", false);
            if (isShowSingle) {
                bindType = intent.getIntExtra("ebBindTypeParam", FIND_TYPE_EMAIL);
            }
            countdownTime = intent.getLongExtra("ebCountDownTime", DEFAULT_COUNT_DOWN_TIME);
        }

        if (isShowSingle) {
            findType = bindType;
            switchFindLayout();
        } else {
            if (!LanguageUtils.checkLanguage()) {
                findType = FIND_TYPE_EMAIL;
                etPhoneOrEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                hideFindByPhoneLayout();
            } else {
                findType = FIND_TYPE_PHONE;
                etPhoneOrEmail.setInputType(InputType.TYPE_CLASS_PHONE);
                switchFindLayout();
            }
        }
    }

    /**
     * Any click that is not on the phone tab is taken as email. Text already typed is kept, so
     * switching modes does not clear the inputs.
     */
    @OnClick({R.id.find_by_phone_tv, R.id.find_by_email_tv})
    public void switchTypeClickListener(View view) {
        if (view.getId() == R.id.find_by_phone_tv) {
            findType = FIND_TYPE_PHONE;
        } else {
            findType = FIND_TYPE_EMAIL;
        }
        switchFindLayout();
    }

    /**
     * The code button and the confirm button share this handler and are told apart by view id.
     */
    @OnClick({R.id.tv_verification_code, R.id.find_password_sure_btn})
    public void onClickListener(View view) {
        if (view.getId() == R.id.tv_verification_code) {
            getSmsCode();
        } else {
            checkSmsCode();
        }
    }

    /**
     * Confirms the code with the server before moving on. Only the code is checked for emptiness
     * here. The phone or email is read again only so goToResetActivity can pass the current value;
     * it is not part of this request.
     */
    private void checkSmsCode() {
        smsCode = etSmsCode.getText().toString().trim();
        userName = etUsername.getText().toString().trim();

        if (TextUtils.isEmpty(smsCode)) {
            CustomToast.longToast(context, R.string.bind_enter_verification_code_tips);
            return;
        }

        if (findType == FIND_TYPE_PHONE) {
            phone = etPhoneOrEmail.getText().toString().trim();
        } else {
            email = etPhoneOrEmail.getText().toString().trim();
        }

        // usr is URL-encoded, while smsCode is inserted as typed.
        String params = "&action=confirmSmsCode&usr=%s&smsCode=%s&msgType=%s";
        params = String.format(params, EncodeUtils.stringEncode(userName), smsCode, FIND_PASSWORD_MSG_TYPE);
        String formatUrl = getFormatUrl(params);

        Log.e(TAG, "checkSmsCode");

        OkHttpUtils
                .get()
                .url(formatUrl)
                .tag(this)
                .build()
                .execute(new ServerNoDataCallback() {
                    // Only a success reply leads on to the reset screen.
                    @Override
                    public void onServerRspSuccess() {
                        goToResetActivity();
                    }

                    @Override
                    public void onServerRspException(Rsp rsp) {
                        // A null Rsp gets a generic failure toast. Known codes get specific
                        // messages, and all other codes fall back to DicConstants.getErrorDesc.
                        if (rsp == null) {
                            CustomToast.longToast(context, R.string.bind_reset_update_password_failed);
                            return;
                        }
                        String errMessage;
                        switch (rsp.err) {
                            case BIND_PHONE_CODE_TIME_OUT:
                                errMessage = getResources().getString(R.string.bing_account_verification_code_expired);
                                break;
                            case BING_CODE_NOT_FOUND_USER:
                                errMessage = getResources().getString(R.string.bind_reset_not_found_user_error);
                                break;
                            case BING_CODE_NOT_MATCH:
                            case BIND_CODE_INVALID:
                                errMessage = getResources().getString(R.string.bind_reset_code_not_match_error);
                                break;
                            default:
                                errMessage = DicConstants.getErrorDesc(context, rsp);
                                break;
                        }
                        CustomToast.longToast(context, errMessage);
                    }

                    // BaseActivity's dialog is shown while the request runs and dismissed in
                    // onAfter, which OkHttpUtils calls after both success and failure.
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

    /**
     * Builds the signed URL, using the current millisecond time both as the salt and as the prefix
     * of the hashed text. For example, with time 1000 and params &action=x, the hash input is
     * 1000&action=x and the query ends with ?sign=<hash>&salt=1000&action=x. params must therefore
     * appear in the URL exactly as it was hashed.
     */
    private String getFormatUrl(String params) {
        String timeStr = System.currentTimeMillis() + "";
        String sign = Misc.sha1StrLowerCase((timeStr + params).getBytes());
        return HttpUtils.getBaseAction(context, Misc.printf2Str("http://android.monitor.example/public/?sign=%s&salt=%s%s", sign, timeStr, params), clientSource);
    }

    /**
     * Passes the user name, the code, the mode (true for phone) and either the phone or the email
     * to ResetPasswordActivity, then finishes so that Back does not return here.
     */
    private void goToResetActivity() {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        boolean isTelephone = findType == FIND_TYPE_PHONE;
        intent.putExtra("ebResetUserName", userName);
        intent.putExtra("ebResetTypeParam", isTelephone);
        intent.putExtra("ebResetSmsCode", smsCode);
        if (isTelephone) {
            intent.putExtra("ebResetPhone", phone);
        } else {
            intent.putExtra("ebResetEmail", email);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Email-only mode: applies the email labels, then hides both tabs and both indicator lines, so
     * the user cannot switch to phone.
     */
    private void hideFindByPhoneLayout() {
        showFindByEmailLayout();
        findByPhoneTv.setVisibility(View.GONE);
        findByEmailTv.setVisibility(View.GONE);
        viewLeft.setVisibility(View.GONE);
        viewRight.setVisibility(View.GONE);
    }

    /**
     * Redraws the screen for the current findType. The phone branch shows the area code as the
     * field title and marks the left indicator. INVISIBLE rather than GONE keeps the other
     * indicator's space, so the tabs do not shift.
     */
    private void switchFindLayout() {
        if (findType == FIND_TYPE_PHONE) {
            findTipsTv.setText(getString(R.string.bind_find_by_phone_tips));
            findTypeTitleTv.setText(MOBILE_AREA_CODE);
            etPhoneOrEmail.setHint(getString(R.string.bind_enter_phone_number));

            viewLeft.setVisibility(View.VISIBLE);
            viewRight.setVisibility(View.INVISIBLE);

            findByPhoneTv.setTextColor(context.getResources().getColor(R.color.switch_display_color));
            findByEmailTv.setTextColor(context.getResources().getColor(R.color.common_text_color));
        } else {
            showFindByEmailLayout();
        }
    }

    private void showFindByEmailLayout() {
        findTipsTv.setText(getString(R.string.bind_find_by_email_tips));
        findTypeTitleTv.setText(getString(R.string.bind_email_title));
        etPhoneOrEmail.setHint(getString(R.string.bind_email_enter_tips));

        viewLeft.setVisibility(View.INVISIBLE);
        viewRight.setVisibility(View.VISIBLE);

        findByEmailTv.setTextColor(context.getResources().getColor(R.color.switch_display_color));
        findByPhoneTv.setTextColor(context.getResources().getColor(R.color.common_text_color));
    }

    /**
     * While a countdown is active the request is refused and the button stays disabled; otherwise
     * the inputs are validated before anything is sent.
     */
    private void getSmsCode() {
        if (!isMsgSendSuccess) {
            tvVerificationCode.setEnabled(true);
            checkInformation();
        } else {
            tvVerificationCode.setEnabled(false);
        }
    }

    /**
     * Validates in order and stops at the first problem with a toast. First the user name must be
     * non-empty. Then, for phone, the number must be non-empty, exactly 11 characters and pass
     * CheckUtils.checkPhoneFormat. For email, the address must be non-empty and pass
     * CheckUtils.checkEmailFormat. sendSmsCode runs only if every check passes.
     */
    private void checkInformation() {
        userName = etUsername.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            CustomToast.longToast(context, R.string.bind_user_name_hint);
            return;
        }
        if (findType == FIND_TYPE_PHONE) {
            phone = etPhoneOrEmail.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                CustomToast.longToast(context, R.string.bind_enter_phone_number);
                return;
            } else if (phone.length() != 11) {
                CustomToast.longToast(context, R.string.bind_phone_number_length_check_tips);
                return;
            } else if (!CheckUtils.checkPhoneFormat(phone)) {
                CustomToast.longToast(context, R.string.bind_phone_number_format_error_tips);
                return;
            }
        } else {
            email = etPhoneOrEmail.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                CustomToast.longToast(context, R.string.bind_enter_email_tips);
                return;
            } else if (!CheckUtils.checkEmailFormat(email)) {
                CustomToast.longToast(context, R.string.bind_email_format_tip);
                return;
            }
        }
        sendSmsCode();
    }

    /**
     * Requests a code. Phone mode sends the number as typed with channel 0; email mode sends the
     * URL-encoded address with channel 1. The signing repeats getFormatUrl's steps inline.
     */
    private void sendSmsCode() {
        String salt = String.valueOf(System.currentTimeMillis());
        // Kept final so the callbacks use the mode from send time, even if the user switches tabs
        // while the request is in flight.
        final boolean isTelephone = findType == FIND_TYPE_PHONE;

        String params = "&action=sendSmsCode&usr=%s&msgType=2";
        params = String.format(params, EncodeUtils.stringEncode(userName));
        if (isTelephone) {
            params = String.format("%s&mobile=%s&channel=%s", params, phone, CHANNEL_PHONE);
        } else {
            params = String.format("%s&email=%s&channel=%s", params, EncodeUtils.stringEncode(email), CHANNEL_EMAIL);
        }

        String sign = Misc.sha1StrLowerCase((salt + params).getBytes());
        String action = Misc.printf2Str("http://android.monitor.example/public/?sign=%s&salt=%s%s", sign, salt, params);
        action = HttpUtils.getBaseAction(context, action, clientSource);

        Log.e(TAG, action);
        OkHttpUtils
                .get()
                .url(action)
                .tag(this)
                .build()
                .execute(new ServerNoDataCallback() {
                    // Shows a phone- or email-specific toast, then locks the button through
                    // startCountDown.
                    @Override
                    public void onServerRspSuccess() {
                        CustomToast
                                .longToast(context, isTelephone
                                        ? R.string.bind_search_pwd_code_send_success
                                        : R.string.bind_find_email_code_send_success);
                        startCountDown();
                    }

                    @Override
                    public void onServerRspException(Rsp rsp) {
                        if (rsp == null) {
                            CustomToast.longToast(context, R.string.bind_find_email_code_send_failed);
                            return;
                        }
                        String errMessage;
                        switch (rsp.err) {
                            case SMS_CODE_ERR_ACCOUNT_PHONE_OR_EMAIL_NOT_MATCH:
                                errMessage = context.getString(isTelephone ? R.string.bind_find_account_phone_not_match
                                        : R.string.bind_find_account_email_not_match);
                                break;
                            case SMS_CODE_ERR_UNBIND:
                                errMessage = context.getString(isTelephone ? R.string.bind_find_account_phone_not_bind
                                        : R.string.bind_find_account_email_not_bind);
                                break;
                            case SMS_CODE_ERR_SENDED:
                                errMessage = context.getString(R.string.bind_find_email_code_sended_next_tips);
                                break;
                            default:
                                errMessage = DicConstants.getErrorDesc(context, rsp);
                                break;
                        }
                        CustomToast.longToast(context, errMessage);
                    }

                    // Disables the button while the request runs, so repeated taps cannot send
                    // duplicates.
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        Utils.showDialog(baseDialog);
                        tvVerificationCode.setEnabled(false);
                    }

                    // Re-enables the button after a failure. After a success isMsgSendSuccess is
                    // already true, so the button stays disabled for the countdown. A null view is
                    // skipped.
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        Utils.dismissDialog(baseDialog);
                        if (tvVerificationCode != null && !isMsgSendSuccess) {
                            tvVerificationCode.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Greys out and disables the button, then ticks every millisecond and shows whole seconds
     * left; for example, 119500 ms remaining displays 119 s. onFinish restores the label,
     * background and enabled state, and clears isMsgSendSuccess so a new code can be requested.
     */
    private void startCountDown() {
        isMsgSendSuccess = true;
        tvVerificationCode.setBackgroundResource(R.color.gray);
        tvVerificationCode.setEnabled(false);
        timer = new CountDownTimer(countdownTime, 1) {

            @Override
            public void onTick(long millisUntilFinished) {
                tvVerificationCode.setText(String.format("%s%s s", context.getResources().getString(R.string.bind_leave_out), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvVerificationCode.setText(R.string.bind_get_verification_code_tips);
                tvVerificationCode.setEnabled(true);
                tvVerificationCode.setBackgroundResource(R.drawable.bind_button_selector_default);
                isMsgSendSuccess = false;
            }
        }.start();
    }

    /**
     * Cancels any running countdown so its callbacks stop updating this activity's views after it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
