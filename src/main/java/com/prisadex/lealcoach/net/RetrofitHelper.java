/*
 * Supplies the app's ApiService proxy over OkHttp, with a shared Gson that parses dates as
 * yyyy-MM-dd HH:mm:ss. getInstance must run first: it creates the single helper and the Gson, then
 * lets setBaseUrl choose the base URL through a reachability check of AppConstants.BASE_URL.
 * getApi hands that URL to configRetrofit, which joins the Gson and a client from getBuilder in a
 * new Retrofit.
 */
package com.prisadex.lealcoach.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.net.interceptor.LoggingInterceptor;
import com.prisadex.lealcoach.net.interceptor.LogoutInterceptor;
import com.prisadex.lealcoach.utils.NetWorkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit帮助类
 */

public class RetrofitHelper {

    private static RetrofitHelper mRetrofitHelper;
    private static Gson gson;
    private Retrofit retrofit;
    private ApiService mApiService;
    private static final int DEFAULT_TIMEOUT = 10;
    private static Context context;
    private static String baseUrl;

    /**
     * The context is replaced on every call, even once the instance exists, and interceptors built
     * later in getBuilder receive whichever context was passed last.
     */
    public static RetrofitHelper getInstance(Context context) {
        RetrofitHelper.context = context;
        if (mRetrofitHelper == null) {
            synchronized (RetrofitHelper.class) {
                mRetrofitHelper = new RetrofitHelper();
                gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create();
                mRetrofitHelper.setBaseUrl();
            }
        }
        return mRetrofitHelper;
    }

    @SuppressWarnings("unchecked")
    public <T> T configRetrofit(Class<T> service, String baseUrl) {
        // Each call builds a new Retrofit and OkHttpClient and overwrites the retrofit field;
        // Retrofit rejects a null base URL or one whose path lacks a trailing slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(getSimpleClient())
                .build();
        return (T) retrofit.create(ApiService.class);
    }

    /**
     * Reads and writes time out after 10 seconds and connects after 12; application interceptors
     * run in the order added, so LogoutInterceptor sees each call before LoggingInterceptor.
     */
    private OkHttpClient.Builder getBuilder() {
        return new OkHttpClient.Builder()
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_TIMEOUT + 2, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .sslSocketFactory(new SslContextFactory().getSslSocket().getSocketFactory())
                .addInterceptor(new LogoutInterceptor(context))
                .addInterceptor(new LoggingInterceptor());

    }

    // 主地址不可用时改用备用地址
    public void setBaseUrl() {
        NetWorkUtils.isNetWorkAvailableOfGet(AppConstants.BASE_URL, new Comparable<Boolean>() {
            @Override
            public int compareTo(Boolean available) {
                // baseUrl stays null until this callback runs, and until then getApi cannot build
                // Retrofit.
                if (available)
                    baseUrl = AppConstants.BASE_URL;
                else
                    baseUrl = "https://api-backup.example/";
                return 0;
            }
        });
    }

    public OkHttpClient getSimpleClient() {
        return getBuilder().build();
    }

    public ApiService getApi() {
        return mApiService == null ? configRetrofit(ApiService.class, baseUrl) : mApiService;
    }

}
