/*
 * Loads income, expense and net totals grouped by day or by month between two dates and labels
 * each group with Persian calendar fields. selectTrends picks one of two SQL resource pairs by
 * mode, puts the caller's filter between the two parts and binds fromDate and toDate as the query
 * arguments. manageCursor and cursorToData then convert the rows. cursorToData parses the
 * RegFaDate string into a PersianCalendar and, in day mode, replaces the weekday label with today,
 * tomorrow or yesterday. Failures are logged and rethrown as RuntimeException, and closeCursor and
 * selectTrends also report them to AnalyticsTrackHelper.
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
import com.pelrolio.personalaccounting.database.model.AccTransactionTrend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.NumberParser;

public class AccTransactionDateTrendsViewDAO {
    /**
     * Columns the trend queries must return; cursorToData reads all four without checking whether
     * any is missing.
     */
    public interface Table {
        String COLUMN_REG_FA_DATE = "RegFaDate";
        String COLUMN_INCOME_AMOUNT = "IncomeAmount";
        String COLUMN_EXPENSE_AMOUNT = "ExpenseAmount";
        String COLUMN_NET_INCOME_AMOUNT = "NetAmount";
    }

    /**
     * A null cursor is ignored. A failure while closing is reported to analytics, logged and
     * rethrown unchecked.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("AccTransactionDateTrendsViewDAO.closeCursor", ex);
            String message = "AccTransactionDAO - closeCursor : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * isSelectedByMonth only decides whether the relative labels are tried. Every other field
     * comes from the parsed date and the amount columns.
     */
    public static AccTransactionTrend cursorToData(Cursor cursor, boolean isSelectedByMonth) {
        int incomeColIndex = cursor.getColumnIndex(Table.COLUMN_INCOME_AMOUNT);
        int expenseColIndex = cursor.getColumnIndex(Table.COLUMN_EXPENSE_AMOUNT);
        int netIncomeColIndex = cursor.getColumnIndex(Table.COLUMN_NET_INCOME_AMOUNT);
        int regFaDateColIndex = cursor.getColumnIndex(Table.COLUMN_REG_FA_DATE);

        // RegFaDate is expected to look like Y/M/D, with its three parts passed to setPersianDate
        // in that order. Any other number of parts leaves the calendar at the date it was
        // constructed with.
        PersianCalendar persianCalendar = new PersianCalendar();
        String persianDate = cursor.getString(regFaDateColIndex);
        String[] tempDate = persianDate.split("/");
        if (tempDate.length == 3) {
            persianCalendar.setPersianDate(NumberParser.parse(tempDate[0]), NumberParser.parse(tempDate[1]), NumberParser.parse(tempDate[2]));
        }
        // The weekday name is the default label. It is kept in month mode and for days outside the
        // one-day range checked below.
        String titleLabel = String.valueOf(persianCalendar.getPersianWeekDayName());

        // in day mode, label today, tomorrow and yesterday by name
        PersianCalendar todayCalendar = new PersianCalendar();
        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        // Relative labels need the same year and month, so the day comparisons never cross a month
        // boundary. For example, the last day of the previous month is not labelled yesterday on
        // the first of the month.
        boolean isSameMonth = (todayCalendar.get(Calendar.YEAR) == persianCalendar.get(Calendar.YEAR)
                && todayCalendar.get(Calendar.MONTH) == persianCalendar.get(Calendar.MONTH));
        if (!isSelectedByMonth && isSameMonth) {
            if (todayCalendar.get(Calendar.DAY_OF_MONTH) == persianCalendar.get(Calendar.DAY_OF_MONTH)) {
                titleLabel = NivoApplication.getAppContext().getResources().getString(R.string.date_title_today);
            } else if (todayCalendar.get(Calendar.DAY_OF_MONTH) + 1 == persianCalendar.get(Calendar.DAY_OF_MONTH)) {
                titleLabel = NivoApplication.getAppContext().getResources().getString(R.string.date_title_tomorrow);
            } else if (todayCalendar.get(Calendar.DAY_OF_MONTH) - 1 == persianCalendar.get(Calendar.DAY_OF_MONTH)) {
                titleLabel = NivoApplication.getAppContext().getResources().getString(R.string.date_title_yesterday);
            }
        }

        // The amounts are read as longs, so any fractional part stored in these columns is
        // truncated.
        AccTransactionTrend data = new AccTransactionTrend(cursor.getLong(incomeColIndex),
                cursor.getLong(expenseColIndex),
                cursor.getLong(netIncomeColIndex),
                persianCalendar.getPersianShortDate(),
                String.valueOf(persianCalendar.getPersianDay()),
                titleLabel,
                persianCalendar.getPersianMonthName(),
                String.valueOf(persianCalendar.getPersianYear()));
        return data;
    }

    /**
     * Walks every row from first to last, so a null or empty cursor gives an empty list. The
     * cursor is left open for the caller to close.
     */
    public static List<AccTransactionTrend> manageCursor(Cursor cursor, boolean isSelectedByMonth) {
        List<AccTransactionTrend> result = new ArrayList<>();
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    AccTransactionTrend data = cursorToData(cursor, isSelectedByMonth);
                    result.add(data);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            String message = "AccTransactionDAO - manageCursor : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
        return result;
    }

    /**
     * fromDate and toDate are bound in that order as the query's two arguments, so the SQL
     * resources take them as their ? placeholders. query is appended as raw SQL after " And ", and
     * a null or blank query adds nothing.
     */
    public static List<AccTransactionTrend> selectTrends(final long fromDate, final long toDate, final boolean loadInMonthMode, final String query) {
        List<AccTransactionTrend> result;
        try {
            result = (List<AccTransactionTrend>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<AccTransactionTrend> run(SQLiteDatabase database) {
                    List<String> args = new ArrayList<>();
                    args.add(String.valueOf(fromDate));
                    args.add(String.valueOf(toDate));
                    String[] selectionArgs = args.toArray(new String[args.size()]);
                    String selectQuery;
                    // The opening and closing SQL parts switch on the same flag, so day and month
                    // pieces are never mixed in one query.
                    if (loadInMonthMode) {
                        selectQuery = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_TrendsView_SelectByMonth);
                    } else {
                        selectQuery = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_TrendsView_SelectByDay);
                    }
                    if (query != null && query.trim().length() > 0) {
                        selectQuery += " And " + query;
                    }
                    if (loadInMonthMode) {
                        selectQuery += " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_TrendsView_SelectByMonth_Part2);
                    } else {
                        selectQuery += " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_TrendsView_SelectByDay_Part2);
                    }
                    Cursor cursor = database.rawQuery(selectQuery, selectionArgs);
                    // The same flag decides whether rows get relative day labels.
                    List<AccTransactionTrend> result = manageCursor(cursor, loadInMonthMode);
                    AccTransactionDateTrendsViewDAO.closeCursor(cursor);
                    return result;
                }
            });
        } catch (Exception ex) {
            // Failures inside the executor also end up here, so the whole query is reported under
            // this one tag before being rethrown.
            AnalyticsTrackHelper.trackException("AccTransactionDateTrendsViewDAO.selectTrends()",ex);
            String message = "AccTransactionDAO - selectAll : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
        return result;
    }

}
