/*
 * Converts lists of per-account totals to and from Android cursors for a content provider.
 * manageData writes each item through addRow into a MatrixCursor whose columns come from
 * getMatrixCursor, then has it watch a URI. manageCursor walks a cursor and builds models through
 * cursorToData, which also calls AccountDAO for the parent account id and a fallback image. addRow
 * must list its values in getMatrixCursor's column order, while cursorToData finds columns by
 * name.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.pelrolio.personalaccounting.application.common.ApplicationVariablesHelper;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;
import com.pelrolio.personalaccounting.database.model.Account;

import java.util.ArrayList;
import java.util.List;

public class CPAccountDAO {

    // *****************************************************************************
    // Content Provider data
    // *****************************************************************************

    public interface Table {

        String COLUMN_ID = "AccTransactionId";
        String COLUMN_ACCOUNT_IMAGE_ID = "AccountImageId";
        String COLUMN_ACCOUNT_NAME = "AccountName";
        String COLUMN_AMOUNT = "Amount";
        String COLUMN_ACCOUNT_ID = "AccountId";
        String COLUMN_ACCOUNT_GROUP_ID = "AccountGroupId";

    }

    // *****************************************************************************
    // Local methods
    // *****************************************************************************

    private static MatrixCursor getMatrixCursor() {
        // This array fixes the position of each column, and addRow adds its values by position, so
        // a reorder here needs the same reorder in addRow.
        String[] fields = new String[]{
                Table.COLUMN_ID,
                Table.COLUMN_ACCOUNT_ID,
                Table.COLUMN_ACCOUNT_NAME,
                Table.COLUMN_ACCOUNT_IMAGE_ID,
                Table.COLUMN_ACCOUNT_GROUP_ID,
                Table.COLUMN_AMOUNT
        };

        return new MatrixCursor(fields);
    }
    
    /**
     * If the id contains a slash, the text before its first '#' (or the whole id when there is
     * none) is sent with the key "icon" to ApplicationVariablesHelper. Every occurrence of that
     * text is then replaced by the returned value, or by "ic_error" when it returns null, so
     * "x/y#2" becomes value + "#2". An id without a slash is returned unchanged.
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

    private static void addRow(MatrixCursor cursor, AccTransactionViewByAccount item) {
        List<Object> values = new ArrayList<>();

        // In the order getMatrixCursor declares. An account total has no transaction of its own:
        // its row is identified by its account.
        values.add(item.getAccountId());
        values.add(item.getAccountId());
        values.add(item.getAccountName());
        values.add(convertImageId(item.getAccountImageId()));
        values.add(item.getAccountGroupId());
        values.add(item.getAmount());

        cursor.addRow(values);
    }
    
    /**
     * A missing name, group or amount column falls back to an empty string or zero. The parent
     * account id comes only from AccountDAO.selectByAccountID and stays empty when no account
     * matches; a matched account's image also replaces a blank image id from the cursor.
     */
    private static AccTransactionViewByAccount cursorToData(Cursor cursor) {
        int indexAccountId = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_ID);
        int indexAccountName = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_NAME);
        int indexImageId = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_IMAGE_ID);
        int indexAmount = cursor.getColumnIndex(Table.COLUMN_AMOUNT);
        int indexAccountGroupId = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_GROUP_ID);

        String imageId = cursor.getString(indexImageId);
        String parentAccountId = "";
        Account account = AccountDAO.selectByAccountID(cursor.getString(indexAccountId));
        if (account != null) {
            parentAccountId = account.getParentAccountId();
            if (imageId.trim().equals("")){
                imageId = account.getImageId();
            }
        }

        return new AccTransactionViewByAccount(
                (indexAccountId == -1) ? "" : cursor.getString(indexAccountId),
                parentAccountId,
                (indexAccountName == -1) ? "" : cursor.getString(indexAccountName),
                (indexImageId == -1) ? "" : imageId,
                (indexAccountGroupId == -1) ? 0 : cursor.getLong(indexAccountGroupId),
                (indexAmount == -1) ? 0 : cursor.getDouble(indexAmount)
        );
    }

    /**
     * A null or empty list gives null, not an empty cursor, so callers must check for null.
     * Otherwise the cursor watches URI for changes through the context's ContentResolver.
     */
    public static MatrixCursor manageData(List<AccTransactionViewByAccount> data, Context context, Uri URI) {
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
     * A null cursor gives an empty list, and so does an empty one, because moveToFirst then leaves
     * it after the last row. The cursor is moved but not closed. A failure on any row is logged
     * and rethrown, and the rows read so far are dropped.
     */
    public static ArrayList<AccTransactionViewByAccount> manageCursor(Cursor cursor) {
        ArrayList<AccTransactionViewByAccount> data = new ArrayList<>();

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
