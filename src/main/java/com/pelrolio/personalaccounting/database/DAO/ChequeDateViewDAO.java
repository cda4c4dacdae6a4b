/*
 * Reads the cheque-by-date view through the shared database manager and turns each row into a
 * ChequeViewByDateMaster. selectDateView builds the SQL from a string resource, an optional extra
 * condition and a second resource appended last. It runs the SQL inside the manager's executor and
 * hands the cursor to manageCursor, which walks it through cursorToData before closeCursor
 * releases it. Each failure is logged through L and rethrown as a RuntimeException carrying the
 * method name and the original message.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.ChequeViewByDateMaster;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

/**
 * Cheques grouped by receivable date: one row per date with the total, incoming (type 106) and
 * outgoing (type 210) sums.
 */
public class ChequeDateViewDAO {

    /**
     * Column names the view's SQL must produce; cursorToData looks each one up by name, so
     * renaming a column in the SQL resource means changing it here too.
     */
    public interface Table {
        String COLUMN_RECEIVABLE_FA_DATE = "ReceivableFaDate";
        String COLUMN_RECEIVABLE_GE_DATE = "ReceivableGeDate";
        String COLUMN_TOTAL_AMOUNT = "TotalAmount";
        String COLUMN_IN_CHEQUE_AMOUNT = "InChequeAmount";
        String COLUMN_OUT_CHEQUE_AMOUNT = "OutChequeAmount";
    }

    /**
     * A null cursor is ignored; a failure while closing is logged and rethrown unchecked, so the
     * surrounding query fails as well.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception ex) {
            String errorMsg = "ChequeDateViewDAO - closeCursor : " + ex.getMessage();
            L.e(errorMsg);
            throw new RuntimeException(errorMsg);
        }
    }

    /**
     * Reads the row at the cursor's current position without moving it. The Gregorian millis are
     * loaded into a PersianCalendar to derive the day of month, weekday name, month name and year
     * as text, while the Persian date string itself is taken from its column.
     */
    public static ChequeViewByDateMaster cursorToData(Cursor cursor) {
        long geDate = cursor.getLong(cursor.getColumnIndex(Table.COLUMN_RECEIVABLE_GE_DATE));
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setTimeInMillis(geDate);
        return new ChequeViewByDateMaster(geDate,
                cursor.getDouble(cursor.getColumnIndex(Table.COLUMN_TOTAL_AMOUNT)),
                cursor.getDouble(cursor.getColumnIndex(Table.COLUMN_IN_CHEQUE_AMOUNT)),
                cursor.getDouble(cursor.getColumnIndex(Table.COLUMN_OUT_CHEQUE_AMOUNT)),
                cursor.getString(cursor.getColumnIndex(Table.COLUMN_RECEIVABLE_FA_DATE)),
                String.valueOf(persianCalendar.getPersianDay()),
                persianCalendar.getPersianWeekDayName(),
                persianCalendar.getPersianMonthName(),
                String.valueOf(persianCalendar.getPersianYear()));
    }

    /**
     * Returns an empty list for a null or empty cursor, otherwise one item per row in cursor
     * order; the cursor is left open for the caller.
     */
    public static List<ChequeViewByDateMaster> manageCursor(Cursor cursor) {
        List<ChequeViewByDateMaster> itemsList = new ArrayList<>();
        if (cursor != null) {
            try {
                // On an empty cursor moveToFirst leaves the position after the last row, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    itemsList.add(cursorToData(cursor));
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                String errorMsg = "ChequeDateViewDAO - manageCursor : " + ex.getMessage();
                L.e(errorMsg);
                throw new RuntimeException(errorMsg);
            }
        }
        return itemsList;
    }

    /**
     * The filter is appended after " And ", and the grouping part comes last. The two flags are
     * accepted like ChequePeopleViewDAO.selectPeopleMasterView's and change nothing.
     */
    public static List<ChequeViewByDateMaster> selectDateView(final String query, final boolean hideCheckedCheque, final boolean filterDateRange) {
        return (List<ChequeViewByDateMaster>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public List<ChequeViewByDateMaster> run(SQLiteDatabase db) {
                try {
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Cheque_SelectByDateMasterView);
                    // A null or blank condition adds nothing. Example: a condition "X = 1" gives
                    // base SQL + " And X = 1" + " " + the second resource.
                    if (query != null && query.trim().length() > 0) {
                        sql = sql + " And " + query;
                    }
                    sql = sql + " " + NivoApplication.getAppContext().getString(R.string.sql_Cheque_SelectByDateMasterView_OrderPart);
                    // No bind arguments are passed, so any values must already be written into the
                    // query text.
                    Cursor cursor = db.rawQuery(sql, null);
                    List<ChequeViewByDateMaster> itemsList = manageCursor(cursor);
                    // Closing after manageCursor is safe because every row has already been copied
                    // into plain objects.
                    closeCursor(cursor);
                    return itemsList;
                } catch (Exception ex) {
                    String errorMsg = "ChequeDateViewDAO - selectDateView : " + ex.getMessage();
                    L.e(errorMsg);
                    throw new RuntimeException(errorMsg);
                }
            }
        });
    }
}
