/*
 * Builds Retrofit service proxies for the bank endpoints, all on clients rooted at
 * BankConnectionApi.BANK_API_DOMAIN_NAME; BankConnectionApi calls one of these before each
 * request. Each call asks RetrofitClient for a client and creates a new proxy from it. Only the
 * terminal service uses getClientRxJava, which matches its Observable return type. The other four
 * use getClient and return Call objects that the caller enqueues.
 */
package com.pelrolio.personalaccounting.application.connectToBank.restfulApi;

import com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces.BankGetSession;
import com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces.BankGetSetting;
import com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces.BankGetTransactions;
import com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces.BankPrepareToken;
import com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces.CreateTerminalInfo;
import com.pelrolio.personalaccounting.application.restService.RetrofitClient;

public class BankApiUtils {
    /**
     * Keep this on the RxJava client, because sendTerminalInfo subscribes to the returned
     * Observable instead of enqueuing a Call.
     */
    public static CreateTerminalInfo postCreateTerminal() {
        return RetrofitClient.getClientRxJava(BankConnectionApi.BANK_API_DOMAIN_NAME).create(CreateTerminalInfo.class);
    }

    public static BankGetSession bankGetSession() {
        return RetrofitClient.getClient(BankConnectionApi.BANK_API_DOMAIN_NAME).create(BankGetSession.class);
    }
    public static BankGetSetting bankGetSetting() {
        return RetrofitClient.getClient(BankConnectionApi.BANK_API_DOMAIN_NAME).create(BankGetSetting.class);
    }
    public static BankPrepareToken bankPrepareToken() {
        return RetrofitClient.getClient(BankConnectionApi.BANK_API_DOMAIN_NAME).create(BankPrepareToken.class);
    }


    public static BankGetTransactions bankGetTransactions() {
        return RetrofitClient.getClient(BankConnectionApi.BANK_API_DOMAIN_NAME).create(BankGetTransactions.class);
    }
}
