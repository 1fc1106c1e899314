package com.calmeto.bindandretrieve.net;

import com.calmeto.commonlib.bean.Rsp;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * @details: 只处理没有解析dat的简单响应
 */
public abstract class ServerNoDataCallback extends StringCallback {
    @Override
    public void onResponse(String response, int id) {
        Rsp rsp = null;
        try {
            rsp = new Gson().fromJson(response, Rsp.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Gson returns null for an empty body, so an empty or unparseable body reaches
        // onServerRspException with null.
        if (rsp == null) {
            onServerRspException(null);
            return;
        }
        if (rsp.err == 0) {
            onServerRspSuccess();
        } else {
            onServerRspException(rsp);
        }
    }

    /**
     * Transport errors reach onServerRspException with null.
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        onServerRspException(null);
    }

    /**
     * Server返回正常
     */
    public abstract void onServerRspSuccess();

    /**
     * 异常Server返回码
     * @param rsp
     */
    public abstract void onServerRspException(Rsp rsp);
}
