/*
 * Builds a per-person cheque summary. A SQL query taken from string resources, optionally narrowed
 * by a condition from the caller, returns one row per person name. Each row becomes a
 * ChequeViewByPeople through two more sum queries made via ChequeDAO. selectPeopleMasterView runs
 * inside NivoDatabaseManager.executeQuery, manageCursor walks the cursor, cursorToData builds each
 * item, and closeCursor releases the cursor afterwards. Failures are logged through L and rethrown
 * as RuntimeException.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.ChequeViewByPeople;

import java.util.ArrayList;
import java.util.List;

public class ChequePeopleViewDAO {
    /**
     * A null cursor is ignored, and a failure while closing is logged and rethrown as an unchecked
     * RuntimeException.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception ex) {
            String errorMessage = "ChequePeopleViewDAO - closeCursor : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * Only the PeopleName column is read from the row. The totals come from separate
     * ChequeDAO.getSumAmount calls, so every row costs two extra queries.
     */
    public static ChequeViewByPeople cursorToData(Cursor cursor) {
        int indexPeopleName = cursor.getColumnIndex("PeopleName");

        FilterGroup fGroup = new FilterGroup();

        String peopleName = cursor.getString(indexPeopleName);
        fGroup.add("PeopleName", "=", peopleName);
        fGroup.add("ChequeType", "=", 106L);
        double sumChequeIncome = ChequeDAO.getSumAmount(fGroup.getFilterString());
        // A fresh FilterGroup is needed here, because reusing the first one would stack the second
        // ChequeType filter on top of the first.
        fGroup = new FilterGroup();
        fGroup.add("PeopleName", "=", peopleName);
        fGroup.add("ChequeType", "=", 210L);
        double sumChequeOutgo = ChequeDAO.getSumAmount(fGroup.getFilterString());
        // Both sums are made positive before subtracting, so their stored signs do not matter: 500
        // and -200 give 500 - 200 = 300.
        double mandeboos = Math.abs(sumChequeIncome) - Math.abs(sumChequeOutgo);

        return new ChequeViewByPeople(peopleName, mandeboos, sumChequeIncome, sumChequeOutgo);
    }

    /**
     * Reads from the first row until isAfterLast. Both an empty cursor and a null cursor give an
     * empty list.
     */
    public static List<ChequeViewByPeople> manageCursor(Cursor cursor) {
        List<ChequeViewByPeople> itemsList = new ArrayList<>();
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ChequeViewByPeople instance = cursorToData(cursor);
                    itemsList.add(instance);
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                String errorMessage = "ChequeDAO - manageCursor : " + ex.getMessage().toString();
                L.e(errorMessage);
                throw new RuntimeException(errorMessage);
            }
        }
        return itemsList;
    }

    public static List<ChequeViewByPeople> selectPeopleMasterView(final String query, final boolean hideCheckedCheque, final boolean filterDateRange) {
        List<ChequeViewByPeople> resultList;
        try {
            NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
            resultList = (List<ChequeViewByPeople>) dbManager.executeQuery(new IQueryExecutor() {
                public List<ChequeViewByPeople> run(SQLiteDatabase sqlDb) {
                    List<String> selectionArgsList = new ArrayList<String>();
                    // All values are written straight into the SQL text, so the argument array
                    // passed to rawQuery is empty.
                    String[] selectionArgs = selectionArgsList.toArray(new String[selectionArgsList.size()]);
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Cheque_SelectByPeopleMasterView);
                    // The caller's condition is appended after " And ", so the resource query must
                    // already end inside a WHERE clause. A null or blank condition leaves the
                    // query unchanged.
                    if (query != null && query.trim().length() > 0) {
                        sql = sql + " And " + query;
                    }
                    // The ordering part is added after any extra condition so that ORDER BY stays
                    // at the end of the statement.
                    sql = sql + " " + NivoApplication.getAppContext().getString(R.string.sql_Cheque_SelectByPeopleMasterView_OrderPart);
                    Cursor cursor = sqlDb.rawQuery(sql, selectionArgs);
                    List<ChequeViewByPeople> itemsList = manageCursor(cursor);
                    closeCursor(cursor);
                    return itemsList;
                }
            });
        } catch (Exception ex) {
            String errorMessage = "ChequeDAO - selectAll : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }

        return resultList;
    }
}
