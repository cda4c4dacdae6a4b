package com.pelrolio.personalaccounting.application.restService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import unnamed.fp0;
import unnamed.kz1;
import unnamed.ly1;

public class RetrofitClient {

    /**
     * getClient fills retrofitRxJava and getClientRxJava fills retrofit.
     */
    private static ly1 retrofit, retrofitRxJava;
    private final static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    /**
     * One shared client with three 15-second settings and BASIC logging, used by both builders.
     */
    private final static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .d(15, TimeUnit.SECONDS)
            .k(15, TimeUnit.SECONDS)
            .h(15, TimeUnit.SECONDS)
            .a(interceptor)
            .build();

    /**
     * Built once. Later calls ignore url and return the first instance.
     */
    public static ly1 getClient(String url) {
        if (retrofitRxJava == null) {
            retrofitRxJava = new ly1.b()
                    .c(url)
                    .g(okHttpClient)
                    .b(fp0.f())
                    .e();
        }
        return retrofitRxJava;
    }

    public static ly1 getClientRxJava(String url) {
        if (retrofit == null) {
            retrofit = new ly1.b()
                    .c(url)
                    .g(okHttpClient)
                    .b(fp0.f())
                    .a(kz1.d())
                    .e();
        }
        return retrofit;
    }
}
