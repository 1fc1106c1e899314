package com.calmeto.wificonfig.Link.extra;

/**
 * 倒计时：每 countDownInterval 毫秒回调 onTick，到时回调 onFinish（主线程）；start() 重新计时，cancel() 停止
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
