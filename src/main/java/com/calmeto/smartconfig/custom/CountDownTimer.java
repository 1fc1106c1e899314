package com.calmeto.smartconfig.custom;

/**
 * 倒计时，即 android.os.CountDownTimer：在创建它的线程（主线程）上每隔 countDownInterval 毫秒回调一次 onTick，
 * 到时回调 onFinish。start、cancel 可以在任何线程调用；start 重设到时时刻（先 cancel 才清掉排着的回调）。
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    /**
     * @param millisInFuture 总时长，毫秒
     * @param countDownInterval onTick 的间隔，毫秒
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
