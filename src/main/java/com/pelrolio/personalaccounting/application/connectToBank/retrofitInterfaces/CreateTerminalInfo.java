package com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces;

import com.pelrolio.personalaccounting.application.connectToBank.model.TerminalInfoModel;

import unnamed.gj1;
import unnamed.hl2;
import unnamed.nm1;
import unnamed.nq0;
import unnamed.of;

/**
 * Returns gj1 rather than li. BankApiUtils builds it from getClientRxJava, unlike the other
 * interfaces.
 */
public interface CreateTerminalInfo {
    @nq0( "Content-Type: application/json")
    @nm1
    gj1<TerminalInfoModel> postTerminalInfo(@hl2 String bankPostCreateTerminal, @of TerminalInfoModel terminalInfoModel);
}
