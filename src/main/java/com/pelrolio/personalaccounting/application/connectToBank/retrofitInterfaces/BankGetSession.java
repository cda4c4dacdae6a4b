/*
 * Declares a JSON POST of a GetSessionModel to a caller-supplied URL, with the reply parsed into
 * GetSessionModel as well; BankConnectionApi passes its getsession URL.
 */
package com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces;

import com.pelrolio.personalaccounting.application.connectToBank.model.GetSessionModel;

import retrofit2.http.Url;
import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Headers;
import retrofit2.http.Body;

public interface BankGetSession {
    @Headers("Content-Type: application/json")
    @POST
    Call<GetSessionModel> getTokenWithSessionId(@Url String bankGetAuthenticationTokenUrl, @Body GetSessionModel getSessionModel);
}
