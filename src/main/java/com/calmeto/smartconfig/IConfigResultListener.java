package com.calmeto.smartconfig;

/**
 * 配网结果监听器
 */
public interface IConfigResultListener {
    /** 收到数采器的回复：配网成功（在监听线程上回调） */
    void onConfigSuccess();

    /** 倒计时结束仍未收到回复：配网超时（在主线程上回调） */
    void onConfigTimeout();
}
