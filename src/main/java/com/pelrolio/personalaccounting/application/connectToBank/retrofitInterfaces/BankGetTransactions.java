/*
 * Declares a JSON POST of a GetUserTransactionsModel to a caller-supplied URL, with the reply
 * parsed as a list of GetUserTransactionsModel.TransactionsList; BankConnectionApi passes its
 * statement URL.
 */
package com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces;

import com.pelrolio.personalaccounting.application.connectToBank.model.GetUserTransactionsModel;

import java.util.ArrayList;

import retrofit2.http.Url;
import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Headers;
import retrofit2.http.Body;

public interface BankGetTransactions {
    @Headers("Content-Type: application/json")
    @POST
    Call<ArrayList<GetUserTransactionsModel.TransactionsList>> getUserTransactions(@Url String bankGetUserTransactionsUrl, @Body GetUserTransactionsModel getUserTransactionsModel);
}
