/*
 * Ties BaseListAdapter to AccTransactionViewByDateMaster items and adds nothing else; all list
 * behaviour comes from the base class.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;

import com.pelrolio.personalaccounting.database.model.AccTransactionViewByDateMaster;

public class TransactionMasterDateMonthViewListAdapter extends BaseListAdapter<AccTransactionViewByDateMaster> {

    public TransactionMasterDateMonthViewListAdapter(Context ctx) {
        super(ctx);
    }
}
