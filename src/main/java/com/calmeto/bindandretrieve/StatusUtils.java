/*
 * Asks the server for an account's bind state with one asynchronous GET whose URL HttpUtils builds
 * from the token, secret, client source and the queryAccountInfo action. It then reports the
 * parsed UserBeanRsp or the failure to the listener.
 */
package com.calmeto.bindandretrieve;

import android.content.Context;

import com.calmeto.bindandretrieve.bean.UserBeanRsp;
import com.calmeto.bindandretrieve.listener.IQueryStatusCallbackListener;
import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.utils.HttpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class StatusUtils {



    /**
     * Invalid arguments and server exceptions reach queryFailed, and success reaches querySuccess.
     * A transport error reaches queryFailed with null.
     */
    public static void queryBindStatus(Context context, String secret, String token, int clientSource,IQueryStatusCallbackListener callbackListener){
        // All four arguments are required; with a null listener nothing is sent and nothing is
        // reported.
        if (context != null && secret != null && token != null && callbackListener != null){
            String url = HttpUtils.getHttpUrl(context, "&action=queryAccountInfo", token, secret, clientSource);
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new ServerJsonGenericsCallback<UserBeanRsp>() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // The exception is only printed, so the listener sees null here just
                            // as it does for invalid arguments and cannot tell the two apart.
                            callbackListener.queryFailed(null);
                        }

                        @Override
                        public void onServerRspSuccess(UserBeanRsp response, int id) {
                            callbackListener.querySuccess(response);
                        }

                        @Override
                        public void onServerRspException(Rsp response, int id) {
                            // A server-side error carries the Rsp, so only this path gives
                            // queryFailed a possibly non-null argument.
                            callbackListener.queryFailed(response);
                        }
                    });
        }else{
            if (callbackListener != null){
                callbackListener.queryFailed(null);
            }
        }
    }
}
