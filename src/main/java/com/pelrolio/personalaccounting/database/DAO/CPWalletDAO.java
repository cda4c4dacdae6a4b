/*
 * Moves wallets between Wallet lists, MatrixCursor rows for a content provider, and CPWallet
 * models. manageData writes one row per wallet through addRow. Each row holds the wallet's
 * currency sign and accept-float flag, plus its total formatted with the currency name.
 * manageCursor turns each row back into a CPWallet through cursorToData, which finds columns by
 * name. Failures in manageData, manageCursor and cursorToData are logged through L.e and rethrown
 * as RuntimeException.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.pelrolio.personalaccounting.application.common.ApplicationVariablesHelper;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.CPWallet;
import com.pelrolio.personalaccounting.database.model.Wallet;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurrencyFormatter;

public class CPWalletDAO {

    // *****************************************************************************
    // Content Provider data
    // *****************************************************************************

    public interface Table {
        String COLUMN_WALLET_ID = "WalletId";
        String COLUMN_WALLET_NAME = "WalletName";
        String COLUMN_CURRENCY_SIGN = "CurrencySign";
        String COLUMN_TOTAL_AMOUNT = "TotalAmount";
        String COLUMN_ACCEPT_FLOAT = "AcceptFloat";
        String COLUMN_IMAGE_ID = "ImageId";
    }

    // *****************************************************************************
    // Local methods
    // *****************************************************************************

    private static MatrixCursor getMatrixCursor() {
        // addRow adds its values in this order, which differs from the argument order of the
        // CPWallet constructor in cursorToData. That method looks columns up by name, so it is not
        // affected.
        String[] fields = new String[]{
                Table.COLUMN_WALLET_ID,
                Table.COLUMN_WALLET_NAME,
                Table.COLUMN_IMAGE_ID,
                Table.COLUMN_CURRENCY_SIGN,
                Table.COLUMN_ACCEPT_FLOAT,
                Table.COLUMN_TOTAL_AMOUNT
        };

        return new MatrixCursor(fields);
    }

    /**
     * An id containing a slash has the text before its first '#' replaced by the "icon" value
     * looked up for it, or by "ic_error" when none is returned. Other ids are returned unchanged.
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
     * Every row is formatted with the currency name of the wallet in that row.
     */
    private static String getWalletAmount(double amount, String currencyFaName) {

        // The total is stored in the cursor as this text, not as a number.
        return CurrencyFormatter.formatAmountWithCurrency(amount, currencyFaName).toString();

    }
    /**
     * getCurrencyType() is used three times, so a wallet without a currency type makes manageData
     * fail.
     */
    private static void addRow(MatrixCursor cursor, Wallet item) {
        List<Object> values = new ArrayList<>();

        values.add(item.getWalletId());
        values.add(item.getWalletName());
        values.add(convertImageId(item.getImageId()));
        values.add(item.getCurrencyType().getCurrencySign());
        values.add(item.getCurrencyType().getIsAcceptFloat());
        values.add(getWalletAmount(item.getTotalWalletAmount(), item.getCurrencyType().getFaName()));

        cursor.addRow(values);
    }

    /**
     * AcceptFloat is true only when the column exists and holds 1; any other value, or no column,
     * gives false. Every other field falls back to an empty string when its column is absent. The
     * total is read with getString because addRow stored it already formatted.
     */
    private static CPWallet cursorToData(Cursor cursor) {
        try {
            int indexItemId = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);
            int indexItemName = cursor.getColumnIndex(Table.COLUMN_WALLET_NAME);
            int indexImageId = cursor.getColumnIndex(Table.COLUMN_IMAGE_ID);
            int indexCurrencySign = cursor.getColumnIndex(Table.COLUMN_CURRENCY_SIGN);
            int indexAcceptFloat = cursor.getColumnIndex(Table.COLUMN_ACCEPT_FLOAT);
            int indexTotalAmount = cursor.getColumnIndex(Table.COLUMN_TOTAL_AMOUNT);

            return new CPWallet(
                    (indexItemId == -1) ? "" : cursor.getString(indexItemId),
                    (indexItemName == -1) ? "" : cursor.getString(indexItemName),
                    (indexImageId == -1) ? "" : cursor.getString(indexImageId),
                    (indexTotalAmount == -1) ? "" : cursor.getString(indexTotalAmount),
                    (indexAcceptFloat != -1 && cursor.getLong(indexAcceptFloat) == 1),
                    (indexCurrencySign == -1) ? "" : cursor.getString(indexCurrencySign)
            );

        } catch (Exception e) {
            String msg = "CPWalletDAO - cursorToMasterData : " + e.getMessage().toString();
            L.e(msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * A null or empty list gives null rather than an empty cursor. Otherwise every wallet becomes
     * one row, and the cursor watches URI through the context's ContentResolver.
     */
    public static MatrixCursor manageData(List<Wallet> data, Context context, Uri URI) {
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
     * A null or empty cursor gives an empty list. The cursor is moved through every row but not
     * closed. A failure in cursorToData is logged and rethrown again here.
     */
    public static ArrayList<CPWallet> manageCursor(Cursor cursor) {
        ArrayList<CPWallet> data = new ArrayList<>();

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    data.add(cursorToData(cursor));
                    cursor.moveToNext();
                }

            } catch (Exception e) {
                String msg = "CPWalletDAO - manageCursor : " + e.getMessage().toString();
                L.e(msg);
                throw new RuntimeException(msg);
            }
        }
        return data;
    }

}
