/*
 * Turns a collector reply or a final timeout into one Message for the page's Handler. The caller
 * reads getRetries to decide how often to resend before calling onFailure.
 */
package com.calmeto.wificonfig.Link.collector;

import android.os.Handler;

import com.calmeto.wificonfig.Link.modbus.ModBusMsg;

/**
 * 把数采器的应答交给页面的 Handler：Message.what 为构造时给的 what，arg1 为 0 表示收到应答（obj 为应答），
 * 1 表示重发 retries 次后仍无应答（obj 为 null）
 */
public class DefaultResponseHandler {

    private final int what;

    private final int retries;

    private final Handler handler;

    public DefaultResponseHandler(int what, int retries, Handler handler) {
        this.what = what;
        this.retries = retries;
        this.handler = handler;
    }

    /** 无应答时最多重发的次数 */
    public int getRetries() {
        return retries;
    }

    public void onResponse(ModBusMsg response) {
        // The message is delivered on the Handler's own thread, so the page can update views in
        // handleMessage.
        handler.obtainMessage(what, 0, 0, response).sendToTarget();
    }

    public void onFailure() {
        // arg1 = 1 with no obj marks that every retry went unanswered.
        handler.obtainMessage(what, 1, 0, null).sendToTarget();
    }
}
