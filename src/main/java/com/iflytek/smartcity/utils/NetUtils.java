/*
 * Sends one asynchronous HTTP request with OkHttp and passes the outcome to the caller's Callback.
 * A non-null paramsPost, even an empty string, makes it a POST with that text as a JSON body; null
 * makes it a GET. When header is non-null, Headers.of turns the map into the request's headers.
 */
package com.iflytek.smartcity.utils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NetUtils {

    /**
     * 异步发送请求，paramsPost不为空时发送post请求，否则发送get请求
     *
     * @param url
     * @param paramsPost
     * @param header
     * @param callback
     */
    public static void nonSyncPost(String url, String paramsPost, Map header, Callback callback) {
        // A new client is built on each call, so calls share no connection pool; each client has
        // LogInterceptor, 10-second connect, read and write timeouts, and no retry on connection
        // failure.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LogInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request request;
        if (paramsPost != null) {
            RequestBody requestBody = RequestBody.create(JSON, paramsPost);
            if (header != null) {
                request = new Request.Builder().headers(Headers.of(header)).url(url).post(requestBody).build();
            } else {
                request = new Request.Builder().url(url).post(requestBody).build();

            }
        } else {
            if (header != null) {
                request = new Request.Builder().headers(Headers.of(header)).get().url(url).build();
            } else {
                request = new Request.Builder().get().url(url).build();
            }
        }
        try {
            // enqueue returns at once; network errors reach callback.onFailure on an OkHttp worker
            // thread rather than the main thread, and only exceptions thrown by enqueue itself
            // land in this catch.
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
