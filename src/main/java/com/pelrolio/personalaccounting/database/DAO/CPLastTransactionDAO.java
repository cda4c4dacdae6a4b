/*
 * Turns lists of AccTransaction into MatrixCursor rows for a content provider and reads cursors
 * back into last-transaction view models. Before a row is written, its amount goes through
 * getTransactionAmount, which reads the active wallet from GlobalParams, may scale the amount down
 * and always formats it as text. Rows therefore carry the amount as a String, and cursorToData
 * reads it back as one. A failure in either public method is logged through L.e and rethrown as
 * RuntimeException.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.ApplicationVariablesHelper;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByLastTransactions;
import com.pelrolio.personalaccounting.database.model.Wallet;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurrencyFormatter;

public class CPLastTransactionDAO {

    // *****************************************************************************
    // Content Provider data
    // *****************************************************************************

    public interface Table {

        String COLUMN_TRANSACTION_ID = "TransactionId";
        String COLUMN_ACCOUNT_IMAGE_ID = "AccountImageId";
        String COLUMN_ACCOUNT_NAME = "AccountName";
        String COLUMN_AMOUNT = "Amount";
        String COLUMN_ACCOUNT_ID = "AccountId";
        String COLUMN_ACCOUNT_GROUP_ID = "GroupId";
        String COLUMN_REG_GE_DATE = "RegGeDate";
        String COLUMN_REG_FA_DATE = "RegFaDate";
        String COLUMN_PROJECT_ID = "ProjectId";
        String COLUMN_PEOPLE_ID = "PeopleId";
        String COLUMN_BANK_ID = "BankId";
        String COLUMN_GENERAL_REFERENCE_ID = "ProjectId";
        String COLUMN_WALLET_ID = "WalletId";
        String COLUMN_WALLET_NAME = "WalletName";

    }

    // *****************************************************************************
    // Local methods
    // *****************************************************************************

    private static MatrixCursor getMatrixCursor() {
        // addRow adds its values by position in this same order, so the two must change together.
        // cursorToData looks columns up by name.
        String[] fields = new String[]{
                Table.COLUMN_TRANSACTION_ID,
                Table.COLUMN_ACCOUNT_ID,
                Table.COLUMN_ACCOUNT_NAME,
                Table.COLUMN_ACCOUNT_IMAGE_ID,
                Table.COLUMN_ACCOUNT_GROUP_ID,
                Table.COLUMN_AMOUNT,
                Table.COLUMN_REG_GE_DATE,
                Table.COLUMN_REG_FA_DATE,
                Table.COLUMN_PROJECT_ID,
                Table.COLUMN_PEOPLE_ID,
                Table.COLUMN_BANK_ID,
                Table.COLUMN_GENERAL_REFERENCE_ID,
                Table.COLUMN_WALLET_ID,
                Table.COLUMN_WALLET_NAME
        };

        return new MatrixCursor(fields);
    }

    /**
     * Works like CPAccountDAO.convertImageId. An id with a slash has the text before its first '#'
     * replaced by the "icon" value looked up for that text, or by "ic_error" when the lookup
     * returns null.
     */
    private static String convertImageId(String id) {
        if (id.contains("/")) {
            String t = ApplicationVariablesHelper.getStringParameterValue(id.split("#")[0], "icon");

            if (t == null) {
                t = "ic_error";
            }
            id = id.replace(id.split("#")[0], t);
        }
        return id;
    }

    /**
     * The amount goes in as the formatted String from getTransactionAmount rather than as the raw
     * double. This is why cursorToData reads that column with getString.
     */
    private static void addRow(MatrixCursor cursor, AccTransaction item) {
        List<Object> values = new ArrayList<>();

        values.add(item.getAccTransactionId());
        values.add(item.getAccountId());
        values.add(item.getAccountName());
        values.add(convertImageId(item.getAccountImageId()));
        values.add(item.getAccountGroupId());
        values.add(getTransactionAmount(item.getAmount(), item.getAccountId()));
        values.add(item.getRegGeDate());
        values.add(item.getRegFaDate());
        values.add(item.getProjectId());
        values.add(item.getPeopleIds());
        values.add(item.getBankId());
        values.add(item.getGeneralReferenceId());
        values.add(item.getWalletId());
        values.add(item.getWalletName());

        cursor.addRow(values);
    }

    // SMS and bank transactions are scaled down for wallets of currency type 2 and 3
    private static String getTransactionAmount(double amount, String transactioId) {

        // The active wallet is read afresh on each call, so each row uses whatever wallet is
        // active while manageData runs. With no active wallet the amount is only formatted. The
        // scaling checks compare the second argument, which addRow fills with the account id,
        // against the two literal ids.
        Wallet activeWallet = GlobalParams.getActiveWallet();

        if(activeWallet != null && activeWallet.getCurrencyTypeId() == 2){
            if (transactioId.equals("sms_transaction") || transactioId.equals("bank_transaction")) {
                // Dividing and then casting to long truncates toward zero: 12345 gives 1234.0 and
                // -15 gives -1.0.
                double t = (long)(amount / 10);
                amount = t * 1;
            }
        }

        if(activeWallet != null && activeWallet.getCurrencyTypeId() == 3){
            if (transactioId.equals("sms_transaction") || transactioId.equals("bank_transaction")) {
                // The same truncation with 10000: 12345 gives 1.0 and 9999 gives 0.0.
                double t = (long)(amount / 10000);
                amount = t * 1;
            }
        }

        // Both scaled and unscaled amounts are turned into text here.
        return CurrencyFormatter.formatAmount(amount);

    }

    /**
     * The name, image, group and amount columns fall back to an empty string or zero when absent.
     * The remaining columns are read without a -1 check, so the cursor must contain all of them.
     */
    private static AccTransactionViewByLastTransactions cursorToData(Cursor cursor) {
        int indexId = cursor.getColumnIndex(Table.COLUMN_TRANSACTION_ID);
        int indexAccountId = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_ID);
        int indexAccountName = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_NAME);
        int indexImageId = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_IMAGE_ID);
        int indexAccountGroupId = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_GROUP_ID);
        int indexAmount = cursor.getColumnIndex(Table.COLUMN_AMOUNT);
        int indexRegGeDate = cursor.getColumnIndex(Table.COLUMN_REG_GE_DATE);
        int indexRegFaDate = cursor.getColumnIndex(Table.COLUMN_REG_FA_DATE);
        int indexProjectId = cursor.getColumnIndex(Table.COLUMN_PROJECT_ID);
        int indexPeopleId = cursor.getColumnIndex(Table.COLUMN_PEOPLE_ID);
        int indexBankId = cursor.getColumnIndex(Table.COLUMN_BANK_ID);
        int indexGeneralReferenceId = cursor.getColumnIndex(Table.COLUMN_PROJECT_ID);
        int indexWalletId = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);
        int indexWalletName = cursor.getColumnIndex(Table.COLUMN_WALLET_NAME);

        return new AccTransactionViewByLastTransactions(
                cursor.getString(indexId),
                cursor.getString(indexAccountId),
                (indexAccountName == -1) ? "" : cursor.getString(indexAccountName),
                (indexImageId == -1) ? "" : cursor.getString(indexImageId),
                (indexAccountGroupId == -1) ? 0 : cursor.getLong(indexAccountGroupId),
                (indexAmount == -1) ? "" : cursor.getString(indexAmount),
                cursor.getLong(indexRegGeDate),
                cursor.getString(indexRegFaDate),
                cursor.getString(indexProjectId),
                cursor.getString(indexPeopleId),
                cursor.getString(indexBankId),
                cursor.getString(indexGeneralReferenceId), 
                cursor.getString(indexWalletId),
                cursor.getString(indexWalletName));
    }

    /**
     * A null or empty list gives null. Otherwise each AccTransaction becomes one row, and the
     * cursor watches URI through the context's ContentResolver.
     */
    public static MatrixCursor manageData(List<AccTransaction> data, Context context, Uri URI) {
        try {
            MatrixCursor cursor = getMatrixCursor();

            if (data == null || data.size() <= 0) {
                return null;
            } else {
                for (int i = 0; i < data.size(); i++) {
                    addRow(cursor, data.get(i));
                }

                cursor.setNotificationUri(context.getContentResolver(), URI);

                return cursor;
            }
        } catch (Exception e) {
            String msg = "CPWalletDAO - manageCursor : " + e.getMessage().toString();
            L.e(msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * A null or empty cursor gives an empty list. Rows are read from the first onward, and the
     * cursor is left open. A failure on any row is logged and rethrown as RuntimeException.
     */
    public static ArrayList<AccTransactionViewByLastTransactions> manageCursor(Cursor cursor) {
        ArrayList<AccTransactionViewByLastTransactions> data = new ArrayList<>();

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    data.add(cursorToData(cursor));
                    cursor.moveToNext();
                }

            } catch (Exception e) {
                String msg = "CPAccountDAO - manageCursor : " + e.getMessage().toString();
                L.e(msg);
                throw new RuntimeException(msg);
            }
        }
        return data;
    }


}
