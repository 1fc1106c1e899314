package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/**
 * Stand-in for okhttputils' GET builder.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        // Unlike the library's GetBuilder, which can also add query params and headers, this
        // builds from url alone.
        return call(new Request.Builder().url(url).get());
    }
}
