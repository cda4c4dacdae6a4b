/*
 * Reads debt amounts per person for a debt search and tells whether a transaction is a debt.
 * selectAllDebts and selectDebtByContact build a FilterGroup from FilterHelper's debt filter and
 * pass it to selectAllOrderByPeople. That method adds non-empty person conditions, builds the SQL
 * from two string resources and runs it through NivoDatabaseManager. manageCursor then turns the
 * rows into ListItemSearchDebt objects through cursorToData, dropping rows tied to several people.
 * isDebtTransaction checks an account id against the active wallet's debt accounts, and errors are
 * reported through AnalyticsTrackHelper and rethrown as RuntimeException.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.FilterHelper;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.ListItemSearchDebt;

import java.util.ArrayList;
import java.util.List;

public class AccTransactionDebtDAO {

    /**
     * True only when the transaction is non-null and its account id is in the debt account list
     * for the active wallet's id. A null transaction gives false.
     */
    public static boolean isDebtTransaction(AccTransaction transaction) {
        boolean result = false;
        String walletId = GlobalParams.getActiveWallet().getWalletId();
        ArrayList<String> debtAccountIds = FilterHelper.getDebtAccountIds(walletId);
        if (transaction != null && debtAccountIds.contains(transaction.getAccountId())) {
            result = true;
        }
        return result;
    }

    /**
     * The contact id is passed as an empty string here, so the filter covers the given name with
     * no contact. If FilterHelper produces no filter text at all, an empty list is returned and no
     * query runs.
     */
    public static List<ListItemSearchDebt> selectAllDebts(String peopleName) {
        FilterGroup filterGroupSearch = new FilterGroup(FilterHelper.getDebtMainFilter(peopleName, ""));
        if (filterGroupSearch.getFilterString().length() == 0) {
            return new ArrayList<ListItemSearchDebt>();
        }
        return selectAllOrderByPeople(filterGroupSearch);
    }

    /**
     * Returns the single debt row for this contact, with its reminder date copied from the
     * contact, because cursorToData always sets that date to 0. A null contact gives null without
     * any query. Zero rows, or more than one row, also give null.
     */
    public static ListItemSearchDebt selectDebtByContact(final String peopleName, final Contact aContact) {
        if (aContact == null) {
            return null;
        }
        List<ListItemSearchDebt> lst = selectAllOrderByPeople(new FilterGroup(FilterHelper.getDebtMainFilter(peopleName, aContact.getContactId())));
        if(lst.size() ==1){
            ListItemSearchDebt item = lst.get(0);
            item.setReminderGeDate(aContact.getReminderGeDate());
            return item;
        }
        return null;
    }

    /**
     * Runs the debt query with the given filter inside executeQuery's callback. It returns one
     * item for each row tied to a single person.
     */
    public static List<ListItemSearchDebt> selectAllOrderByPeople(final FilterGroup filterGroupSearch) {
        try {
            List<ListItemSearchDebt> result = (List<ListItemSearchDebt>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<ListItemSearchDebt> run(SQLiteDatabase db) {
                    String queryString = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectAll_Debt_Part1);

                    //=======add filter for search deb
                    filterGroupSearch.add("PeopleIds","<>", "");
                    filterGroupSearch.add("PeopleName", "<>", "");
                    // The filter read here includes the two person conditions just added to the
                    // caller's FilterGroup, which is changed in place rather than copied, so a
                    // group reused later still holds them. These conditions keep rows without a
                    // person out of the result.
                    String filter = filterGroupSearch.getFilterString();

                    // A null or blank filter adds nothing. Otherwise the filter extends the first
                    // part's condition with And, ahead of the second part.
                    if (filter != null && filter.trim().length() > 0) {
                        queryString += " And " + filter;
                    }

                    queryString = queryString + " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectAll_Debt_Part2);
                    // Here exclude is always replaced with '%exclude_report%'; unlike the date
                    // view queries, there is no choice of a match-all pattern.
                    queryString = queryString.replace("exclude", "'%exclude_report%'");

                    // The cursor is closed only after its rows have been copied into the list, so
                    // the returned items do not depend on it.
                    Cursor cursor = db.rawQuery(queryString, null);
                    List<ListItemSearchDebt> resultList = manageCursor(cursor);
                    closeCursor(cursor);
                    return resultList;
                }
            });
            return result;
        } catch (Exception e) {
            // The failure is sent to AnalyticsTrackHelper together with the exception, then
            // rethrown as a RuntimeException that carries only this message.
            String strError = "AccTransactionDAO - selectAll" + e.getMessage();
            AnalyticsTrackHelper.trackException(strError, e);
            throw new RuntimeException(strError);
        }
    }

    /**
     * Converts every row with cursorToData and keeps only non-null results, so the list can be
     * shorter than the cursor's row count. A null or empty cursor gives an empty list.
     */
    public static List<ListItemSearchDebt> manageCursor(Cursor cursor) {
        List<ListItemSearchDebt> resultList = new ArrayList<ListItemSearchDebt>();
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ListItemSearchDebt newItem = cursorToData(cursor);
                    if (newItem != null) {
                        resultList.add(newItem);
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                String strError = "AccTransactionDAO - manageCursor";
                AnalyticsTrackHelper.trackException(strError, e);
                throw new RuntimeException(strError);
            }
        }
        return resultList;
    }

    /**
     * Turns each row into one comma-joined line using cursorToDataString. A null or empty cursor
     * gives an empty list.
     */
    public static List<String> manageCursorToString(Cursor cursor) {
        List<String> resultList = new ArrayList<String>();
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    resultList.add(cursorToDataString(cursor));
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                String strError = "AccTransactionDAO - manageCursor";
                AnalyticsTrackHelper.trackException(strError, e);
                throw new RuntimeException(strError);
            }
        }
        return resultList;
    }

    /**
     * Reads the person ids, name, amount and wallet id from the row. The reminder date starts at 0
     * and is filled in only by selectDebtByContact.
     */
    public static ListItemSearchDebt cursorToData(Cursor cursor) {
        try {

            int columnIndexPeopleName = cursor.getColumnIndex("PeopleName");
            int columnIndexPeopleIds = cursor.getColumnIndex("PeopleIds");
            int columnIndexAmount = cursor.getColumnIndex("Amount");
            int columnIndexWalletId = cursor.getColumnIndex("WalletId");

            // rows that belong to more than one person are skipped
            if (cursor.getString(columnIndexPeopleIds) != null && cursor.getString(columnIndexPeopleIds).contains(";")) {
                return null;
            }
            ListItemSearchDebt listSearchItem = new ListItemSearchDebt(
                    cursor.getString(columnIndexPeopleIds),
                    cursor.getString(columnIndexPeopleName),
                    cursor.getDouble(columnIndexAmount),
                    cursor.getString(columnIndexWalletId), 0L);
            return listSearchItem;
        } catch (Exception e) {
            String strError = "AccTransactionDAO - cursorToMasterData";
            AnalyticsTrackHelper.trackException(strError, e);
            throw new RuntimeException(strError);
        }
    }

    /**
     * Same close-and-report behaviour as the other readers: a failure while closing becomes a
     * RuntimeException after being tracked.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                String strError = "AccTransactionDAO - closeCursor";
                AnalyticsTrackHelper.trackException(strError, e);
                throw new RuntimeException(strError);
            }
        }
    }

    /**
     * Joins twelve columns into one comma-separated line in a fixed order: id, account, date,
     * note, amount, reminder date, bank, project, people, event, stuff and wallet. This output
     * order differs from the lookup order above, so any reader of the line must follow the
     * concatenation order. For example, a row with id 7, account Rent and amount 1500 starts
     * 7,Rent, then the date, then the note, then 1500.0, since a double prints with a decimal
     * part.
     */
    public static String cursorToDataString(Cursor cursor) {
        try {
            int columnIndexLngAccTransactionId = cursor.getColumnIndex("AccTransactionId");
            int columnIndexAccountName = cursor.getColumnIndex("AccountName");
            int columnIndexBankName = cursor.getColumnIndex("BankName");
            int columnIndexEventName = cursor.getColumnIndex("EventName");
            int columnIndexProjectName = cursor.getColumnIndex("ProjectName");
            int columnIndexPeopleName = cursor.getColumnIndex("PeopleName");
            int columnIndexStuffName = cursor.getColumnIndex("StuffName");
            int columnIndexRegFaDate = cursor.getColumnIndex("RegFaDate");
            int columnIndexNote = cursor.getColumnIndex("Note");
            int columnIndexAmount = cursor.getColumnIndex("Amount");
            int columnIndexReminderFaDate = cursor.getColumnIndex("ReminderFaDate");
            int columnIndexWalletName = cursor.getColumnIndex("WalletName");

            String accTransaction = "";
            accTransaction = cursor.getLong(columnIndexLngAccTransactionId) + "," +
                    cursor.getString(columnIndexAccountName) + "," +
                    cursor.getString(columnIndexRegFaDate) + "," +
                    cursor.getString(columnIndexNote) + "," +
                    cursor.getDouble(columnIndexAmount) + "," +
                    cursor.getString(columnIndexReminderFaDate) + "," +
                    cursor.getString(columnIndexBankName) + "," +
                    cursor.getString(columnIndexProjectName) + "," +
                    cursor.getString(columnIndexPeopleName) + "," +
                    cursor.getString(columnIndexEventName) + "," +
                    cursor.getString(columnIndexStuffName) + "," +
                    cursor.getString(columnIndexWalletName);

            return accTransaction;
        } catch (Exception e) {
            String strError = "AccTransactionDAO - cursorToDataString";
            AnalyticsTrackHelper.trackException(strError, e);
            throw new RuntimeException(strError);
        }
    }

}
