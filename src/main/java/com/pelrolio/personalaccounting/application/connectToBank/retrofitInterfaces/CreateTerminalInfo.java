package com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces;

import com.pelrolio.personalaccounting.application.connectToBank.model.TerminalInfoModel;

import io.reactivex.Observable;
import retrofit2.http.Url;
import retrofit2.http.POST;
import retrofit2.http.Headers;
import retrofit2.http.Body;

/**
 * Returns Observable rather than Call. BankApiUtils builds it from getClientRxJava, unlike the other
 * interfaces.
 */
public interface CreateTerminalInfo {
    @Headers( "Content-Type: application/json")
    @POST
    Observable<TerminalInfoModel> postTerminalInfo(@Url String bankPostCreateTerminal, @Body TerminalInfoModel terminalInfoModel);
}
