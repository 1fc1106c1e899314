package com.calmeto.bindandretrieve.constant;

/**
 * 常量类
 */

public class BindConstant {
    /**
     * 手机号
     */
    public final static int BIND_TYPE_PHONE = 0;

    /**
     * 邮箱
     */
    public final static int BIND_TYPE_EMAIL = 1;

    /**
     * The string keys use the same "eb" prefix as the Intent extra keys in ResetPasswordActivity.
     */
    public final static String BIND_SHOW_SINGLE_ACTION = "ebShowSingleAction";

    public final static String BING_TYPE_PARAM = "ebBindTypeParam";

    public final static String EXTRA_BIND_STATUS_TYPE = "ebBindStatusType";

    public final static String BING_COUNT_DOWN_TIME = "ebCountDownTime";

    public final static String CLIENT_SOURCE = "ebBindClientSource";

    public final static String URL_TOKEN = "ebBindUrlToken";

    public final static String URL_SECRET = "ebBindUrlSecret";

    public final static String USER_NAME = "ebBindUserName";

    /**
     * The status values 2 and 3 differ from the type values 0 and 1, so the two kinds of code
     * cannot match each other if they are compared.
     */
    public final static int BIND_TYPE_STATUS_PHONE = 2;

    public final static int BIND_TYPE_STATUS_EMAIL = 3;
}
