/*
 * Builds one OkHttpClient with 15 s connect and 30 s read and write timeouts, plus an interceptor
 * that adds Accept-Language. It hands the same instance to every caller.
 */
package com.auto.pad.net.request.okhttp;

import android.text.TextUtils;

import com.auto.pad.base.AppData;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * <p>
 *     The one OkHttpClient shared by the app's Retrofit calls, uploads and sockets.
 * </p>
 */
public class OkHttp {

    private static final long CONNECT_TIMEOUT_S = 15;
    private static final long READ_WRITE_TIMEOUT_S = 30;

    /**
     * The holder is initialised on the first getDefaultOkHttpClient call, and the JVM runs that
     * only once, so every caller gets this one client.
     */
    private static final class InstanceHolder {
        static final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_S, TimeUnit.SECONDS)
                .readTimeout(READ_WRITE_TIMEOUT_S, TimeUnit.SECONDS)
                .writeTimeout(READ_WRITE_TIMEOUT_S, TimeUnit.SECONDS)
                // The language LanguageManager last set goes out as Accept-Language.
                .addInterceptor(chain -> {
                    // Read on each request, so a language change applies to later calls; an empty
                    // value adds no header, and a header the request already set is kept.
                    String language = AppData.sLanguageHeader;
                    Request request = chain.request();
                    if (!TextUtils.isEmpty(language) && request.header("Accept-Language") == null) {
                        request = request.newBuilder().header("Accept-Language", language).build();
                    }
                    return chain.proceed(request);
                })
                .build();
    }

    public static OkHttpClient getDefaultOkHttpClient() {
        return InstanceHolder.client;
    }
}
