/*
 * Reads and writes one private preferences file shared by every method here. Each method opens the
 * file through sp and writes with apply.
 */
package com.calmeto.watchpower.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置与登录信息
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "watchpower_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Only Boolean, Integer, Long and Float keep their type. Anything else, including Double,
        // is stored as its toString text and reads back as a String.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Writing a null string removes the key, so a later get returns null.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        editor.apply();
    }

    /**
     * 取出保存的值，没有时为null
     */
    public static Object get(Context context, String key) {
        // Returns the stored object with its saved type, so callers must cast to whatever type put
        // used.
        return sp(context).getAll().get(key);
    }

    public static void removeData(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * 只显示一次的页面（引导页等）是否已显示过
     */
    public static boolean getSplash(Context context, String key) {
        // Pages never marked as shown read as false.
        return sp(context).getBoolean(key, false);
    }

    public static void setSplash(Context context, String key, boolean shown) {
        sp(context).edit().putBoolean(key, shown).apply();
    }
}
