package com.prisadex.lealcoach.net.interceptor;

import com.prisadex.lealcoach.log.LLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its response. The body is read through peekBody, so the caller can still
 * read it.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "LoggingInterceptor";
    private static final long MAX_LOGGED_BODY = 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LLog.d(TAG, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000;
        LLog.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        LLog.d(TAG, response.peekBody(MAX_LOGGED_BODY).string());
        return response;
    }
}
