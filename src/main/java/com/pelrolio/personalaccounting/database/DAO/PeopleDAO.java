/*
 * Reads person names from SQLite as a list of strings, either all of them or only those tied to
 * one wallet. Each query method loads its SQL text from a string resource and runs it inside a
 * NivoDatabaseManager.executeQuery callback. The callback hands the cursor to manageCursor, which
 * calls cursorToData on every row, and then closes the cursor with closeCursor. Failures are
 * logged through L and rethrown as a RuntimeException that carries only the message text. Every
 * catch except selectAll's also reports the exception to AnalyticsTrackHelper.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;

import java.util.ArrayList;
import java.util.List;

public class PeopleDAO {
    public interface Table {
        /**
         * Name of the single column that cursorToData reads from each row of the people queries.
         */
        String COLUMN_BANK_NAME = "PeopleName";
    }

    /**
     * Reads the PeopleName value at the cursor's current position without moving the cursor, so
     * positioning is left to the caller.
     */
    public static String cursorToData(Cursor cursor) {
        int colPeopleName_idx = cursor.getColumnIndex(Table.COLUMN_BANK_NAME);

        String mName = cursor.getString(colPeopleName_idx);

        return mName;
    }

    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("PeopleDAO.closeCursor()", ex);
            String message = "PeopleDAO - closeCursor : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Collects one string per row, starting from the first row wherever the cursor was before. A
     * null cursor gives an empty list. An empty cursor also gives an empty list, because
     * moveToFirst leaves it already after its last row and the loop never runs.
     */
    public static List<String> manageCursor(Cursor cursor) {
        List<String> lst = new ArrayList<String>();
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String row = cursorToData(cursor);
                    lst.add(row);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("PeopleDAO.manageCursor()", ex);
            String message = "PeopleDAO - manageCursor : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }

        return lst;
    }

    public static List<String> selectAll() {

        try {
            List<String> result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<List<String>>() {
                @Override
                public List<String> run(SQLiteDatabase db) {
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_People_SelectAll);
                    Cursor cursor = null;
                    cursor = db.rawQuery(sql, null);
                    List<String> lst = manageCursor(cursor);

                    // The cursor is closed only after every row has been copied into lst, which
                    // stays usable once the cursor is gone.
                    closeCursor(cursor);

                    return lst;
                }
            });
            return result;
        } catch (Exception ex) {
            String message = "PeopleDAO - selectAll : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }

    }

    public static List<String> selectAllByWalletId(final String walletId) {
        try {
            List<String> result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<List<String>>() {
                @Override
                public List<String> run(SQLiteDatabase db) {
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_People_SelectAll_By_WalletId);
                    // The wallet id is passed as the statement's only bound selection argument
                    // instead of being concatenated into the SQL text.
                    Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(walletId)});
                    List<String> lst = manageCursor(cursor);

                    closeCursor(cursor);

                    return lst;
                }
            });
            return result;
        } catch (Exception ex) {

            AnalyticsTrackHelper.trackException("PeopleDAO.selectAllByLoanId()", ex);
            String message = "PeopleDAO - selectAllByLoanId : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }
}
