package com.calmeto.wificonfig.Link.extra;

/**
 * 倒计时，即 smartconfig 的 CountDownTimer：每 countDownInterval 毫秒在主线程回调 onTick，到时回调 onFinish；
 * start() 重新计时，cancel() 停止
 */
public abstract class CountDownTimer extends com.calmeto.smartconfig.custom.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
