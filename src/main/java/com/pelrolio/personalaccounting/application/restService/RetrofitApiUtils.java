/*
 * Creates Retrofit service proxies for the two data-analysis interfaces from the client that
 * RetrofitClient.getClient returns. Both calls pass the same base URL. Because getClient caches
 * its first Retrofit, the two proxies share that instance and its OkHttpClient.
 */
package com.pelrolio.personalaccounting.application.restService;

import com.pelrolio.personalaccounting.application.restService.retrofitInterfaces.DataAnalysisGetToken;
import com.pelrolio.personalaccounting.application.restService.retrofitInterfaces.DataAnalysisSendData;

class RetrofitApiUtils {
    public RetrofitApiUtils() {
    }

    public static DataAnalysisGetToken dataAnalysisGetToken() {
        return RetrofitClient.getClient("https://backend.example").create(DataAnalysisGetToken.class);
    }

    public static DataAnalysisSendData dataAnalysisSendUser(){
        return RetrofitClient.getClient("https://backend.example").create(DataAnalysisSendData.class);
    }
}
