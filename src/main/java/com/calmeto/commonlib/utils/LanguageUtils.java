/*
 * Reports the language two ways: checkLanguage reads the JVM default locale, getLanguage the app
 * resources' configuration, and the two can differ.
 */
package com.calmeto.commonlib.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 语言判断
 */
public class LanguageUtils {
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_EN = "en";

    /** 当前系统语言是否为中文 */
    public static boolean checkLanguage() {
        return LANGUAGE_ZH.equals(Locale.getDefault().getLanguage());
    }

    /** 应用当前使用的语言，中文或英文 */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Every non-Chinese language collapses to en: fr yields en.
        return LANGUAGE_ZH.equals(locale.getLanguage()) ? LANGUAGE_ZH : LANGUAGE_EN;
    }
}
