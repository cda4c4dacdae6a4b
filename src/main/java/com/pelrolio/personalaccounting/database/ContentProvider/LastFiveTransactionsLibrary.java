/*
 * Returns a cursor of the five most recent qualifying transactions for one wallet. getQuery
 * forwards to a private method. That method returns null for a null URI or a mismatched key.
 * Otherwise it builds a filter string from the global settings and the wallet id and asks
 * AccTransactionDAO for five rows. CPLastTransactionDAO then turns those rows into a MatrixCursor,
 * and the base class's getNoData() cursor replaces a null result.
 */
package com.pelrolio.personalaccounting.database.ContentProvider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.CPLastTransactionDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;

public class LastFiveTransactionsLibrary extends BaseContentProviderLibrary {

    private MatrixCursor getLastFiveTransactions(Uri uri, String walletId, String appWidgetId) {
        if(uri == null || appWidgetId == null) return null;
        // callers must pass the shared access key in the sort-order argument
        String authKey = "3w2ACgS25B5DgY72ZIYFeLxhnXxY2pfU";
        // The comparison is exact and case-sensitive. Any mismatch returns null instead of
        // throwing, so the caller gets no cursor at all.
        if(!appWidgetId.equals(authKey)) return null;
        // The window runs from epoch 0 to the current time, so every earlier transaction of the
        // wallet qualifies and only the limit of 5 trims the result. Rows dated after this moment
        // are left out.
        MatrixCursor cursor = CPLastTransactionDAO.manageData(AccTransactionDAO.selectLastAccTransaction(5, getLastTransactionsFilter(0L, System.currentTimeMillis(), walletId)), getContext(), uri);
        if(cursor == null)
            cursor = getNoData();
        return cursor;
    }

    private String getLastTransactionsFilter(Long startDate, Long endDate, String walletId) {
        FilterGroup group = new FilterGroup();
        // The check reads the globally active wallet, not the walletId argument. SMS-derived rows
        // are hidden unless SMS reading is on and that wallet's currency type id is 3 or less. For
        // example, with reading on but a currency type of 4, they are still filtered out.
        if (!GlobalParams.isSettingReadSmsBank() || GlobalParams.getActiveWallet().getCurrencyTypeId() > 3) {
            group.add("GeneralReferenceId", "not like", "%sms_transaction%");
        }
        if (!GlobalParams.isSettingShowBankTransferTransactions()) {
            group.add("GeneralReferenceId", "not like", "%bank_transaction%");
        }
        group.add("RegGeDate", ">=", startDate);
        group.add("RegGeDate", "<=", endDate);
        group.add("WalletId", "=", walletId);
        // Transfer and exclude_report tags are excluded here whatever the transfer settings say.
        group.add("Tag", "not like", "%transfer_internal%");
        group.add("Tag", "not like", "%transfer_between_wallets%");
        group.add("Tag", "not like", "%exclude_report%");
        group.add("AccountGroupId", "=", Long.valueOf(2L));
        return group.getFilterString();
    }

    @Override
    public Cursor getQuery(Uri uri, String[] projection, String walletId, String[] selectionArgs, String appWidgetId) {
        // projection is ignored, and the time range is fixed rather than supplied by the caller.
        return getLastFiveTransactions(uri, walletId, appWidgetId);
    }
}
