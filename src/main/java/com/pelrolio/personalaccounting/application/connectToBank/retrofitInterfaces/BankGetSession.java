package com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces;

import com.pelrolio.personalaccounting.application.connectToBank.model.GetSessionModel;

import unnamed.hl2;
import unnamed.li;
import unnamed.nm1;
import unnamed.nq0;
import unnamed.of;

/**
 * The caller supplies the address: BankConnectionApi passes the full getsession URL each time.
 */
public interface BankGetSession {
    @nq0("Content-Type: application/json")
    @nm1
    li<GetSessionModel> getTokenWithSessionId(@hl2 String bankGetAuthenticationTokenUrl, @of GetSessionModel getSessionModel);
}
