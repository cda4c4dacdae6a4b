/*
 * Turns rows of the transaction-by-date SQL queries into view models that carry a Persian date
 * label. The two select methods load query text from string resources and splice in an optional
 * filter. They then run the query on the database handle that NivoDatabaseManager's executeQuery
 * callback supplies. manageCursorMaster or manageCursorDetail copies each row through
 * cursorToMasterData or cursorToDetailData, and then the cursor is closed. Each row's RegFaDate
 * text is parsed into a PersianCalendar and compared with the current date to choose a today,
 * tomorrow, yesterday or weekday label. Failures are logged with L.e and rethrown as
 * RuntimeException.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByDate;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByDateDetail;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.DateTextFormatter;
import unnamed.NumberParser;

public class AccTransactionDateViewDAO {

    /**
     * Walks the cursor from the first row until isAfterLast, converting each row. A null cursor
     * gives an empty list, and so does an empty cursor, because isAfterLast is true when there are
     * no rows. A conversion error is logged and rethrown as a RuntimeException that holds only the
     * message text, so the original exception type is not kept.
     */
    public static List<AccTransactionViewByDate> manageCursorMaster(Cursor cursor) {
        List<AccTransactionViewByDate> resultList = new ArrayList<AccTransactionViewByDate>();
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    resultList.add(cursorToMasterData(cursor));
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                String strEror = "AccTransactionDateViewDAO - manageCursor : " + e.getMessage().toString();
                L.e(strEror);
                throw new RuntimeException(strEror);
            }
        }
        return resultList;
    }

    /**
     * Same walk as manageCursorMaster, but each row is turned into a detail object by
     * cursorToDetailData.
     */
    public static List<AccTransactionViewByDateDetail> manageCursorDetail(Cursor cursor) {
        List<AccTransactionViewByDateDetail> resultList = new ArrayList<AccTransactionViewByDateDetail>();
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    resultList.add(cursorToDetailData(cursor));
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                String strEror = "AccTransactionDateViewDAO - manageCursor : " + e.getMessage().toString();
                L.e(strEror);
                throw new RuntimeException(strEror);
            }
        }
        return resultList;
    }

    /**
     * Closes the cursor if there is one. A failure while closing is logged and turned into a
     * RuntimeException, so callers see it the same way as a query failure.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                String strEror = "AccTransactionDateViewDAO - closeCursor : " + e.getMessage().toString();
                L.e(strEror);
                throw new RuntimeException(strEror);
            }
        }
    }

    /**
     * Builds one summary row from the RegFaDate and Amount columns. A missing Amount column gives
     * 0, but the date column is read without such a check. The time in millis comes from the
     * parsed calendar, and the raw date text is kept alongside the label.
     */
    public static AccTransactionViewByDate cursorToMasterData(Cursor cursor) {

        int columnIndexRegFaDate = -1;
        int columnIndexAmount = -1;

        columnIndexRegFaDate = cursor.getColumnIndex(Table.COLUMN_REG_FA_DATE);
        columnIndexAmount = cursor.getColumnIndex(Table.COLUMN_AMOUNT);

        PersianCalendar persianCalendar = new PersianCalendar();
        String strDate = cursor.getString(columnIndexRegFaDate);
        // The stored date is expected as three slash-separated numbers, passed in order to
        // setPersianDate. Any other shape leaves the calendar holding the value it was constructed
        // with.
        String[] strParts = strDate.split("/");
        if (strParts.length == 3) {
            persianCalendar.setPersianDate(NumberParser.parse(strParts[0]), NumberParser.parse(strParts[1]), NumberParser.parse(strParts[2]));
        }
        // The default label is the weekday name. It is replaced below only when the row falls in
        // the current Persian year and month.
        String dateShortString = String.valueOf(persianCalendar.getPersianWeekDayName());

        PersianCalendar persianCalendarCurrent = new PersianCalendar();
        persianCalendarCurrent.setTimeInMillis(System.currentTimeMillis());
        // Once year and month match, only the day numbers are compared. For example, if today is
        // day 10, a row on day 11 gets the tomorrow string, day 9 gets yesterday and day 10 gets
        // today. A row on day 12 keeps its weekday name.
        if (persianCalendarCurrent.get(PersianCalendar.YEAR) == persianCalendar.get(PersianCalendar.YEAR) &&
                persianCalendarCurrent.get(PersianCalendar.MONTH) == persianCalendar.get(PersianCalendar.MONTH)) {
            if (persianCalendarCurrent.get(PersianCalendar.DATE) == persianCalendar.get(PersianCalendar.DATE)) {
                dateShortString = NivoApplication.getAppContext().getResources().getString(R.string.date_title_today);
            } else if (persianCalendarCurrent.get(PersianCalendar.DATE) + 1 == persianCalendar.get(PersianCalendar.DATE)) {
                dateShortString = NivoApplication.getAppContext().getResources().getString(R.string.date_title_tomorrow);
            } else if (persianCalendarCurrent.get(PersianCalendar.DATE) - 1 == persianCalendar.get(PersianCalendar.DATE)) {
                dateShortString = NivoApplication.getAppContext().getResources().getString(R.string.date_title_yesterday);
            }
        }
        // The final label joins the chosen word, the Persian day number and the month name with
        // spaces, then passes the result through DateTextFormatter.format.
        dateShortString = DateTextFormatter.format(dateShortString + " " + persianCalendar.getPersianDay() + " " + persianCalendar.getPersianMonthName());

        AccTransactionViewByDate accTransactionDateView = new AccTransactionViewByDate(
                persianCalendar.getTimeInMillis(),
                columnIndexAmount < 0 ? 0D : cursor.getDouble(columnIndexAmount),
                dateShortString,
                cursor.getString(columnIndexRegFaDate)
        );
        return accTransactionDateView;
    }

    /**
     * Builds one detail row. Every column except the date falls back to an empty string or 0 when
     * the query does not return it. Besides the millis and the raw date, the row carries the day,
     * label, month name and year as text and the month as a number, so each piece can be shown
     * separately.
     */
    public static AccTransactionViewByDateDetail cursorToDetailData(Cursor cursor) {

        int columnIndexAccountId = -1;
        int columnIndexAccountGroupId = -1;
        int columnIndexGeneralReferenceId = -1;
        int columnIndexRegFaDate = -1;
        int columnIndexAmount = -1;

        columnIndexAccountId = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_ID);
        columnIndexAccountGroupId = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_GROUP_ID);
        columnIndexGeneralReferenceId = cursor.getColumnIndex(Table.COLUMN_GENERAL_REFERENCE_ID);
        columnIndexRegFaDate = cursor.getColumnIndex(Table.COLUMN_REG_FA_DATE);
        columnIndexAmount = cursor.getColumnIndex(Table.COLUMN_AMOUNT);

        PersianCalendar persianCalendar = new PersianCalendar();
        String strDate = cursor.getString(columnIndexRegFaDate);
        String[] strParts = strDate.split("/");
        if (strParts.length == 3) {
            persianCalendar.setPersianDate(NumberParser.parse(strParts[0]), NumberParser.parse(strParts[1]), NumberParser.parse(strParts[2]));
        }
        // Unlike the master row, this label is the bare word (weekday, today, tomorrow or
        // yesterday) with no day or month appended, because those are passed as separate fields.
        String dateString = String.valueOf(persianCalendar.getPersianWeekDayName());

        PersianCalendar persianCalendarCurrent = new PersianCalendar();
        persianCalendarCurrent.setTimeInMillis(System.currentTimeMillis());
        // Same year, month and day comparison as in cursorToMasterData; keep the two in step when
        // changing either one.
        if (persianCalendarCurrent.get(PersianCalendar.YEAR) == persianCalendar.get(PersianCalendar.YEAR) &&
                persianCalendarCurrent.get(PersianCalendar.MONTH) == persianCalendar.get(PersianCalendar.MONTH)) {
            if (persianCalendarCurrent.get(PersianCalendar.DATE) == persianCalendar.get(PersianCalendar.DATE)) {
                dateString = NivoApplication.getAppContext().getResources().getString(R.string.date_title_today);
            } else if (persianCalendarCurrent.get(PersianCalendar.DATE) + 1 == persianCalendar.get(PersianCalendar.DATE)) {
                dateString = NivoApplication.getAppContext().getResources().getString(R.string.date_title_tomorrow);
            } else if (persianCalendarCurrent.get(PersianCalendar.DATE) - 1 == persianCalendar.get(PersianCalendar.DATE)) {
                dateString = NivoApplication.getAppContext().getResources().getString(R.string.date_title_yesterday);
            }
        }

        AccTransactionViewByDateDetail accTransactionDateView = new AccTransactionViewByDateDetail(
                columnIndexAccountId < 0 ? "" : cursor.getString(columnIndexAccountId),
                columnIndexAccountGroupId < 0 ? "" : cursor.getString(columnIndexAccountGroupId),
                columnIndexGeneralReferenceId < 0 ? "" : cursor.getString(columnIndexGeneralReferenceId),
                persianCalendar.getTimeInMillis(),
                columnIndexAmount < 0 ? 0D : cursor.getDouble(columnIndexAmount),
                columnIndexRegFaDate < 0 ? "" : cursor.getString(columnIndexRegFaDate),
                String.valueOf(persianCalendar.getPersianDay()),
                dateString,
                persianCalendar.getPersianMonthName(),
                String.valueOf(persianCalendar.getPersianYear()),
                persianCalendar.getPersianMonth()
        );
        return accTransactionDateView;
    }

    /**
     * Loads the per-date totals. loadInMonthTotalMode picks the month-mode pair of query strings,
     * and isContainExclude decides which pattern replaces the exclude token.
     */
    public static List<AccTransactionViewByDate> selectDateMasterView(
            final String filterQuery, final boolean loadInMonthTotalMode, final boolean isContainExclude) {
        try {
            // The query runs inside NivoDatabaseManager's executeQuery callback, which supplies
            // the SQLiteDatabase. The callback's untyped return value is cast back to the list
            // type.
            List<AccTransactionViewByDate> result = (List<AccTransactionViewByDate>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<AccTransactionViewByDate> run(SQLiteDatabase db) {
                    String queryString =
                            loadInMonthTotalMode
                                    ?
                                    NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByDateMasterView_MonthMode)
                                    :
                                    NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByDateMasterView);

                    // A null or blank filter adds nothing. Otherwise the filter is joined with And
                    // onto the first part, before the second part is appended, so the first part's
                    // text has to end in a condition that And can extend.
                    if (filterQuery != null && filterQuery.trim().length() > 0) {
                        queryString += " And " + filterQuery;
                    }
                    queryString +=
                            loadInMonthTotalMode
                                    ?
                                    " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByDateMasterView_MonthMode_Part2)
                                    :
                                    " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByDateMasterView_Part2);
                    // Every occurrence of the text exclude is swapped for a quoted pattern:
                    // '%exclude_report%' when isContainExclude is true, otherwise '%%', which
                    // matches any non-null text under LIKE. bankBalance is always replaced with
                    // '%bank_initial_balance%'. These replacements run after the filter has been
                    // added, so they also apply to the filter text.
                    queryString = queryString.replace("exclude", isContainExclude ? "'%exclude_report%'" : "'%%'");
                    queryString = queryString.replace("bankBalance", "'%bank_initial_balance%'");
                    // No bind arguments are used, because every value is already in the SQL text.
                    // The cursor is closed only after its rows have been copied into the list, so
                    // the returned objects do not depend on it.
                    Cursor cursor = db.rawQuery(queryString, null);
                    List<AccTransactionViewByDate> resultList = manageCursorMaster(cursor);
                    closeCursor(cursor);
                    return resultList;
                }
            });
            return result;
        } catch (Exception e) {
            // The error message is logged and rethrown as a RuntimeException that holds only the
            // message text.
            String strEror = "AccTransactionDateViewDAO - selectAll : " + e.getMessage().toString();
            L.e(strEror);
            throw new RuntimeException(strEror);
        }
    }

    /**
     * Loads the per-transaction detail rows; loadInMonthMode picks the month-mode pair of query
     * strings. Unlike selectDateMasterView, no exclude or bankBalance tokens are replaced, so the
     * detail query text is sent as built.
     */
    public static List<AccTransactionViewByDateDetail> selectDateDetailView(final String filterQuery, final boolean loadInMonthMode) {
        try {
            List<AccTransactionViewByDateDetail> result = (List<AccTransactionViewByDateDetail>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<AccTransactionViewByDateDetail> run(SQLiteDatabase db) {
                    String queryString =
                            loadInMonthMode
                                    ?
                                    NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByDateDetailView_MonthMode)
                                    :
                                    NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByDateDetailView);

                    if (filterQuery != null && filterQuery.trim().length() > 0) {
                        queryString += " And " + filterQuery;
                    }
                    queryString +=
                            loadInMonthMode
                                    ?
                                    " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByDateDetailView_MonthMode_Part2)
                                    :
                                    " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByDateDetailView_Part2);

                    Cursor cursor = db.rawQuery(queryString, null);
                    List<AccTransactionViewByDateDetail> resultList = manageCursorDetail(cursor);
                    closeCursor(cursor);
                    return resultList;
                }
            });
            return result;
        } catch (Exception e) {
            String strEror = "AccTransactionDateViewDAO - selectAll : " + e.getMessage().toString();
            L.e(strEror);
            throw new RuntimeException(strEror);
        }
    }

    /**
     * Column names that the cursor readers look up. A name the query does not return makes
     * getColumnIndex give -1, which the detail reader maps to an empty string or 0.
     */
    public interface Table {

        String COLUMN_ACCOUNT_ID = "AccountId";
        String COLUMN_ACCOUNT_GROUP_ID = "AccountGroupId";
        String COLUMN_GENERAL_REFERENCE_ID = "GeneralReferenceId";
        String COLUMN_REG_FA_DATE = "RegFaDate";
        String COLUMN_AMOUNT = "Amount";
    }
}
