/*
 * Provides Retrofit instances that parse JSON bodies with Gson and return RxJava 2 types, all
 * built on the client from OkHttp.getDefaultOkHttpClient. One shared instance uses the configured
 * base URL and is created lazily on the first getRetrofit call; buildUploadRetrofit builds a fresh
 * instance on every call for the base URL it is given.
 */
package com.auto.pad.net.request.retrofit;

import com.auto.pad.manager.ConfigManager;
import com.auto.pad.net.request.okhttp.OkHttp;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <p>
 *     Retrofit 框架接口请求管理
 * </p>
 */

public class RetrofitManager {

    private static final String TAG = "RetrofitManager";
    /**
     * The JVM loads this holder only when getInstance first touches it, so the singleton is
     * created lazily and once, without explicit locking.
     */
    private static final class InstanceHolder {
        static final RetrofitManager instance = new RetrofitManager();
    }

    private static RetrofitManager getInstance() {
        return InstanceHolder.instance;
    }

    private Retrofit mRetrofit;

    private RetrofitManager() {
        // The base URL is read from the config only here, so a later config change does not reach
        // the shared instance.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ConfigManager.INSTANCE.getConfig().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttp.getDefaultOkHttpClient())
                .build();
    }

    public static Retrofit getRetrofit() {
        return getInstance().mRetrofit;
    }

    /**
     * 上传文件
     * @param baseUrl
     * @return
     */
    public static Retrofit buildUploadRetrofit(String baseUrl) {
        return new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(OkHttp.getDefaultOkHttpClient())
            .build();
    }
}
