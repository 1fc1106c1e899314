package com.calmeto.watchpower.bean;

import com.calmeto.bindandretrieve.bean.UserBeanRsp;

/**
 * 账户信息
 */
public class UserBean extends UserBeanRsp {
}
