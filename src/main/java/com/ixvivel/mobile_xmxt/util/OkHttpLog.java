package com.ixvivel.mobile_xmxt.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * OkHttp interceptor that logs each request (method, url, body) and its response (code, body)
 * under the given tag. The response body is read once and handed on unchanged.
 */
public class OkHttpLog implements Interceptor {

    private final String tag;

    public OkHttpLog(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        Log.i(tag, request.method() + " " + request.url() + " " + body);
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            Log.i(tag, response.code() + " " + request.url());
            return response;
        }
        MediaType type = responseBody.contentType();
        String text = responseBody.string();
        Log.i(tag, response.code() + " " + request.url() + " " + text);
        return response.newBuilder().body(ResponseBody.create(type, text)).build();
    }
}
