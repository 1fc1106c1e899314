/*
 * Starts the account-binding and account-reset screens for callers that reach this class through
 * the IAccountBindService interface, which AutoService registers for ServiceLoader lookup. Every
 * startAccountBindActivity overload funnels into openBindActivity. When the caller omits them, the
 * overloads fill in -1 as the type and DEFAULT_COUNT_DOWN_TIME as the countdown. The overload
 * without languageFlag asks LanguageUtils.checkLanguage() for it. The three
 * startResetAccountActivity overloads each build their own Intent for ForgetPasswordActivity. Bad
 * arguments are logged and dropped, never thrown, so the caller gets no signal that nothing
 * opened.
 */
package com.calmeto.bindandretrieve;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calmeto.bindandretrieve.activity.AccountBindingActivity;
import com.calmeto.bindandretrieve.activity.ForgetPasswordActivity;
import com.calmeto.bindandretrieve.service.IAccountBindService;
import com.calmeto.commonlib.utils.LanguageUtils;
import com.google.auto.service.AutoService;

/**
 * Description 开启账号绑定页面实现
 */
@AutoService(IAccountBindService.class)
public class AccountBindImpl implements IAccountBindService {

    private static final String TAG = "AccountBindImpl";

    /**
     * Countdown used by the overloads that take none: 120 * 1000 = 120000, sent as the
     * ebCountDownTime extra. The int product is small enough to widen to long without overflow.
     */
    private static final long DEFAULT_COUNT_DOWN_TIME = 120 * 1000;

    @Override
    public void startAccountBindActivity(Activity activity, boolean languageFlag, String userName, String token, String secret, int ebBindClientSource, int ebBindTypeParam) {
        openBindActivity(activity, userName, token, secret, ebBindClientSource, languageFlag, ebBindTypeParam,DEFAULT_COUNT_DOWN_TIME);
    }

    @Override
    public void startAccountBindActivity(Activity activity, boolean languageFlag, String userName, String token, String secret, int ebBindClientSource, int ebBindTypeParam,long countDownTime) {
        openBindActivity(activity,userName,token,secret,ebBindClientSource,languageFlag,ebBindTypeParam,countDownTime);
    }

    @Override
    public void startAccountBindActivity(Activity activity, boolean languageFlag, String userName, String token, String secret, int ebBindClientSource) {
        // Passes -1 so openBindActivity derives the type from languageFlag instead of sending a
        // fixed one.
        openBindActivity(activity, userName, token, secret, ebBindClientSource, languageFlag, -1,DEFAULT_COUNT_DOWN_TIME);
    }

    @Override
    public void startAccountBindActivity(Activity activity, boolean languageFlag,String userName, String token, String secret, int ebBindClientSource, long countDownTime) {
        openBindActivity(activity,userName,token,secret,ebBindClientSource,languageFlag,-1,countDownTime);
    }


    @Override
    public void startAccountBindActivity(Activity activity, String userName, String token, String secret, int ebBindClientSource) {
        // The language flag is read from LanguageUtils.checkLanguage() on each call, so it decides
        // the bind type through the -1 path in openBindActivity.
        openBindActivity(activity, userName, token, secret, ebBindClientSource, LanguageUtils.checkLanguage(), -1,DEFAULT_COUNT_DOWN_TIME);
    }


    /**
     * @param activity         当前的activity
     * @param token            验证用的token
     * @param secret           验证用的secret
     * @param ebBindClientSource 开启绑定时必须设置的客户端来源参数
     * @param type             绑定账号的类型，-1 时由 languageFlag 决定
     */
    private void openBindActivity(Activity activity, String userName,String token, String secret, int ebBindClientSource,  boolean languageFlag, int type,long countDownTime) {
        // Token and secret need only be non-null and may be empty, while userName must be non-null
        // and non-empty; failing any check skips the launch entirely.
        if (activity != null && token != null && secret != null && !TextUtils.isEmpty(userName)) {
            Intent intent = new Intent(activity, AccountBindingActivity.class);
            intent.putExtra("ebBindUrlToken", token);
            intent.putExtra("ebBindUrlSecret", secret);
            intent.putExtra("ebBindUserName", userName);
            intent.putExtra("ebBindClientSource", ebBindClientSource);
            intent.putExtra("ebCountDownTime",countDownTime);

            // -1 is the only sentinel; any other value, even one outside the BIND_TYPE constants,
            // is forwarded unchanged, e.g. type 7 arrives as ebBindTypeParam 7.
            if (type != -1) {
                intent.putExtra("ebBindTypeParam", type);
            } else {
                //languageFlag 为 false 时类型为 1，否则为 0
                intent.putExtra("ebBindTypeParam", !languageFlag ? AccountBindingActivity.BIND_TYPE_EMAIL : AccountBindingActivity.BIND_TYPE_PHONE);
            }
            activity.startActivity(intent);
        } else {
            // Token and secret appear only as *** or null, while activity and userName are printed
            // as they are.
            Log.e(TAG, String.format("activity -> %s, token = %s, secret = %s, userName = %s", activity,
                    token == null ? null : "***", secret == null ? null : "***",userName));
        }
    }


    /**
     * @param activity  当前的activity
     * @param ebBindClientSource 开启绑定时必须设置的客户端来源参数
     *
     * 开启找回账号页面
     */
    @Override
    public void startResetAccountActivity(Activity activity, int ebBindClientSource) {
        if (activity != null){
            Intent intent = new Intent(activity, ForgetPasswordActivity.class);
            // Unlike the other two reset overloads, this one sends no type, no ebShowSingleAction
            // and no countdown extra.
            intent.putExtra("ebBindClientSource", ebBindClientSource);
            activity.startActivity(intent);
        }else{
            Log.e(TAG, "The current is null -> ");
        }
    }

    @Override
    public void startResetAccountActivity(Activity activity, int ebBindClientSource,int findType) {
        // findType must be 0 or 1; e.g. findType 2 or -1 is logged and no screen starts.
        if (activity != null && (findType >= 0 && findType <= 1) ){
            Intent intent = new Intent(activity, ForgetPasswordActivity.class);
            intent.putExtra("ebBindClientSource", ebBindClientSource);
            intent.putExtra("ebBindTypeParam",findType);
            intent.putExtra("ebShowSingleAction",true);
            activity.startActivity(intent);
        }else{
            Log.e(TAG, String.format("activity -> %s, findType = %s", activity, findType));
        }
    }

    @Override
    public void startResetAccountActivity(Activity activity, int ebBindClientSource,int findType,long countDownTime) {
        if (activity != null && (findType >= 0 && findType <= 1) ){
            Intent intent = new Intent(activity, ForgetPasswordActivity.class);
            intent.putExtra("ebBindClientSource", ebBindClientSource);
            intent.putExtra("ebBindTypeParam",findType);
            intent.putExtra("ebShowSingleAction",true);
            // The countdown is forwarded as given; unlike the bind overloads, reset has no
            // DEFAULT_COUNT_DOWN_TIME fallback.
            intent.putExtra("ebCountDownTime",countDownTime);
            activity.startActivity(intent);
        }else{
            Log.e(TAG, String.format("activity -> %s, findType = %s", activity, findType));
        }
    }
}
