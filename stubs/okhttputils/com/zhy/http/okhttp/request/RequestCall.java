package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' RequestCall: runs the request on okhttp3's dispatcher and hands
 * onBefore, the result or the error, then onAfter to the callback on the main thread.
 */
public class RequestCall {
    private final Request request;
    /** The app gives no request an id: every callback gets 0. */
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * A null callback throws here, unlike okhttputils, which falls back to a default callback.
     * Success is judged by isSuccessful alone, not by a check the callback can override.
     */
    public <T> void execute(final Callback<T> cb) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        cb.onBefore(request, id);
        Call call = utils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                utils.runOnMain(() -> {
                    cb.onError(call, e, id);
                    cb.onAfter(id);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        throw new IOException("Canceled");
                    }
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    T result = cb.parseNetworkResponse(response, id);
                    utils.runOnMain(() -> {
                        cb.onResponse(result, id);
                        cb.onAfter(id);
                    });
                } catch (Exception e) {
                    utils.runOnMain(() -> {
                        cb.onError(call, e, id);
                        cb.onAfter(id);
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
