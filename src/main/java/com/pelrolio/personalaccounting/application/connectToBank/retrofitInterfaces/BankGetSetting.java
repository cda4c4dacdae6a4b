/*
 * Declares a JSON POST to a caller-supplied URL with a JSONObject body and a BankSettingModel
 * reply; BankConnectionApi calls it with its setting URL and an empty object.
 */
package com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces;

import com.pelrolio.personalaccounting.application.connectToBank.model.BankSettingModel;

import org.json.JSONObject;

import retrofit2.http.Url;
import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Headers;
import retrofit2.http.Body;

public interface BankGetSetting {
    @Headers("Content-Type: application/json")
    @POST
    Call<BankSettingModel> getBankSetting(@Url String bankGetBankSettingUrl, @Body JSONObject jsonObject);
}
