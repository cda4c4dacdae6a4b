/*
 * Returns per-account totals for one wallet over a caller-given date range as a cursor. getQuery
 * forwards to a private method that checks the URI and the key and reads the start and end dates
 * from the first two projection entries. It builds a filter from the global settings and hands it
 * to AccTransactionAccountViewDAO, which returns top-level accounts with their child accounts
 * attached. CPAccountDAO turns that list into a MatrixCursor, and the getNoData() cursor stands in
 * when the conversion yields null.
 */
package com.pelrolio.personalaccounting.database.ContentProvider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionAccountViewDAO;
import com.pelrolio.personalaccounting.database.DAO.CPAccountDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;

import java.util.List;

public class PieChartLibrary extends BaseContentProviderLibrary {

    private MatrixCursor getPieChartData(Uri uri, String[] projection, String walletId, String appWidgetId) {
        if (uri == null || appWidgetId == null) return null;
        // callers must pass the shared access key in the sort-order argument
        String authKey = "3w2ACgS25B5DgY72ZIYFeLxhnXxY2pfU";
        if (!appWidgetId.equals(authKey)) return null;
        // projection carries the start and end dates
        if (projection.length < 2)
            return null;
        // The dates are passed on as the raw projection strings without being parsed, so their
        // form must suit the RegGeDate comparison.
        String group = getPieChartFilter(projection[0], projection[1], walletId);
        // The list holds parent accounts, each carrying its children, ordered by amount ascending.
        List<AccTransactionViewByAccount> resultList = AccTransactionAccountViewDAO.selectAccountMasterView(group);
        MatrixCursor cursor = CPAccountDAO.manageData(resultList, getContext(), uri);
        if (cursor == null)
            cursor = getNoData();
        return cursor;
    }

    private String getPieChartFilter(String startDate, String endDate, String walletId) {
        FilterGroup group = new FilterGroup();
        // As in the last-five query, SMS visibility depends on the globally active wallet's
        // currency type, not on walletId.
        if (!GlobalParams.isSettingReadSmsBank() || GlobalParams.getActiveWallet().getCurrencyTypeId() > 3) {
            group.add("GeneralReferenceId", "not like", "%sms_transaction%");
        }
        if (!GlobalParams.isSettingShowBankTransferTransactions()) {
            group.add("GeneralReferenceId", "not like", "%bank_transaction%");
        }
        if (!GlobalParams.isSettingShowInternalTransferTransactions()) {
            group.add("Tag", "not like", "%transfer_internal%");
        }
        if (!GlobalParams.isSettingShowTransferBetweenWalletTransactions()) {
            group.add("Tag", "not like", "%transfer_between_wallets%");
        }
        group.add("RegGeDate", ">=", startDate);
        group.add("RegGeDate", "<=", endDate);
        group.add("WalletId", "=", walletId);
        group.add("Tag", "not like", "%transfer_internal%");
        group.add("Tag", "not like", "%transfer_between_wallets%");
        group.add("Tag", "not like", "%exclude_report%");
        // Besides matching walletId, this also keeps out rows whose WalletId is empty.
        group.add("WalletId", "<>", "");
        group.add("AccountGroupId", "=", Long.valueOf(2L));
        return group.getFilterString();
    }

    @Override
    public Cursor getQuery(Uri uri, String[] projection, String walletId, String[] selectionArgs, String appWidgetId) {
        // The first two projection entries are the date range here, not column names.
        return getPieChartData(uri, projection, walletId, appWidgetId);
    }
}
