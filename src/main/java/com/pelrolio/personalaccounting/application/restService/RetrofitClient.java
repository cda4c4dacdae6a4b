/*
 * Lazily builds and caches two Retrofit instances that share one OkHttpClient. getClient uses only
 * the Gson converter, while getClientRxJava also adds the RxJava2 call adapter so services can
 * return RxJava types. The shared client applies 15-second connect, write and read timeouts and
 * logs each call at BASIC level.
 */
package com.pelrolio.personalaccounting.application.restService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

public class RetrofitClient {

    /**
     * retrofitRxJava is the cache filled by getClient, and retrofit is the one filled by
     * getClientRxJava. The url of the first call to each getter becomes its base URL, and later
     * urls are not used.
     */
    private static Retrofit retrofit, retrofitRxJava;
    private final static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    private final static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build();

    public static Retrofit getClient(String url) {
        if (retrofitRxJava == null) {
            retrofitRxJava = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitRxJava;
    }

    public static Retrofit getClientRxJava(String url) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
