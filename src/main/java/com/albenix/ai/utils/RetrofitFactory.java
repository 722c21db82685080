/*
 * Hands out one shared Retrofit instance for the API interfaces and rebuilds it only when the
 * configured host changes. Every instance reuses a single OkHttpClient with 15-second timeouts and
 * returns RxJava 2 types.
 */
package com.albenix.ai.utils;

import com.albenix.ai.config.Configs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 功能：Retrofit 工厂
 */
public class RetrofitFactory {

    private static final long TIMEOUT_SECONDS = 15;

    /**
     * sClient outlives host changes, so its connection pool and timeouts are shared by every
     * Retrofit instance built here.
     */
    private static OkHttpClient sClient;
    private static Retrofit sRetrofit;
    /**
     * The host sRetrofit was built for; it is compared with Configs.HOST on each call.
     */
    private static String sHost;

    /**
     * Configs.HOST is read on every call, so a reassigned host takes effect at the next call. The
     * scalars converter comes before Gson, so String replies (aliAppPay, tips) arrive unparsed.
     */
    public static synchronized Retrofit getRetrofit() {
        // Configs.HOST must not be null, since equals is called on it. Retrofit also rejects a
        // base URL whose path does not end in '/'.
        String host = Configs.HOST;
        if (sRetrofit == null || !host.equals(sHost)) {
            if (sClient == null) {
                sClient = new OkHttpClient.Builder()
                        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .build();
            }
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(sClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // Stored only after the build succeeds, so a failed build is retried on the next call.
            sHost = host;
        }
        return sRetrofit;
    }
}
