/*
 * Retrofit interface that POSTs a Gson JsonObject batch as JSON to /api/v1/batch_insertion and
 * returns the reply as a raw JsonObject.
 */
package com.pelrolio.personalaccounting.application.restService.retrofitInterfaces;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import com.google.gson.JsonObject;

public interface DataAnalysisSendData {
    @Headers({"Content-Type: application/json"})
    @POST("/api/v1/batch_insertion")
    Call<JsonObject> postUserDataAnalysis(@Body JsonObject analysisBatch);

}
