package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils' POST form builder: a multipart body with the files added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public PostFormBuilder addFile(String name, String filename, File file) {
        String type = URLConnection.guessContentTypeFromName(filename);
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        multipart.addFormDataPart(name, filename, RequestBody.create(mediaType, file));
        return this;
    }

    @Override
    public RequestCall build() {
        // With no file added, okhttp3 rejects the empty multipart body here, while okhttputils
        // would send a plain form.
        return call(new Request.Builder().url(url).post(multipart.build()));
    }
}
