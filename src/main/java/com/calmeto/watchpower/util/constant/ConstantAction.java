package com.calmeto.watchpower.util.constant;

/**
 * 页面间的消息与参数名
 */
public class ConstantAction {

    /** 头像等用户信息已修改，"我的"页面重新加载 */
    public static final String ADMIN_MSG_REFERSH = "admin_msg_refresh";

    /** 网络检测失败的消息 */
    public static final String NET_ERR_MAIN = "WP_NET_ERR_BROADCAST_RECEIVER_MAIN";

    /** 打开电站页面时传入的PlantBean */
    public static final String EXTRA_PLANT_BEAN = "plant_bean_param";
}
