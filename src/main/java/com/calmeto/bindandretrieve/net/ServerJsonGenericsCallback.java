/*
 * Parses a server JSON reply into the envelope fields err and desc plus an optional typed dat
 * object, then routes it to a success or exception hook. parseNetworkResponse runs first and fills
 * the shared serverRsp field, which onResponse later reads to choose the hook, so the two must run
 * in that order on the same instance. Subclasses supply the dat type through their declared type
 * argument.
 */
package com.calmeto.bindandretrieve.net;

import android.util.Log;

import com.calmeto.commonlib.bean.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @details: 封装自动解析Server返回JSON数据
 */
public abstract class ServerJsonGenericsCallback<T> extends Callback<T> {
    private Rsp serverRsp;

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        serverRsp = new Rsp();
        String responJson = response.body().string();
        //如果解析的是JSONP数据,取出效验回调的JSON
        if (responJson.contains("null(")) {
            // Keeps the text between the first "(" and the last character, so null({"err":0})
            // becomes {"err":0}; this relies on the wrapper ending in exactly one ")".
            responJson = responJson.substring(responJson.indexOf("(") + 1,
                    responJson.length() - 1);
        }
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(responJson);
        JSONObject jsonObj = jsonObject.optJSONObject("dat");
        Log.e("Callback","vss test:"+responJson);
        Rsp rsp = gson.fromJson(responJson,Rsp.class);
        //判断是否有"dat":{}字段
        int datIndex = responJson.indexOf("\"dat\"");
        serverRsp.err = rsp.err;
        serverRsp.desc = rsp.desc;
        // Without a "dat" object the entity is null, but err and desc are already copied so
        // onResponse can still route.
        if (datIndex < 0 || jsonObj == null) return null;
        T entity = null;
        try {
            // Reads T from the subclass's generic superclass, so the subclass must name a concrete
            // type directly, as in new ServerJsonGenericsCallback<Foo>(){}; otherwise the cast
            // throws and the exception leaves this method, since only JsonSyntaxException is
            // caught.
            Class<T> clz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];

            entity = gson.fromJson(jsonObj.toString(), clz);
            serverRsp.dat = entity;
        } catch (JsonSyntaxException e) {
            // A malformed dat leaves entity and serverRsp.dat null while err and desc stay set.
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public void onResponse(T response, int id) {
        try {

            //没有dat数据或正常服务器返回错误码时走该回调
            if (serverRsp.err != 0 || serverRsp.desc == null) {
                onServerRspException(serverRsp, id);
                return;
            }
            onServerRspSuccess(response,id);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 网络错误，需要时由子类处理
     */
    @Override
    public void onError(Call call, Exception e, int id) {
    }

    /**
     * 异常Server返回码
     *
     * @param serverRsp
     */
    public abstract void onServerRspException(Rsp serverRsp, int id);


    /**
     * Server返回正常
     */
    public abstract void onServerRspSuccess(T response, int id);
}
