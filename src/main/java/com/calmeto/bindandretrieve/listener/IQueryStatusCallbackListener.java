package com.calmeto.bindandretrieve.listener;

import com.calmeto.bindandretrieve.bean.UserBeanRsp;
import com.calmeto.commonlib.bean.Rsp;

/**
 * @details: 查询账号绑定和找回账号状态时的回调接口
 */
public interface IQueryStatusCallbackListener {
    /** 成功查询到指定账号的配置信息 **/
    void querySuccess(UserBeanRsp userBeanRsp);

    /** 查询失败 **/
    void queryFailed(Rsp rsp);
}
