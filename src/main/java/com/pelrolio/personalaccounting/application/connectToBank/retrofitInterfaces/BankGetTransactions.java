package com.pelrolio.personalaccounting.application.connectToBank.retrofitInterfaces;

import com.pelrolio.personalaccounting.application.connectToBank.model.GetUserTransactionsModel;

import java.util.ArrayList;

import unnamed.hl2;
import unnamed.li;
import unnamed.nm1;
import unnamed.nq0;
import unnamed.of;

/**
 * The reply is a bare list of GetUserTransactionsModel.TransactionsList, while the same model's
 * outer type carries the request fields.
 */
public interface BankGetTransactions {
    @nq0("Content-Type: application/json")
    @nm1
    li<ArrayList<GetUserTransactionsModel.TransactionsList>> getUserTransactions(@hl2 String bankGetUserTransactionsUrl, @of GetUserTransactionsModel getUserTransactionsModel);
}
