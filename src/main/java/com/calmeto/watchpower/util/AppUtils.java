package com.calmeto.watchpower.util;

/**
 * 应用信息：即commonlib的AppUtils
 */
public class AppUtils extends com.calmeto.commonlib.utils.AppUtils {
}
