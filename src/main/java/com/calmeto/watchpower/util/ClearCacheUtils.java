/*
 * Measures and empties the app's internal and external cache directories. The two public calls
 * recurse through each tree with private helpers, and the summed byte count is turned into a short
 * size string.
 */
package com.calmeto.watchpower.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清理
 */
public class ClearCacheUtils {

    /**
     * 缓存大小，形如"0B"、"12.5KB"、"3.2MB"
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // counts a null directory as 0 bytes.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清除缓存，全部删掉时返回true
     */
    public static boolean clearAllCache(Context context) {
        boolean cleared = deleteContents(context.getCacheDir());
        // Uses &= rather than && so the external cache is still cleared even after the internal
        // one reports a failure.
        cleared &= deleteContents(context.getExternalCacheDir());
        return cleared;
    }

    /**
     * Deletes everything inside dir but leaves dir itself. It empties each subdirectory before
     * deleting it, because a non-empty directory cannot be deleted. A null or unreadable dir
     * counts as success.
     */
    private static boolean deleteContents(File dir) {
        boolean deleted = true;
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleted &= deleteContents(child);
                }
                deleted &= child.delete();
            }
        }
        return deleted;
    }

    /**
     * Plain files give their length, directories give the recursive sum of their children, and a
     * null or missing path gives 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 until the value is below 1024 or the unit reaches TB. For example, 1536
        // bytes becomes 1.5 with unit index 0, giving "1.5KB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Rounds half-up to two decimals and strips trailing zeros, so 1.00 prints as "1".
        // toPlainString keeps a value like 10.00 from printing as "1E+1".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
