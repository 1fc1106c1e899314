package com.calmeto.bindandretrieve.service;

import android.app.Activity;

/**
 * The overloads differ only in the optional bind type and countdown arguments. Every variant
 * requires the client source.
 */
public interface IAccountBindService {
    void startAccountBindActivity(Activity activity, String userName, String token, String secret,
                                  int ebBindClientSource);

    void startAccountBindActivity(Activity activity, boolean languageFlag, String userName,
                                  String token, String secret, int ebBindClientSource);

    void startResetAccountActivity(Activity activity, int ebBindClientSource);

    void startResetAccountActivity(Activity activity, int ebBindClientSource, int findType);

    void startAccountBindActivity(Activity activity, boolean languageFlag, String userName,
                                  String token, String secret, int ebBindClientSource,
                                  int ebBindTypeParam);

    void startAccountBindActivity(Activity activity, boolean languageFlag, String userName,
                                  String token, String secret, int ebBindClientSource,
                                  int ebBindTypeParam, long countDownTime);

    void startResetAccountActivity(Activity activity, int ebBindClientSource, int findType,
                                   long countDownTime);

    /**
     * This differs from the int ebBindTypeParam overload only in its last type. An int argument
     * selects the type variant, so a countdown must be passed as a long.
     */
    void startAccountBindActivity(Activity activity, boolean languageFlag, String userName,
                                  String token, String secret, int ebBindClientSource,
                                  long countDownTime);


}
