package com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces;

import com.pelrolio.personalaccounting.application.connectToBank.model.PrepareTokenModel;
import com.pelrolio.personalaccounting.application.connectToBank.restfulApi.BankConnectionApi;

import unnamed.li;
import unnamed.nm1;
import unnamed.nq0;
import unnamed.of;

/**
 * The only interface whose address is fixed in its annotation rather than passed in. It joins two
 * BankConnectionApi constants at compile time.
 */
public interface BankPrepareToken {
    @nm1(BankConnectionApi.BANK_API_DOMAIN_NAME + BankConnectionApi.BANK_API_PREPARE_TOKEN_ENDPOINT)
    @nq0("Content-Type: application/json")
    li<PrepareTokenModel> prepareTokenAPI(@of PrepareTokenModel prepareTokenModel);
}
