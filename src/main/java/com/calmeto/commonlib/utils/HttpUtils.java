/*
 * Builds signed server URLs: getHttpUrl signs salt, secret, token and action with SHA-1 and puts
 * them in the query, then getBaseAction appends source and language. The base address comes from a
 * system property, or a built-in default.
 */
package com.calmeto.commonlib.utils;

import android.content.Context;

import com.calmeto.commonlib.net.Misc;

/**
 * 拼接带签名的Server请求地址
 */
public class HttpUtils {

    /** Server地址的设置项（系统属性），未设置时为默认地址 */
    public static final String SERVER_URL_PROPERTY = "watchpower.server.url";

    private static final String DEFAULT_SERVER_URL = "http://android.monitor.example/public/";

    public static String getServerUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    /**
     * 用户请求：sign = sha1(salt + secret + token + action)
     */
    public static String getHttpUrl(Context context, String action, String token, String secret, int source) {
        // The current millisecond time is the salt, so each call yields a different sign.
        String salt = String.valueOf(System.currentTimeMillis());
        String sign = Misc.sha1StrLowerCase((salt + secret + token + action).getBytes());
        // action is glued straight onto token, so it must begin with &: token t and action
        // &action=x give ...&token=t&action=x.
        String url = Misc.printf2Str("%s?sign=%s&salt=%s&token=%s%s", getServerUrl(), sign, salt, token, action);
        return getBaseAction(context, url, source);
    }

    /** 追加客户端来源与语言，不参与签名 */
    public static String getBaseAction(Context context, String url, int source) {
        // i18n is zh or en, as chosen by LanguageUtils.getLanguage.
        return Misc.printf2Str("%s&source=%s&i18n=%s", url, source, LanguageUtils.getLanguage(context));
    }
}
