/*
 * Drives an Android screen for binding, unbinding or rebinding a phone number or email to an
 * account through server GET requests, over three panels: address entry, code check and bound
 * status. Two fields carry the shared state. statusType says which step the screen is on, and
 * switchShowStatusLayout moves it one step forward and shows the matching panel; backToUpLayout
 * moves it back or closes the screen. bindType picks phone or email and whether the screen is in
 * entry mode (0/1) or status mode (2/3). Each request builds its URL from the intent's token,
 * secret and source, and its callback updates both fields before switching panels.
 */
package com.calmeto.bindandretrieve.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.bindandretrieve.R;
import com.calmeto.bindandretrieve.bean.UserBeanRsp;
import com.calmeto.bindandretrieve.constant.DicConstants;
import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.bindandretrieve.net.ServerNoDataCallback;
import com.calmeto.commonlib.base.BaseActivity;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.customview.EAlertDialog;
import com.calmeto.commonlib.customview.TitleLayout;
import com.calmeto.commonlib.utils.AppUtils;
import com.calmeto.commonlib.utils.CheckUtils;
import com.calmeto.commonlib.utils.EncodeUtils;
import com.calmeto.commonlib.utils.HttpUtils;
import com.calmeto.commonlib.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.L;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 类名：AccountBindingActivity
 * 功能：手机与邮箱绑定页面
 */
public class AccountBindingActivity extends BaseActivity {
    /**
     * Both the resend button and the bind button send a code. Only the resend press counts as a
     * resend, and a resend keeps the current panel instead of advancing.
     */
    @OnClick({R.id.bind_check_resend_btn, R.id.bind_btn})
    public void sendCodeClickListener(View view) {
        boolean isResend = view.getId() == R.id.bind_check_resend_btn;
        sendSmsCode(isResend);
    }

    /**
     * Handles four buttons: skip to code entry with an email already received, confirm the code,
     * unbind, and rebind. The confirm handler dispatches on bindType, so it only acts in entry
     * mode (0 or 1).
     */
    @OnClick({R.id.send_have_code_tv, R.id.check_sure_btn, R.id.bind_status_unbind_btn, R.id.bind_status_rebind_btn})
    public void onClickListener(View view) {
        int viewId = view.getId();
        // This link is visible only in email mode; see setBindData. It checks the typed address,
        // copies it to the check panel and advances without sending a new code.
        if (viewId == R.id.send_have_code_tv) {
            String account = sendTypeAddressEt.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                CustomToast.longToast(context, R.string.bind_enter_email_tips);
                return;
            } else if (!CheckUtils.checkEmailFormat(account)) {
                CustomToast.longToast(context, R.string.bind_email_format_tip);
                return;
            }
            checkAddressTv.setText(account);
            statusType = BindStatusType.STATUS_SEND;
            switchShowStatusLayout();
        } else if (viewId == R.id.check_sure_btn) {
            if (bindType == BIND_TYPE_PHONE) {
                bandPhoneAction();
            } else if (bindType == BIND_TYPE_EMAIL) {
                bindEmailAction(BIND_EMAIL_ACTION_TYPE_BIND);
            }
        } else if (viewId == R.id.bind_status_unbind_btn) {
            unbindDialog();
        } else if (viewId == R.id.bind_status_rebind_btn) {
            // For a rebind, the fields are cleared and isChangeBind is raised. statusType is set
            // to CHECK so that backToUpLayout maps bindType back to an entry mode.
            // switchShowStatusLayout then sees SHOW plus isChangeBind and reopens the send panel
            // instead of finishing. Example: defaultBindType 3 becomes 1, and the email entry form
            // appears.
            isChangeBind = true;
            sendTypeAddressEt.setText("");
            checkAddressTv.setText("");
            smsCodeEt.setText("");
            resendBtn.setEnabled(true);

            statusType = BindStatusType.STATUS_CHECK;

            bindType = defaultBindType;
            backToUpLayout();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.account_binding;
    }

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    /** 发送验证码的文本框 */
    @BindView(R.id.bind_type_address_et)
    EditText sendTypeAddressEt;
    //发送验证码的按钮
    @BindView(R.id.bind_check_resend_btn)
    Button resendBtn;
    /** 验证码文本框 */
    @BindView(R.id.bind_check_code_et)
    EditText smsCodeEt;
    //显示邮箱或者手机号
    @BindView(R.id.bind_check_address_tv)
    TextView checkAddressTv;
    /** 绑定状态显示布局 */
    @BindView(R.id.bind_status_layout)
    LinearLayout bindStatusLayout;
    /** 发送绑定邮箱或手机号的布局 */
    @BindView(R.id.bind_send_layout)
    ConstraintLayout bindSendLayout;
    /** 发送验证码校验的布局 */
    @BindView(R.id.bind_check_layout)
    ConstraintLayout bindCheckLayout;
    /** 绑定类型 */
    @BindView(R.id.bind_type_title_tv)
    TextView bindTypeTitleTv;
    /** 绑定类型输入框提示 */
    @BindView(R.id.bind_type_tips_tv)
    TextView bindTypeTipsTv;
    //绑定状态显示标题
    @BindView(R.id.bind_status_title_tv)
    TextView bindStatusTitleTv;
    /** 绑定邮箱或者手机号的值 */
    @BindView(R.id.bind_status_value_tv)
    TextView bindStatusValueTv;
    /** 解绑按钮 */
    @BindView(R.id.bind_status_unbind_btn)
    Button statusUnbindBtn;
    /** 重新绑定按钮 */
    @BindView(R.id.bind_status_rebind_btn)
    Button statusRebindBtn;
    /** 底部提示 */
    @BindView(R.id.bind_status_bottom_tips_tv)
    TextView bindStatusBottomTipsTv;
    /** 验证码校验标题 */
    @BindView(R.id.bind_check_code_title_tv)
    TextView checkCodeTitleTv;
    /** 带验证码跳转 */
    @BindView(R.id.send_have_code_tv)
    TextView haveCodeTv;

    //布局显示的类型枚举
    private enum BindStatusType {STATUS_SEND, STATUS_CHECK, STATUS_SHOW}

    //绑定类型，手机绑定邮箱
    public final static int BIND_TYPE_PHONE = 0;
    public final static int BIND_TYPE_EMAIL = 1;
    //绑定状态下的类型，手机与邮箱
    public final static int BIND_TYPE_STATUS_PHONE = 2;
    public final static int BIND_TYPE_STATUS_EMAIL = 3;

    /**
     * Holds the step the screen is on. Callbacks sometimes set it just before calling
     * switchShowStatusLayout, which reads it to decide the next panel.
     */
    private BindStatusType statusType = BindStatusType.STATUS_SEND;

    /**
     * Declared static, so it is shared by every instance of this activity. initData overwrites it
     * from the intent, and rebinding restores bindType from it.
     */
    private static int defaultBindType = BIND_TYPE_PHONE;

    /**
     * 0 and 1 select phone or email entry on the send/check panels. 2 and 3 select phone or email
     * display on the status panel. setBindStatusData converts entry values to status values.
     */
    private int bindType = BIND_TYPE_PHONE;
    /**
     * Non-null while a countdown exists. Only onFinish resets it to null, because timerCancel
     * leaves the reference in place. The onAfter checks therefore re-enable resend only after a
     * countdown has run out.
     */
    private CountDownTimer timer = null;
    /**
     * Length of the resend lockout in milliseconds; the intent may override it through
     * countdownTime.
     */
    private final static long DEFAULT_COUNT_DOWN_TIME = 120000L;
    private EAlertDialog unbindDialog;

    /**
     * Set only by the rebind button and consumed once in switchShowStatusLayout, where it decides
     * between reopening the send panel and finishing.
     */
    private boolean isChangeBind = false;

    private Context context;

    private String userName, token = "", secret = "";
    private int source = 0;
    private String appName;
    private static final int BIND_EMAIL_ACTION_TYPE_UNBIND = 0;
    private static final int BIND_EMAIL_ACTION_TYPE_BIND = 1;
    /**
     * Compared against rsp.err in both bind callbacks to show the code-expired message instead of
     * the generic error text.
     */
    public static final int BIND_PHONE_CODE_TIME_OUT = 513;
    /**
     * Compared against rsp.err when sending an email code, to show the already-sent hint.
     */
    private static final int ERR_SENDED = 525;
    /**
     * The unbind and bind msgType values, sent in the email query strings chosen by
     * bindEmailAction and sendEmailCheckCode.
     */
    private static final int UNBIND_EMAIL_CODE_MSG_TYPE = 7;
    private static final int SEND_EMAIL_CODE_MSG_TYPE = 8;
    private static final int SEND_EMAIL_CODE_CHANNEL = 1;
    private long countdownTime = DEFAULT_COUNT_DOWN_TIME;

    @Override
    protected void initData() {
        // The title bar's back arrow uses the same step-back logic as the screen's own navigation,
        // so from the check panel it returns instead of closing.
        titleLayout.setBackClickListener(v -> backToUpLayout());
        context = this;
        appName = AppUtils.getAppName(this);

        // When the intent is present, the static default type, the user name, the request
        // credentials and the countdown length are read from it. The declared field values are
        // used otherwise.
        Intent intent = getIntent();
        if (intent != null) {
            defaultBindType = intent.getIntExtra("ebBindTypeParam", BIND_TYPE_PHONE);
            userName = intent.getStringExtra("ebBindUserName");
            token = intent.getStringExtra("ebBindUrlToken");
            secret = intent.getStringExtra("ebBindUrlSecret");
            source = intent.getIntExtra("ebBindClientSource", 0);
            countdownTime = intent.getLongExtra("ebCountDownTime", DEFAULT_COUNT_DOWN_TIME);
        }
        // The status types (2 or 3) may arrive from the intent as well; in that case setBindData
        // opens directly on the status panel.
        bindType = defaultBindType;
        setBindData();
    }

    private void setBindData() {
        // Entry modes configure the shared send panel's title, hint and input type for either a
        // phone number or an email address.
        if (bindType == BIND_TYPE_PHONE) {
            titleLayout.setTitle(getRes(R.string.bind_phone_title));
            sendTypeAddressEt.setInputType(InputType.TYPE_CLASS_PHONE);
            haveCodeTv.setVisibility(View.GONE);
            bindTypeTipsTv.setText(getResWithAppName(R.string.bind_by_phone_tips));
            bindTypeTitleTv.setText(getRes(R.string.bind_phone_number));
            sendTypeAddressEt.setHint(getRes(R.string.bind_enter_phone_number));
            sendTypeAddressEt.setText("");
        } else if (bindType == BIND_TYPE_EMAIL) {
            titleLayout.setTitle(getRes(R.string.bind_email_title));
            sendTypeAddressEt.setText("");
            sendTypeAddressEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            haveCodeTv.setVisibility(View.VISIBLE);

            bindTypeTipsTv.setText(getResWithAppName(R.string.bind_by_email_tips));
            bindTypeTitleTv.setText(getRes(R.string.bind_email_colon_title));
            sendTypeAddressEt.setHint(getRes(R.string.bind_enter_email_tips));
        } else {
            // Any other value, such as 2 or 3, opens the status panel: queryUserInfo fetches the
            // bound value asynchronously.
            if (bindType == BIND_TYPE_STATUS_EMAIL) {
                titleLayout.setTitle(getRes(R.string.bind_email_title));

                bindStatusTitleTv.setText(getRes(R.string.bind_account_user_email));
            } else {
                titleLayout.setTitle(getRes(R.string.bind_phone_title));

                bindStatusTitleTv.setText(getRes(R.string.bind_phone_user_phone));
            }
            queryUserInfo();
            // statusType is set to CHECK while the status panel is shown, so backing out goes
            // through the CHECK branch of backToUpLayout.
            statusType = BindStatusType.STATUS_CHECK;
            hideStatusLayout();
            bindStatusLayout.setVisibility(View.VISIBLE);
            setBindStatusData();
        }
    }

    /**
     * 写资源文件，一些token需要替换appname
     * @param resID 资源文件ID
     */
    private String getResWithAppName(int resID) {
        // Fills the string's format placeholder with the app name, using an empty string when the
        // name could not be read.
        return String.format(getRes(resID), appName == null ? "" : appName);
    }

    private void sendSmsCode(boolean isResend) {
        // Resetting to SEND makes a later switchShowStatusLayout move to the check panel. Other
        // values of bindType send nothing.
        statusType = BindStatusType.STATUS_SEND;
        if (bindType == BIND_TYPE_PHONE) {
            sendPhoneCheckCode(isResend);
        } else if (bindType == BIND_TYPE_EMAIL) {
            sendEmailCheckCode(isResend);
        }
    }

    /**
     * Used only for phone unbinding; the email case is handed to bindEmailAction.
     */
    private void sendUnbindRequest() {
        String action = null;
        //解绑邮箱
        if (bindType == BIND_TYPE_STATUS_EMAIL) {
            bindEmailAction(BIND_EMAIL_ACTION_TYPE_UNBIND);
            return;
        }
        //解绑手机号
        if (bindType == BIND_TYPE_STATUS_PHONE) {
            // Takes the phone number from the status panel's displayed value, which queryUserInfo
            // filled in.
            String address = bindStatusValueTv.getText().toString();
            action = String.format("&action=editUsrBindMobileStatus&usr=%s&mobile=%s", EncodeUtils.stringEncode(userName), address);
        }
        // With a bindType of 0 or 1 no request is built, so the method does nothing.
        if (action == null) return;

        String url = HttpUtils.getHttpUrl(mContext, action, token, secret, source);
        OkHttpUtils.get()
                .url(url)
                .tag(this)
                .build()
                .execute(new ServerNoDataCallback() {
                    @Override
                    public void onServerRspSuccess() {
                        CustomToast.longToast(context, R.string.bind_unbind_success);
                        //改变状态
                        statusType = BindStatusType.STATUS_SHOW;
                        if (bindType == BIND_TYPE_STATUS_PHONE) bindType = BIND_TYPE_PHONE;
                        switchShowStatusLayout();
                    }

                    @Override
                    public void onServerRspException(Rsp rsp) {
                        if (rsp == null) {
                            CustomToast.longToast(context, R.string.bind_unbind_failed);
                        } else {
                            CustomToast.longToast(context, DicConstants.getErrorDesc(context, rsp));
                        }
                    }
                });
    }

    private void sendPhoneCheckCode(boolean isResend) {
        String phoneNum = sendTypeAddressEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            CustomToast.longToast(context, R.string.bind_enter_phone_number);
            return;
        } else if (phoneNum.length() != 11) {
            CustomToast.longToast(context, R.string.bind_phone_number_length_check_tips);
            return;
        } else if (!CheckUtils.checkPhoneFormat(phoneNum)) {
            CustomToast.longToast(context, R.string.bind_phone_number_format_error_tips);
            return;
        }
        // The user name is encoded with EncodeUtils before going into the URL, while the phone
        // number is inserted as typed.
        String action = String.format("&action=sendSmsCodeLogin&usr=%s&mobile=%s&msgType=9", EncodeUtils.stringEncode(userName), phoneNum);
        String url = HttpUtils.getHttpUrl(mContext, action, token, secret, source);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerNoDataCallback() {
            @Override
            public void onServerRspSuccess() {
                CustomToast.longToast(context, R.string.bind_search_pwd_code_send_success);
                // The check panel's address is refreshed on every successful send, including
                // resends.
                checkAddressTv.setText(sendTypeAddressEt.getText().toString().trim());
                if (!isResend) switchShowStatusLayout();
                countDown();
            }

            @Override
            public void onServerRspException(Rsp rsp) {
                CustomToast.longToast(context, rsp == null ? getRes(R.string.bind_find_email_code_send_failed) : DicConstants.getErrorDesc(context, rsp));
            }
        });
    }

    /**
     * actionType 1 binds the address shown on the check panel and requires a code. Any other value
     * unbinds the address shown on the status panel and needs no code. The actionType itself is
     * sent as the emailAccr parameter.
     */
    private void bindEmailAction(final int actionType) {
        String email = checkAddressTv.getText().toString().trim();
        String code = smsCodeEt.getText().toString().trim();
        //判断操作类型
        final boolean isBindAction = actionType == BIND_EMAIL_ACTION_TYPE_BIND;
        int msgType = isBindAction ? SEND_EMAIL_CODE_MSG_TYPE : UNBIND_EMAIL_CODE_MSG_TYPE;
        if (isBindAction && TextUtils.isEmpty(code)) {
            CustomToast.longToast(context, R.string.bind_enter_verification_code_tips);
            return;
        }

        String action;
        if (isBindAction) {
            action = String.format("&action=bindingEmailStatus&usr=%s&email=%s&msgType=%s&smsCode=%s&channel=%s&emailAccr=%s",
                EncodeUtils.stringEncode(userName), EncodeUtils.stringEncode(email), msgType, code, SEND_EMAIL_CODE_CHANNEL, actionType);
        } else {
            // Unbinding reads the currently bound email from the status panel rather than from the
            // entry field.
            String address = bindStatusValueTv.getText().toString().trim();
            action = String.format("&action=unbindingEmail&usr=%s&email=%s&emailAccr=%s",
                    EncodeUtils.stringEncode(userName), EncodeUtils.stringEncode(address), actionType);
        }
        String url = HttpUtils.getHttpUrl(mContext, action, token, secret, source);
        L.e(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerNoDataCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialog(baseDialog);
                if (isBindAction) {
                    // Resend is blocked while the bind request runs and re-enabled in onAfter
                    // unless the countdown still runs.
                    resendBtn.setEnabled(false);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
                // The null check on resendBtn covers callbacks that arrive when the view reference
                // is gone. A countdown that is still running keeps the button disabled.
                if (isBindAction && resendBtn != null && timer == null) {
                    resendBtn.setEnabled(true);
                }
            }

            @Override
            public void onServerRspSuccess() {
                int messageId = R.string.bind_unbind_success;
                // On success bindType returns to email entry. A bind sets CHECK, so the switch
                // shows the status panel, and setBindStatusData turns 1 into 3. An unbind sets
                // SHOW, which finishes the screen unless isChangeBind is set.
                bindType = BIND_TYPE_EMAIL;
                if (isBindAction) {
                    statusType = BindStatusType.STATUS_CHECK;
                    messageId = R.string.bind_success;
                    queryUserInfo();
                } else {
                    statusType = BindStatusType.STATUS_SHOW;
                }
                switchShowStatusLayout();
                CustomToast.longToast(context, messageId);
            }

            @Override
            public void onServerRspException(Rsp rsp) {
                if (rsp == null) {
                    CustomToast.longToast(context, R.string.bind_unbind_failed);
                } else {
                    // The expired-code message applies only to binding. Unbind errors always use
                    // the dictionary description.
                    if (isBindAction && rsp.err == BIND_PHONE_CODE_TIME_OUT) {
                        CustomToast.longToast(context, R.string.bing_account_verification_code_expired);
                    } else {
                        CustomToast.longToast(context, DicConstants.getErrorDesc(context, rsp));
                    }
                }
            }
        });
    }

    private void sendEmailCheckCode(boolean isResend) {
        String email = sendTypeAddressEt.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            CustomToast.longToast(context, R.string.bind_enter_email_tips);
            return;
        } else if (!CheckUtils.checkEmailFormat(email)) {
            CustomToast.longToast(context, R.string.bind_email_format_tip);
            return;
        }
        // Requests an email code with the bind msgType and channel 1. bindEmailAction sends the
        // same values again when it confirms the code.
        String action = String.format("&action=bindingEmail&usr=%s&email=%s&msgType=%s&channel=%s",
                EncodeUtils.stringEncode(userName), EncodeUtils.stringEncode(email), SEND_EMAIL_CODE_MSG_TYPE, SEND_EMAIL_CODE_CHANNEL);
        String url = HttpUtils.getHttpUrl(mContext, action, token, secret, source);
        Log.i(TAG, "sendEmailCheckCode: " + url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerNoDataCallback() {
            @Override
            public void onServerRspSuccess() {
                CustomToast.longToast(context, R.string.bind_find_email_code_send_success);
                // A resend leaves the check panel and its displayed address unchanged; only the
                // countdown restarts.
                if (!isResend) {
                    checkAddressTv.setText(sendTypeAddressEt.getText().toString().trim());
                    switchShowStatusLayout();
                }
                countDown();
            }

            @Override
            public void onServerRspException(Rsp rsp) {
                if (rsp != null) {
                    if (rsp.err == ERR_SENDED) {
                        CustomToast.longToast(context, context.getResources().getString(R.string.bind_find_email_code_sended_next_tips));
                    } else {
                        CustomToast.longToast(context, DicConstants.getErrorDesc(context, rsp));
                    }
                } else {
                    CustomToast.longToast(context, R.string.bind_find_email_code_send_failed);
                }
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

    /**
     * Binds the phone number shown on the check panel, using the entered code. Unlike the email
     * path, neither value is trimmed or encoded.
     */
    private void bandPhoneAction() {
        String address = checkAddressTv.getText().toString();
        String smsCode = smsCodeEt.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            CustomToast.longToast(context, R.string.bind_enter_verification_code_tips);
            return;
        }
        String action = String.format("&action=bindUsrMobile&mobile=%s&smsCode=%s&msgType=9", address, smsCode);
        String url = HttpUtils.getHttpUrl(mContext, action, token, secret, source);
        L.e(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerNoDataCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
                // Resend is re-enabled here only when no countdown object remains.
                if (resendBtn != null && timer == null) {
                    resendBtn.setEnabled(true);
                }
            }

            @Override
            public void onServerRspSuccess() {
                CustomToast.longToast(context, R.string.bind_success);
                // queryUserInfo runs asynchronously, so setBindMessage reads bindType after it has
                // been set to the status phone value on the next line, and it shows the phone
                // number.
                queryUserInfo();
                bindType = BIND_TYPE_STATUS_PHONE;
                // With CHECK, switchShowStatusLayout shows the status panel and sets statusType to
                // SHOW.
                statusType = BindStatusType.STATUS_CHECK;
                switchShowStatusLayout();
            }

            @Override
            public void onServerRspException(Rsp rsp) {
                if (rsp == null) {
                    CustomToast.longToast(context, R.string.bind_failed);
                } else {
                    if (rsp.err == BIND_PHONE_CODE_TIME_OUT) {
                        CustomToast.longToast(context, R.string.bing_account_verification_code_expired);
                    } else {
                        CustomToast.longToast(context, DicConstants.getErrorDesc(context, rsp));
                    }
                }
            }
        });
    }

    private void countDown() {
        // Any previous countdown is cancelled first, so a resend during a countdown never leaves
        // two timers updating the same button.
        timerCancel();
        resendBtn.setEnabled(false);
        // Runs countdownTime milliseconds with a 1 ms tick interval. The label shows whole seconds
        // by integer division; for example, 120000 ms left shows 120 and 119999 ms shows 119.
        timer = new CountDownTimer(countdownTime, 1) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                resendBtn.setText(context.getResources().getString(R.string.bind_leave_out) + (millisUntilFinished / 1000) + " s");
            }

            @Override
            public void onFinish() {
                resendBtn.setText(R.string.bind_get_verification_code_tips);
                resendBtn.setEnabled(true);
                resendBtn.setBackgroundResource(R.drawable.bind_button_selector_no_corner);
                // Clearing the reference here is what lets the onAfter checks re-enable resend.
                timer = null;
            }
        }.start();
    }

    private void timerCancel() {
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the button after the activity is torn down.
        timerCancel();
        super.onDestroy();
    }

    /**
     * 显示是否解绑的提示框
     */
    public void unbindDialog() {
        String tips = context.getResources().getString(R.string.tips);
        String tipsInfo = context.getResources().getString(R.string.bind_unbind_phone_tips);
        // The message defaults to the phone text and switches to the email text only for status
        // type 3.
        if (bindType == BIND_TYPE_STATUS_EMAIL) {
            tipsInfo = getResources().getString(R.string.bind_unbind_email_tips);
        }
        // The dialog is stored in a field so the button lambdas can dismiss the instance created
        // by this call.
        unbindDialog = new EAlertDialog.Builder(this)
                .setTitle(tips)
                .setMessage(tipsInfo)
                .setPositiveButton(view -> {
                    // Either branch sends its request before the dialog closes. The result arrives
                    // later in that request's callbacks.
                    if (bindType == BIND_TYPE_STATUS_PHONE) {
                        sendUnbindRequest();
                    } else if (bindType == BIND_TYPE_STATUS_EMAIL) {
                        bindEmailAction(BIND_EMAIL_ACTION_TYPE_UNBIND);
                    }
                    unbindDialog.dismiss();
                })
                .setNegativeButton(view -> unbindDialog.dismiss())
                .create();
        unbindDialog.show();
    }

    private void setBindMessage(UserBeanRsp userBeanRsp) {
        // "-" is shown when no account data is available. Phone is chosen for types 0 and 2, and
        // email for every other type.
        String email = "-", phone = "-";
        if (userBeanRsp != null) {
            email = userBeanRsp.getEmail();
            phone = userBeanRsp.getMobile();
        }
        bindStatusValueTv.setText((bindType == BIND_TYPE_STATUS_PHONE ||
                bindType == BIND_TYPE_PHONE) ? phone : email);
    }

    private void queryUserInfo() {
        String action = "&action=queryAccountInfo";
        String url = HttpUtils.getHttpUrl(mContext, action, token, secret, source);
        // Every outcome updates the status value: the response on success, and the "-" placeholder
        // for an empty body, a server error or a network error.
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<UserBeanRsp>() {
            @Override
            public void onServerRspSuccess(UserBeanRsp userBeanRsp, int id) {
                if (userBeanRsp != null) {
                    setBindMessage(userBeanRsp);
                } else {
                    setBindMessage(null);
                }
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                setBindMessage(null);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                setBindMessage(null);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Shows the shared loading dialog for the length of the request; onAfter dismisses
                // it.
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
     * 向上退回，事件也可能是返回按钮
     */
    private void backToUpLayout() {
        // From the send panel, or after a finished flow, the screen closes. From CHECK the code
        // entry is cleared and bindType is reduced to its entry mode. For example, 3 becomes 1 and
        // 2 becomes 0. The screen then advances from SHOW, which finishes unless a rebind is in
        // progress.
        switch (statusType) {
            case STATUS_SHOW:
            case STATUS_SEND:
                finish();
                break;
            case STATUS_CHECK:
                statusType = BindStatusType.STATUS_SHOW;
                smsCodeEt.setText("");
                hideStatusLayout();
                if (bindType == BIND_TYPE_PHONE || bindType == BIND_TYPE_STATUS_PHONE) {
                    bindType = BIND_TYPE_PHONE;
                } else if (bindType == BIND_TYPE_EMAIL || bindType == BIND_TYPE_STATUS_EMAIL) {
                    bindType = BIND_TYPE_EMAIL;
                }
                switchShowStatusLayout();
                break;
        }
    }

    /**
     * All panels are hidden first, so each case shows exactly one. Each case stores the next step
     * before showing its panel: SEND leads to the check panel with CHECK, CHECK leads to the
     * status panel with SHOW, and SHOW reopens entry for a rebind or finishes.
     */
    private void switchShowStatusLayout() {
        hideStatusLayout();
        switch (statusType) {
            //跳转到验证页面
            case STATUS_SEND:
                statusType = BindStatusType.STATUS_CHECK;
                bindCheckLayout.setVisibility(View.VISIBLE);
                // Email mode gets the email-sent wording; every other type, including the status
                // types, gets the phone wording.
                checkCodeTitleTv.setText(bindType == BIND_TYPE_EMAIL ?
                        getRes(R.string.bind_email_verification_code_send_tips) : getRes(R.string.bind_phone_vertification_code_send_info));
                break;
            case STATUS_CHECK:
                //绑定成功，显示绑定的用户信息
                statusType = BindStatusType.STATUS_SHOW;
                bindStatusLayout.setVisibility(View.VISIBLE);
                setBindStatusData();
                break;
            case STATUS_SHOW:
                if (isChangeBind) {
                    isChangeBind = false;
                    bindSendLayout.setVisibility(View.VISIBLE);
                    setBindData();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Labels the status panel's buttons and bottom tip, and switches bindType into status mode.
     * Phone values (0 and 2) become 2, and every other value becomes 3. unbindDialog and
     * setBindMessage rely on this conversion.
     */
    private void setBindStatusData() {
        String bindTips = getRes(R.string.bind_email_description);
        String unbindBtnText = getRes(R.string.bind_email_unbind);
        String rebindBtnText = getRes(R.string.bind_email_rebind);
        //只要不是手机都是邮箱状态
        if (bindType == BIND_TYPE_STATUS_PHONE || bindType == BIND_TYPE_PHONE) {
            bindTips = getRes(R.string.bind_phone_description);
            unbindBtnText = getRes(R.string.bind_phone_unbind);
            rebindBtnText = getRes(R.string.bind_phone_rebind);
            bindType = BIND_TYPE_STATUS_PHONE;
        } else {
            bindType = BIND_TYPE_STATUS_EMAIL;
        }

        statusUnbindBtn.setText(unbindBtnText);
        statusRebindBtn.setText(rebindBtnText);

        bindStatusBottomTipsTv.setText(bindTips);
    }

    /**
     * Callers make one panel visible afterwards; this method only clears all three.
     */
    private void hideStatusLayout() {
        bindSendLayout.setVisibility(View.GONE);
        bindStatusLayout.setVisibility(View.GONE);
        bindCheckLayout.setVisibility(View.GONE);
    }

    private String getRes(int resId) {
        return getResources().getString(resId);
    }
}
