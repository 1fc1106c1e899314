/*
 * Validates email and mainland phone strings against two precompiled patterns; null input returns
 * false instead of throwing.
 */
package com.calmeto.commonlib.utils;

import java.util.regex.Pattern;

/**
 * 邮箱与手机号格式校验
 */
public class CheckUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** 中国大陆手机号：1开头，第二位3-9，共11位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean checkEmailFormat(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean checkPhoneFormat(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
