package com.calmeto.bindandretrieve.service;

import android.app.Activity;

/**
 * The overloads differ only in the optional isBind, theme or themeId, and wechatTabColor
 * arguments. Every variant requires channel.
 */
public interface IAccountBindService {
    void startAccountBindActivity(Activity activity, String thirdId,
                                  String thirdName, String headImgUrl, int channel);

    void startAccountBindActivity(Activity activity, boolean isBind, String thirdId,
                                  String thirdName, String headImgUrl, int channel);

    void startResetAccountActivity(Activity activity, int channel);

    void startResetAccountActivity(Activity activity, int channel, int themeId);

    void startAccountBindActivity(Activity activity, boolean isBind, String thirdId,
                                  String thirdName, String headImgUrl, int channel, int theme);

    void startAccountBindActivity(Activity activity, boolean isBind, String thirdId,
                                  String thirdName, String headImgUrl, int channel, int themeId,
                                  long wechatTabColor);

    void startResetAccountActivity(Activity activity, int channel, int themeId,
                                   long wechatTabColor);

    /**
     * This differs from the int theme overload only in its last type. An int argument selects the
     * theme variant, so a colour must be passed as a long.
     */
    void startAccountBindActivity(Activity activity, boolean isBind, String thirdId,
                                  String thirdName, String headImgUrl, int channel, long wechatTabColor);


}
