/*
 * Retrofit interface that POSTs a DataAnalysisToken as a JSON body to
 * /api/v1/get_token_batch_insertion and deserializes the reply into a DataAnalysisToken.
 */
package com.pelrolio.personalaccounting.application.restService.retrofitInterfaces;

import com.pelrolio.personalaccounting.database.model.retrofitModel.AnalysisData.DataAnalysisToken;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DataAnalysisGetToken {
    @Headers({"Content-Type: application/json"})
    @POST("/api/v1/get_token_batch_insertion")
    Call<DataAnalysisToken> getUserTokenList(@Body DataAnalysisToken token);
}
