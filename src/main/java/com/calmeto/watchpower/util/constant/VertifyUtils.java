/*
 * Builds server request URLs. User requests pass the token and secret saved at login, through
 * SharedPreferencesUtils, to the commonlib HttpUtils. Public requests sign the action with a time
 * salt and carry no token. The same stored keys are removed on logout.
 */
package com.calmeto.watchpower.util.constant;

import android.content.Context;

import com.calmeto.commonlib.net.Misc;
import com.calmeto.commonlib.utils.HttpUtils;
import com.calmeto.watchpower.util.SharedPreferencesUtils;

/**
 * 拼接Server请求地址：用户请求以登录时保存的token、secret签名，公共请求不带token
 */
public class VertifyUtils {

    /** 客户端来源 */
    public static final int CLIENT_SOURCE = 1;

    /**
     * Keys in the file used by SharedPreferencesUtils. They are read here and in
     * loginOutDataClear, and are presumably written at login.
     */
    public static final String KEY_USER_NAME = "ems_user_name";
    public static final String KEY_PASSWORD = "ems_password";
    public static final String KEY_TOKEN = "ems_token";
    public static final String KEY_SECRET = "ems_secret";

    /**
     * 当前用户的请求
     *
     * @param action 形如"&action=queryPlantCount"
     */
    public static String getOwnerUrl(Context context, String action) {
        // The casts assume the values were saved as strings. A key that was never saved reads as
        // null and is passed on as an empty string.
        String token = (String) SharedPreferencesUtils.get(context, KEY_TOKEN);
        String secret = (String) SharedPreferencesUtils.get(context, KEY_SECRET);
        return HttpUtils.getHttpUrl(context, action, token == null ? "" : token, secret == null ? "" : secret, CLIENT_SOURCE);
    }

    /**
     * Same URL as getOwnerUrl. It is a second name for callers.
     */
    public static String getHttpUrl(Context context, String action) {
        return getOwnerUrl(context, action);
    }

    /** 上传文件的请求 */
    public static String getFileUploadUrl(Context context, String action) {
        return getOwnerUrl(context, action);
    }

    /**
     * 登录前的公共请求：sign = sha1(salt + action)
     */
    public static String getPublicUrl(Context context, String action) {
        // The salt is the current time in milliseconds, so every call produces a different
        // signature.
        String salt = String.valueOf(System.currentTimeMillis());
        // Signs the salt followed by the action text, then sends both. The action starts with "&",
        // so the URL reads "server?sign=…&salt=…&action=…".
        String sign = Misc.sha1StrLowerCase((salt + action).getBytes());
        return HttpUtils.getBaseAction(context, Misc.printf2Str("%s?sign=%s&salt=%s%s", HttpUtils.getServerUrl(), sign, salt, action), CLIENT_SOURCE);
    }

    /**
     * 退出登录：清除密码与token、secret，保留用户名
     */
    public static void loginOutDataClear(Context context) {
        // The user name is left in place while the password and credentials are removed, so owner
        // URLs afterwards carry empty token and secret.
        SharedPreferencesUtils.removeData(context, KEY_PASSWORD);
        SharedPreferencesUtils.removeData(context, KEY_TOKEN);
        SharedPreferencesUtils.removeData(context, KEY_SECRET);
    }
}
