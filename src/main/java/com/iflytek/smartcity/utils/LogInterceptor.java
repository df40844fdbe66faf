/*
 * OkHttp interceptor that logs each request before sending it, then its status code, url and
 * elapsed milliseconds.
 */
package com.iflytek.smartcity.utils;

import com.iflytek.framebase.utils.ScLogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call NetUtils makes: method, url, answer code and time taken.
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "NetUtils";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        ScLogUtil.d(TAG, request.method() + " " + request.url());
        // If proceed throws, the exception propagates and no second line is logged; the time
        // covers the rest of the chain.
        Response response = chain.proceed(request);
        ScLogUtil.d(TAG, response.code() + " " + request.url() + " " + (System.currentTimeMillis() - start) + "ms");
        return response;
    }
}
