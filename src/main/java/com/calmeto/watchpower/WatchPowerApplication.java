/*
 * Sets up the shared OkHttpUtils client with 10-second connect and read timeouts and initializes
 * EToastUtils once at process start, before any activity runs.
 */
package com.calmeto.watchpower;

import android.app.Application;

import com.mic.etoast2.EToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 应用入口：初始化网络请求客户端与Toast
 */
public class WatchPowerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build());
        EToastUtils.init(this);
    }
}
