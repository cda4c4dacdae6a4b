/*
 * Maps rows of the Budget SQLite table to Budget objects and mirrors budget writes and deletes
 * into a Couchbase Lite document store. Most operations wrap their SQL in an IQueryExecutor handed
 * to NivoDatabaseManager.executeQuery, take the SQL text from string resources, and turn failures
 * into a RuntimeException after logging. Reads go rawQuery, then manageCursor, then cursorToData,
 * and cursorToData also computes each budget's spent amount through getSpentAmount, so every
 * loaded row runs extra queries over transactions. Writes and deletes upsert or remove the
 * matching Couchbase document when their tracking flag is true. upsertCouchEntity works the other
 * way, rebuilding a local row from Couchbase properties with tracking turned off.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.CouchbaseLiteException;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLDataManager;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.FilterHelper;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.Budget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.NumberParser;

public class BudgetDAO {
    /**
     * Builds one Budget from the row the cursor is currently on. Columns are found by name, so
     * every query feeding this method must select all the Table columns plus the six audit columns
     * read below.
     */
    public static Budget cursorToData(Cursor cursor)
    {
        int indBudgetId = cursor.getColumnIndex(Table.COLUMN_ID);
        int indAccId = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_ID);
        int indAccName = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_NAME);
        int indAccImageId = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_IMAGE_ID);
        int indAccGroupId = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_GROUP_ID);
        int indBudgetStartDate = cursor.getColumnIndex(Table.COLUMN_BUDGET_START_DATE);
        int indBudgetEndDate = cursor.getColumnIndex(Table.COLUMN_BUDGET_END_DATE);
        int indBudgetAmount = cursor.getColumnIndex(Table.COLUMN_BUDGET_AMOUNT);
        int indBudgetAlertPercentage = cursor.getColumnIndex(Table.COLUMN_ALERT_PERCENTAGE);
        int indWalletId = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);

        // These audit and sync columns are not part of the Table interface and are looked up by
        // literal name.
        int indCreateAt = cursor.getColumnIndex("CreatedAt");
        int indUpdateAt = cursor.getColumnIndex("UpdatedAt");
        int indEditor = cursor.getColumnIndex("Editor");
        int indEditorDeviceId = cursor.getColumnIndex("EditorDeviceId");
        int indRevId = cursor.getColumnIndex("RevId");
        int indTag = cursor.getColumnIndex("Tag");

        String accountId = cursor.getString(indAccId);
        long groupId = cursor.getLong(indAccGroupId);
        long budgetStartDate = cursor.getLong(indBudgetStartDate);
        long budgetEndDate = cursor.getLong(indBudgetEndDate);
        String walletId = cursor.getString(indWalletId);

        double budgetAmount = cursor.getDouble(indBudgetAmount);
        int alertPercentage = cursor.getInt(indBudgetAlertPercentage);
        // The spent amount comes from a separate transaction query per row, not from the cursor.
        // The remaining amount is then budget minus spent. For example, 500 budgeted and 120 spent
        // gives 380, while 650 spent gives -150.
        double spentAmount = BudgetDAO.getSpentAmount(accountId, groupId, budgetStartDate, budgetEndDate, walletId);
        double remainedAmount = budgetAmount - spentAmount;

        // The arguments must follow the Budget constructor's parameter order. Tag is read before
        // RevId here.
        Budget returnValue =  new Budget(cursor.getString(indBudgetId),
                accountId,
                cursor.getString(indAccName),
                cursor.getString(indAccImageId),
                groupId,
                budgetStartDate,
                budgetEndDate,
                budgetAmount,
                alertPercentage,
                walletId,
                spentAmount,
                remainedAmount,
                cursor.getLong(indCreateAt),
                cursor.getLong(indUpdateAt),
                cursor.getString(indEditor),
                cursor.getString(indEditorDeviceId),
                cursor.getString(indTag),
                cursor.getString(indRevId));

        return returnValue;
    }
    /**
     * Collects every row into a list, starting from the first. A null cursor gives an empty list.
     * An empty cursor also gives an empty list, because isAfterLast is already true. The cursor is
     * left open, and callers close it with closeCursor afterwards. Any exception, including one
     * from the nested spent-amount queries, is rethrown as a RuntimeException.
     */
    public static List<Budget> manageCursor(Cursor cursor) {
        List<Budget> returnValue = new ArrayList<>();
        try {
            if (cursor != null) {
                // The result of moveToFirst is ignored. The isAfterLast loop test alone decides
                // whether any row is read.
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    Budget obj = cursorToData(cursor);
                    returnValue.add(obj);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            String errorMessage ="BudgetDAO - manageCursor : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
        return returnValue;
    }
    /**
     * Accepts null, and a failure while closing is logged and rethrown.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            String errorMessage ="BudgetDAO - closeCursor : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
    }
    /**
     * Returns the CREATE TABLE statement, which is stored as a string resource rather than built
     * from Table.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Budget_CreateTable);
    }
    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Budget_DropTable);
    }
   /**
    * Overload that always mirrors the new budget to Couchbase.
    */
   public static Budget insert(final Budget budget, final boolean generateId) {
       return insert(budget, generateId, true);
    }
    /**
     * Inserts one budget inside executeQuery and returns the same object. When generateId is true,
     * a fresh id comes from DatabaseHelper.getNextTableId and is written back into the caller's
     * Budget, so the caller sees the new id.
     */
    public static Budget insert(final Budget budget, final boolean generateId, final boolean trackCloud)
    {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try{
                    String budgetId = budget.getBudgetId();
                    if (generateId) {
                        budgetId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                        budget.setBudgetId(budgetId);
                    }
                    // The order of this array must match the placeholders in sql_Budget_Insert:
                    // id, account fields, dates, amount, alert percentage, wallet, timestamps,
                    // editor, device, tag, revId. Numeric fields are passed as strings.
                    Object[] param = new String[] {
                            String.valueOf(budgetId),
                            String.valueOf(budget.getAccountId()),
                            budget.getAccountName(),
                            budget.getAccountImageId(),
                            String.valueOf(budget.getAccountGroupId()),
                            String.valueOf(budget.getBudgetStartDate()),
                            String.valueOf(budget.getBudgetEndDate()),
                            String.valueOf(budget.getBudgetAmount()),
                            String.valueOf(budget.getAlertPercentage()),
                            String.valueOf(budget.getWalletId()),
                            String.valueOf(budget.getCreatedAt()),
                            String.valueOf(budget.getUpdatedAt()),
                            budget.getEditor(),
                            budget.getEditorDeviceId(),
                            budget.getTag(),
                            budget.getRevId(),
                    };
                    // The SQLite row is written first. The Couchbase document, keyed by getCloudId
                    // with getProperties as content, is upserted only if execSQL did not throw.
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Budget_Insert),param);
                    if(trackCloud) {
                        CBLDataManager.upsertDocument(budget.getCloudId(), budget.getProperties());
                    }
                    return budget;
                } catch (Exception ex) {
                    String errorMessage ="BudgetDAO - insert : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }

            }
        });
        return (Budget)result;
    }
    /**
     * List overload that mirrors every inserted budget to Couchbase.
     */
    public static List<Budget> insert(final List<Budget> budgets, final boolean generateId) {
        return insert(budgets, generateId, true);
    }
    /**
     * Runs every insert in a single executeQuery call and returns the same list with ids filled in
     * when generateId is true.
     */
    public static List<Budget> insert(final List<Budget> budgets, final boolean generateId, final boolean trackCloud)
    {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try{
                    // An exception on any element stops the loop. Rows already inserted for
                    // earlier elements stay executed, and the error is rethrown.
                    for(Budget budget : budgets) {
                        String budgetId = budget.getBudgetId();
                        if (generateId) {
                            budgetId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                            budget.setBudgetId(budgetId);
                        }
                        Object[] param = new String[] {
                                String.valueOf(budgetId),
                                String.valueOf(budget.getAccountId()),
                                budget.getAccountName(),
                                budget.getAccountImageId(),
                                String.valueOf(budget.getAccountGroupId()),
                                String.valueOf(budget.getBudgetStartDate()),
                                String.valueOf(budget.getBudgetEndDate()),
                                String.valueOf(budget.getBudgetAmount()),
                                String.valueOf(budget.getAlertPercentage()),
                                String.valueOf(budget.getWalletId()),
                                String.valueOf(budget.getCreatedAt()),
                                String.valueOf(budget.getUpdatedAt()),
                                budget.getEditor(),
                                budget.getEditorDeviceId(),
                                budget.getTag(),
                                budget.getRevId(),
                        };
                        db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Budget_Insert),param);
                        if(trackCloud) {
                            CBLDataManager.upsertDocument(budget.getCloudId(), budget.getProperties());
                        }
                    }
                    return budgets;
                } catch (Exception ex) {
                    String errorMessage ="BudgetDAO - insert : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }

            }
        });
        return (List<Budget>)result;
    }

    /**
     * Selects a wallet's budgets whose whole period lies inside the given range, since the start
     * must be at or after startDate and the end at or before endDate. With a range of 100 to 200,
     * a budget from 120 to 180 matches, but one from 90 to 150 does not.
     */
    public static List<Budget> selectAllByBudgetAccountView(final String walletId, final long startDate, final long endDate) {
        Object result = null;
        try {
            result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Budget> run(final SQLiteDatabase db) {
                    FilterGroup filterGroup = new FilterGroup();
                    filterGroup.add(Table.COLUMN_WALLET_ID, "=", walletId);
                    filterGroup.add(Table.COLUMN_BUDGET_START_DATE, ">=", startDate);
                    filterGroup.add(Table.COLUMN_BUDGET_END_DATE, "<=", endDate);

                    String selectQuery = filterGroup.getFilterString();
                    // selectAll opens its own executeQuery call, so this call is nested inside the
                    // outer executor.
                    return selectAll(selectQuery);
                }
            });
        } catch (Exception ex) {
            String errorMessage ="BudgetDAO - selectAll : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
        return (List<Budget>) result;
    }
    public static List<Budget> selectAll() {
        return selectAll("");
    }
    /**
     * Returns budgets from the base select statement, optionally narrowed by a raw SQL condition.
     * A null, empty or whitespace-only query leaves the base statement unchanged.
     */
    public static List<Budget> selectAll(final String query) {
        Object result = null;
        try {
            result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Budget> run(final SQLiteDatabase db) {
                    String allSelectedRows = NivoApplication.getAppContext().getString(R.string.sql_Budget_SelectAll);
                    if (query != null && query.trim().length() > 0) {
                        // The condition is joined with " And " and has no bind arguments, so the
                        // resource statement must accept a trailing condition, and the text is
                        // used exactly as given.
                        allSelectedRows = allSelectedRows + " And " + query;
                    }
                    Cursor cursor = db.rawQuery(allSelectedRows, null);
                    List<Budget> list = manageCursor(cursor);
                    closeCursor(cursor);
                    return list;
                }
            });
        } catch (Exception ex) {
            String errorMessage ="BudgetDAO - selectAll : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
        return (List<Budget>) result;
    }

    /**
     * Loads all budgets of one wallet, with the wallet id passed as the single bind argument.
     */
    public static List<Budget> selectAllByWalletId(final String walletId) {
        Object result = null;
        try {
            result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Budget> run(final SQLiteDatabase db) {
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Budget_SelectAll_By_WalletId),
                            new String[]{String.valueOf(walletId)});
                    List<Budget> budgets = manageCursor(cursor);
                    closeCursor(cursor);
                    return budgets;
                }
            });
        } catch (Exception ex) {
            String errorMessage ="BudgetDAO - selectAllByLoanId : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
        return (List<Budget>) result;
    }
    /**
     * Loads budgets of a wallet that the sql_Budget_SelectFinished_By_WalletId statement treats as
     * finished relative to currentDate. The optional customSearchQuery is appended as raw SQL
     * after the bound part.
     */
    public static List<Budget> selectAllFinishedByWalletId(final String walletId, final long currentDate, final String customSearchQuery) {
        Object result = null;
        try {
            result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Budget> run(final SQLiteDatabase db) {
                    // Bind values go in the order wallet id, then current date, which must match
                    // the placeholder order in the resource statement.
                    List<String> values = new ArrayList<String>();
                    values.add(String.valueOf(walletId));
                    values.add(String.valueOf(currentDate));
                    String[] argArray = new String[values.size()];
                    values.toArray(argArray);

                    String selectQuery = NivoApplication.getAppContext().getString(R.string.sql_Budget_SelectFinished_By_WalletId);

                    if (customSearchQuery != null && customSearchQuery.trim().length() > 0) {
                        selectQuery = selectQuery + " And " + customSearchQuery;
                    }
                    Cursor cursor = db.rawQuery(selectQuery, argArray);
                    List<Budget> budgets = manageCursor(cursor);
                    closeCursor(cursor);
                    return budgets;
                }
            });
        } catch (Exception ex) {
            String errorMessage ="BudgetDAO - selectAllByLoanId : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
        return (List<Budget>) result;
    }

    /**
     * Combines the main budget filter from FilterHelper for this wallet and date range with an
     * optional caller-supplied FilterGroup. It then appends the resulting condition to the base
     * select, the same way selectAll does.
     */
    public static List<Budget> selectByDate(final String walletId, final long fromDate, final long toDate, final FilterGroup customFilterGroup) {
        Object result = null;
        try {
            result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Budget> run(final SQLiteDatabase db) {
                    FilterGroup filterGroup = new FilterGroup();
                    filterGroup.add(FilterHelper.getBudgetMainFilter(walletId, fromDate, toDate));
                    // A null customFilterGroup is skipped, so the main filter is used on its own.
                    if (customFilterGroup != null) {
                        filterGroup.add(customFilterGroup);
                    }
                    String selectQuery = filterGroup.getFilterString();

                    String allSelectedRows = NivoApplication.getAppContext().getString(R.string.sql_Budget_SelectAll);
                    if (selectQuery != null && selectQuery.trim().length() > 0) {
                        allSelectedRows = allSelectedRows + " And " + selectQuery;
                    }
                    Cursor cursor = db.rawQuery(allSelectedRows, null);

                    List<Budget> budgets = manageCursor(cursor);
                    closeCursor(cursor);
                    return budgets;
                }
            });
        } catch (Exception ex) {
            String errorMessage = "BudgetDAO - selectAllByLoanId : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
        return (List<Budget>) result;
    }
    /**
     * Returns the first budget with this id, or null if none matches. Loading it still runs the
     * spent-amount queries.
     */
    public static Budget selectByBudgetID(final String budgetId) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Budget run(SQLiteDatabase db) {
                try {
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Budget_SelectByBudgetID), new String[]{String.valueOf(budgetId)});
                    List<Budget> list = manageCursor(cursor);
                    closeCursor(cursor);
                    return (list.size() > 0 ? list.get(0) : null);
                } catch (Exception ex) {
                    String errorMessage ="BudgetDAO - selectByBudgetID : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }

            }
        });
        return (result != null ? (Budget)result : null);
    }

    /**
     * Overload that mirrors the update to Couchbase.
     */
    public static Boolean update(final Budget budget) {
        return update(budget, true);
    }
    /**
     * Rewrites every stored field of the row identified by budget.getBudgetId(). It returns TRUE
     * whenever no exception occurs, because execSQL reports no row count.
     */
    public static Boolean update(final Budget budget, final boolean trackCloud) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try{
                    // The budget id comes last so it fills the key placeholder after the field
                    // placeholders in sql_Budget_Update. The field order otherwise matches the
                    // insert array without the leading id.
                    Object[] param = new String[] {
                            String.valueOf(budget.getAccountId()),
                            budget.getAccountName(),
                            budget.getAccountImageId(),
                            String.valueOf(budget.getAccountGroupId()),
                            String.valueOf(budget.getBudgetStartDate()),
                            String.valueOf(budget.getBudgetEndDate()),
                            String.valueOf(budget.getBudgetAmount()),
                            String.valueOf(budget.getAlertPercentage()),
                            String.valueOf(budget.getWalletId()),
                            String.valueOf(budget.getCreatedAt()),
                            String.valueOf(budget.getUpdatedAt()),
                            budget.getEditor(),
                            budget.getEditorDeviceId(),
                            budget.getTag(),
                            budget.getRevId(),
                            String.valueOf(budget.getBudgetId()),
                    };
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Budget_Update), param);
                    if(trackCloud) {
                        CBLDataManager.upsertDocument(budget.getCloudId(), budget.getProperties());
                    }
                    return Boolean.TRUE;
                } catch (Exception ex) {
                    String errorMessage ="BudgetDAO - update : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }

            }
        });
        return (Boolean)result;
    }
    /**
     * Overload that also deletes the matching Couchbase document.
     */
    public static Boolean deleteById(final String budgetId) {
        return deleteById(budgetId, true);
    }
    /**
     * With tracking on, the budget is loaded first to obtain its cloud id. A missing budget
     * returns FALSE and deletes nothing. With tracking off, the SQL delete runs directly and
     * returns TRUE whether or not a row existed.
     */
    public static Boolean deleteById(final String budgetId, final boolean trackDeleteEntity) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try{
                    if(trackDeleteEntity) {
                        // selectByBudgetID runs its own executeQuery inside this one and also
                        // computes the spent amount. That work is needed only to reach getCloudId.
                        Budget budgetObj = selectByBudgetID(budgetId);
                        if (budgetObj == null) {
                            return Boolean.FALSE;
                        }
                        // The Couchbase document is deleted before the SQLite row. A failure in
                        // the SQL delete after this point is rethrown with the document already
                        // gone.
                        CBLDataManager.deleteDocument(budgetObj.getCloudId());
                    }
                    Object[] param = new String[]{String.valueOf(budgetId)};
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Budget_DeleteById), param);
                    return Boolean.TRUE;
                } catch (Exception ex) {
                    String errorMessage ="Budget - deleteById : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }

            }
        });
        return (Boolean) result;
    }
    /**
     * Deletes a wallet's budgets one by one through deleteById, so each deletion follows the same
     * tracking rules. The FALSE results of the individual deletes are not checked, and the method
     * returns TRUE once the loop finishes.
     */
    public static Boolean deleteByWalletId(final String walletId, final boolean trackDeleteEntity) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try{
                    List<Budget> budgets = selectAllByWalletId(walletId);
                    for(int i = 0; i < budgets.size(); i++) {
                        deleteById(budgets.get(i).getBudgetId(), trackDeleteEntity);
                    }
                    return Boolean.TRUE;
                } catch (Exception ex) {
                    String errorMessage ="Budget - deleteById : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }

            }
        });
        return (Boolean) result;
    }
    public static Boolean deleteAll() {
        return deleteAll(true);
    }
    /**
     * Deletes every budget row with one statement. When tracking is on, it first loads all budgets
     * and removes each one's Couchbase document, which also computes every spent amount along the
     * way.
     */
    public static Boolean deleteAll(final boolean trackDeleteEntity) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try{
                    if(trackDeleteEntity) {
                        List<Budget> budgets = selectAll("");
                        for (Budget budgetObj : budgets) {
                            CBLDataManager.deleteDocument(budgetObj.getCloudId());
                        }
                    }
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Budget_DeleteAll));
                    return Boolean.TRUE;
                } catch (Exception ex) {
                    String errorMessage = "BudgetDAO - deleteAll : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }

            }
        });
        return (Boolean)result;
    }

    public static int getCountItems() {
        return getCountItems("");
    }
    /**
     * Counts budget rows, optionally narrowed by a raw SQL condition joined with " And ". The
     * count starts at -1 and stays there when the cursor is null or has no first row. Otherwise it
     * is the first column of the first row.
     */
    public static int getCountItems(final String query) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                int count = -1;
                try {
                    String countSql = NivoApplication.getAppContext().getString(R.string.sql_Budget_CountItems);
                    if (query != null && query.trim().length() > 0) {
                        countSql = countSql + " And " + query;
                    }
                    Cursor cursor = db.rawQuery(countSql, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                    closeCursor(cursor);
                } catch (Exception ex) {
                    // This method reports failures through AnalyticsTrackHelper instead of L.e,
                    // and its message text carries a different DAO name.
                    AnalyticsTrackHelper.trackException("RecurringAccTransactionDAO - getCountItems", ex);
                    throw new RuntimeException("RecurringAccTransactionDAO - getCountItems");
                }
                return count;
            }
        });
        // The executor returns a boxed number, which is converted through its string form with
        // NumberParser.toInt.
        return (result == null ? null : NumberParser.toInt(result.toString()));
    }


    /**
     * Sums the transactions that count against a budget, all in the given wallet and with
     * RegGeDate inside the budget's start and end dates, both ends included. The sum comes from
     * AccTransactionDAO.getTotalSumByDynamicCondition and is returned as a non-negative value.
     */
    public static double getSpentAmount(final String accountId, final long accountGroupId, long budgetStartDate, long budgetEndDate, final String walletId) {

        FilterGroup filterGroup = new FilterGroup();
        filterGroup.add("WalletId", "=", walletId);
        filterGroup.add("RegGeDate", ">=", budgetStartDate);
        filterGroup.add("RegGeDate", "<=", budgetEndDate);
        // When accountId is null, empty, "-200" or "-100", transactions are matched by account
        // group id instead of by account.
        if(accountId == null || accountId.equals("-200") || accountId.equals("-100") || accountId.equals("")) {
            filterGroup.add("AccountGroupId", "=", accountGroupId);
        } else {
            // Otherwise the account and all of its children are combined with Or. For account "7"
            // with children "8" and "9", the conditions are AccountId 8, 9 or 7.
            List<String> childAccountIds = AccountDAO.selectAllChildrenAccountIds(accountId);
            FilterGroup accFilterGroup = new FilterGroup();
            accFilterGroup.setFilterType(FilterGroup.FilterType.Or);
            for(String childId : childAccountIds) {
                accFilterGroup.add("AccountId", "=", childId);
            }
            accFilterGroup.add("AccountId", "=", accountId);
            filterGroup.add(accFilterGroup);
        }
        String whereFilter = filterGroup.getFilterString();
        double spentAmount = AccTransactionDAO.getTotalSumByDynamicCondition(whereFilter);
        // Negative sums are flipped to positive. For example, -250.5 becomes 250.5, while 80 stays
        // 80.
        return (spentAmount < (double)0 ? ( spentAmount * (double)-1) : spentAmount);
    }
    /**
     * Applies a Couchbase document to SQLite only when its properties contain "_id", and returns
     * false otherwise without touching the database. The row is replaced by a delete followed by
     * an insert. Both steps have tracking off, so nothing is written back to Couchbase, and
     * generateId is false, so the id taken from the properties is kept.
     */
    public static boolean upsertCouchEntity(final Map<String, Object> docProperties, final String tag) {
        if (docProperties.containsKey("_id")) {
            Budget budget = new Budget();
            budget.setProperties(docProperties, tag);
            BudgetDAO.deleteById(budget.getBudgetId(), false);
            BudgetDAO.insert(budget, false, false);
            return true;
        }
        return false;
    }
    /**
     * Removes local budgets whose Couchbase document, looked up by the budget id, has no current
     * revision. Each such row is deleted through the single-argument deleteById, so tracking is on
     * and CBLDataManager.deleteDocument is also called. An IOException or CouchbaseLiteException
     * is sent to analytics and ends the loop early. Any other exception propagates.
     */
    public static void deleteAllEntitiesNotInCouch() {
        try {
            List<Budget> entities = BudgetDAO.selectAll("");
            for(int i = 0; i < entities.size(); i++) {
                Budget entity = entities.get(i);
                String cloudId = entity.getBudgetId();
                if (CBLDatabaseManager.getDatabaseInstance().getDocument(cloudId).getCurrentRevision() == null) {
                    BudgetDAO.deleteById(entity.getBudgetId());
                }
            }
        } catch (IOException | CouchbaseLiteException e) {
            AnalyticsTrackHelper.trackException("BudgetDAO.deleteAllEntitiesNotInCouch", e);
        }
    }
    /**
     * Holds the table name and the column names that cursorToData and the filters use. The audit
     * columns are not listed here.
     */
    public interface Table{
        public static final String TABLE_NAME = "Budget";
        public static final String COLUMN_ID = "BudgetId";
        public static final String COLUMN_ACCOUNT_ID = "AccountId";
        public static final String COLUMN_ACCOUNT_NAME = "AccountName";
        public static final String COLUMN_ACCOUNT_IMAGE_ID = "AccountImageId";
        public static final String COLUMN_ACCOUNT_GROUP_ID = "AccountGroupId";
        public static final String COLUMN_BUDGET_START_DATE = "BudgetStartDate"; //long
        public static final String COLUMN_BUDGET_END_DATE = "BudgetEndDate"; //long
        public static final String COLUMN_BUDGET_AMOUNT = "BudgetAmount";
        public static final String COLUMN_ALERT_PERCENTAGE = "AlertPercentage";
        public static final String COLUMN_WALLET_ID = "WalletId";
    }
}
