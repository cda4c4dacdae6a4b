/*
 * Declares the prepare-token POST. Unlike the other bank interfaces here, its URL is fixed in the
 * annotation from two BankConnectionApi constants, which must stay compile-time constants, so
 * callers pass only the PrepareTokenModel body.
 */
package com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces;

import com.pelrolio.personalaccounting.application.connectToBank.model.PrepareTokenModel;
import com.pelrolio.personalaccounting.application.connectToBank.restfulApi.BankConnectionApi;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Headers;
import retrofit2.http.Body;

public interface BankPrepareToken {
    @POST(BankConnectionApi.BANK_API_DOMAIN_NAME + BankConnectionApi.BANK_API_PREPARE_TOKEN_ENDPOINT)
    @Headers("Content-Type: application/json")
    Call<PrepareTokenModel> prepareTokenAPI(@Body PrepareTokenModel prepareTokenModel);
}
