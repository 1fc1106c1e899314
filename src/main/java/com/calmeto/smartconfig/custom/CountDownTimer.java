package com.calmeto.smartconfig.custom;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：在主线程上每隔 countDownInterval 毫秒回调一次 onTick，到时回调 onFinish。
 * start、cancel 可以在任何线程调用；再次 start 会从头开始计时。
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 到时的时刻（SystemClock.elapsedRealtime） */
    private long stopTimeInFuture;
    private boolean cancelled = true;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    cancelled = true;
                    onFinish();
                    return;
                }
                onTick(millisLeft);
                handler.postDelayed(this, Math.min(millisLeft, countDownInterval));
            }
        }
    };

    /**
     * @param millisInFuture 总时长，毫秒
     * @param countDownInterval onTick 的间隔，毫秒
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public synchronized void start() {
        handler.removeCallbacks(tick);
        cancelled = false;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
    }

    public synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    /**
     * @param millisUntilFinished 距离结束还有多少毫秒
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
