/*
 * Routes work that spans several entity tables. Deletes and upserts from Couchbase Lite documents
 * are dispatched by their EntityType string to the matching per-entity DAO. Revision ids are read
 * from each table's RevId column, checked there and rewritten there, and the revision is passed
 * through DateTextFormatter.format before either upsert or updateRevId stores it. Every database
 * step runs inside NivoDatabaseManager.executeQuery. needUpgradeIconNames detects image ids in the
 * old "icon" form across five tables, and upgradeIconsToNewStyle rewrites them in those same five
 * tables.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.Document;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;

import java.util.HashMap;
import java.util.Map;

import unnamed.DateTextFormatter;

/**
 * CommonDAO
 */

public class CommonDAO {

    /**
     * A null cursor is ignored, and a failure while closing is logged and rethrown as
     * RuntimeException.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception ex) {
            String errorMessage = "CommonDAO - closeCursor : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * The type string must match a case exactly. Any other value returns false without touching
     * the database, and that includes "Stuff" and "Event", which upsertEntityIntoSql does handle.
     */
    public static boolean deleteEntityByEntityType(String entityId, String entityType) {
        switch (entityType) {
            case "Account": {
                return AccountDAO.deleteById(entityId);
            }
            case "AccTransaction": {
                return AccTransactionDAO.deleteById(entityId);
            }
            case "RecurringAccTransaction": {
                return RecurringAccTransactionDAO.deleteById(entityId);
            }
            case "Cheque": {
                return ChequeDAO.deleteById(entityId);
            }
            case "Contact": {
                return ContactDAO.deleteById(entityId, true);
            }
            case "Bank": {
                return BankDAO.deleteById(entityId);
            }
            case "Project": {
                return ProjectDAO.deleteById(entityId);
            }
            case "Loan": {
                return LoanDAO.deleteById(entityId);
            }
            case "Installment": {
                return InstallmentDAO.deleteById(entityId);
            }
            case "Budget": {
                return BudgetDAO.deleteById(entityId);
            }
            case "Saving": {
                return SavingDAO.deleteById(entityId);
            }
            case "Wallet": {
                return WalletDAO.deleteById(entityId);
            }
        }
        return false;
    }

    /**
     * Returns the per-entity DAO's result for a known type. An unknown type, or any exception,
     * returns false. Exceptions are reported to AnalyticsTrackHelper and are not rethrown.
     */
    public static boolean upsertEntityIntoSql(Document document) {

        try {
            Map<String, Object> properties = document.getProperties();

            // A document with no EntityType property counts as handled and returns true, so it is
            // never reported as a failed upsert.
            if (!properties.containsKey("EntityType"))
                return true;

            String entityType = properties.get("EntityType").toString();

            String revision = document.getCurrentRevisionId();
            // The revision id is formatted the same way updateRevId formats it, so both write
            // paths store RevId in one form.
            revision = DateTextFormatter.format(revision);

            switch (entityType) {

                case "Account": {
                    return AccountDAO.upsertCouchEntity(properties, revision);
                }
                case "AccTransaction": {
                    return AccTransactionDAO.upsertCouchEntity(properties, revision);
                }
                case "RecurringAccTransaction": {
                    return RecurringAccTransactionDAO.upsertCouchEntity(properties, revision);
                }
                case "Cheque": {
                    return ChequeDAO.upsertCouchEntity(properties, revision);
                }
                case "Contact": {
                    return ContactDAO.upsertCouchEntity(properties, revision);
                }
                case "Bank": {
                    return BankDAO.upsertCouchEntity(properties, revision);
                }
                case "Project": {
                    return ProjectDAO.upsertCouchEntity(properties, revision);
                }
                case "Loan": {
                    return LoanDAO.upsertCouchEntity(properties, revision);
                }
                case "Installment": {
                    return InstallmentDAO.upsertCouchEntity(properties, revision);
                }
                case "Budget": {
                    return BudgetDAO.upsertCouchEntity(properties, revision);
                }
                case "Saving": {
                    return SavingDAO.upsertCouchEntity(properties, revision);
                }
                case "Wallet": {
                    return WalletDAO.upsertCouchEntity(properties, revision);
                }
                case "Stuff": {
                    return StuffDAO.upsertCouchEntity(properties, revision);
                }
                case "Event": {
                    return EventDAO.upsertCouchEntity(properties, revision);
                }
            }

        } catch (Exception e) {
            AnalyticsTrackHelper.trackException("CommonDAO.upsertEntityIntoSql()", e);
        }

        return false;
    }

    /**
     * This method will return a hash map that contains id and revisionId pairs of all rows of the given table
     */
    public static HashMap<String, String> getKeyAndRevIdPairs(final String tableName, final String tableId) {
        HashMap<String, String> resultMap;
        try {
            NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
            resultMap = (HashMap<String, String>) dbManager.executeQuery(new IQueryExecutor() {
                @Override
                public HashMap<String, String> run(SQLiteDatabase sqlDb) {
                    HashMap<String, String> itemsList = new HashMap<>();

                    String sql;
                    // The table and key column names are concatenated into the SQL, so they must
                    // be valid identifiers for an existing table. Column 0 is then the key and
                    // column 1 the RevId.
                    sql = "select " + tableId + " , RevId From " + tableName;
                    Cursor cursor = sqlDb.rawQuery(sql, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // Keys go into a HashMap, so if a key appears twice the later row's
                            // RevId overwrites the earlier one. An empty table gives an empty map.
                            itemsList.put(cursor.getString(0), cursor.getString(1));
                            cursor.moveToNext();
                        }
                    }
                    closeCursor(cursor);
                    return itemsList;
                }
            });
        } catch (Exception ex) {
            String errorMessage = "CommonDAO - getKeyAndRevIdPairs : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }

        return resultMap;
    }

    /**
     * Counts the rows whose RevId and key column both match and returns true when there is at
     * least one. A null or empty cursor, or any exception, gives false, and the exception is only
     * logged.
     */
    public static boolean isRevisionExist(final String tableName, final String tableId, final String revId, final String id) {
        NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
        return (boolean) dbManager.executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqlDb) {
                try {
                    String sql;
                    int count = 0;
                    sql = "select count(*) from " + tableName + " where RevId = ? And " + tableId + " = ?";
                    Cursor cursor = sqlDb.rawQuery(sql, new String[]{revId, id});
                    if (cursor != null && cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                        closeCursor(cursor);
                        return count > 0;
                    }
                    closeCursor(cursor);
                } catch (Exception ex) {
                    String errorMessage = "CommonDAO - isRevisionExist : " + ex.getMessage().toString();
                    L.e(errorMessage);
                }
                return false;
            }
        });
    }


    /**
     * Adds up, across the five tables, how many image ids begin with "icon", using a UNION ALL of
     * one count per table. Ids already rewritten to "nicon_..." do not start with "icon" and are
     * not counted.
     */
    public static boolean needUpgradeIconNames(Context ctx) {
        NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
        return (boolean) dbManager.executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqlDb) {
                try {
                    String sql;
                    int count = 0;
                    sql = "select sum(c) from (\n"
                            + "select Count(*) as c from Account Where ImageId like 'icon%'\n"

                            + "union all\n"

                            + "select Count(*) as c from AccTransaction Where AccountImageId like 'icon%'\n"

                            + "union all\n"

                            + "select Count(*) as c from Saving Where ImageId like 'icon%'\n"

                            + "union all\n"
                            + "select Count(*) as c from Budget Where AccountImageId like 'icon%'\n"

                            + "union all\n"
                            + "select Count(*) as c from Wallet Where ImageId like 'icon%'\n"

                            + ") as T \n";

                    Cursor cursor = sqlDb.rawQuery(sql, null);
                    // A positive sum means at least one table still holds an old-style id. If the
                    // cursor is null or has no row, the method falls through to true, while an
                    // exception returns false.
                    if (cursor != null && cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                        closeCursor(cursor);
                        return count > 0;
                    }
                    closeCursor(cursor);
                } catch (Exception ex) {
                    String errorMessage = "CommonDAO - isRevisionExist : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Fire-and-forget: the result of executeQuery is discarded, so callers cannot tell whether the
     * update happened.
     */
    public static void updateRevId(final String tableName, final String id, final String revId) {
        NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
        dbManager.executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqlDb) {
                try {
                    // The key column is found by position. GlobalParams' list of table names and
                    // its list of id columns must therefore be parallel, so that the same index
                    // points to the same table. An unknown table name gives index -1, and the
                    // exception it raises is caught and logged.
                    String tableId = GlobalParams.getDBEntityTablesId().get(GlobalParams.getDBEntityTablesName().indexOf(tableName));
                    String sql;
                    sql = "update " + tableName + " set RevId = ? Where  " + tableId + " = ?";
                    // The revision is formatted here exactly as in upsertEntityIntoSql, so values
                    // written by either path compare equal in isRevisionExist.
                    sqlDb.execSQL(sql, new Object[]{DateTextFormatter.format(revId), id});
                    return true;
                } catch (Exception ex) {
                    String errorMessage = "CommonDAO - updateRevId: " + ex.getMessage().toString();
                    L.e(errorMessage);
                }
                return false;
            }
        });
    }

    /**
     * Rewrites image ids in Account, AccTransaction, Budget, Saving and Wallet in two passes and
     * returns true when every statement runs. Any exception is logged and returns false.
     */
    public static boolean upgradeIconsToNewStyle(final Context context) {
        NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
        return (boolean) dbManager.executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqlDb) {
                try {
                    // first we rename number icons
                    String[] numbers = context.getResources().getStringArray(R.array.old_icons_map);
                    for (int i = 0; i < numbers.length; i++) {
                        // The resource array is zero-based, but the stored old ids start at 1, so
                        // entry i replaces "icon_(i+1)".
                        int j = i + 1;
                        // color palette index, kept in the range 1..29
                        int p = i % 29;
                        // i % 29 runs over 0..28, and 0 is remapped to 29. So i = 0 gives icon_1
                        // with palette_29, i = 5 gives icon_6 with palette_5, and i = 30 gives
                        // icon_31 with palette_1.
                        if (p == 0)
                            p = 29;
                        // Each old id gets the form nicon_<entry>#palette_<p>, and the same
                        // substitution runs on the image column of each of the five tables.
                        sqlDb.execSQL("Update Account set ImageId = 'nicon_" + numbers[i] + "#palette_" + p + "' where ImageId = 'icon_" + j + "' ");
                        sqlDb.execSQL("Update AccTransaction set AccountImageId = 'nicon_" + numbers[i] + "#palette_" + p + "' where AccountImageId = 'icon_" + j + "' ");
                        sqlDb.execSQL("Update Budget set AccountImageId = 'nicon_" + numbers[i] + "#palette_" + p + "' where AccountImageId = 'icon_" + j + "' ");
                        sqlDb.execSQL("Update Saving set ImageId = 'nicon_" + numbers[i] + "#palette_" + p + "' where ImageId = 'icon_" + j + "' ");
                        sqlDb.execSQL("Update Wallet set ImageId = 'nicon_" + numbers[i] + "#palette_" + p + "' where ImageId = 'icon_" + j + "' ");
                    }

                    // now we rename old icons as desired names
                    String[] iconNames = context.getResources().getStringArray(R.array.category_names);
                    String[] replaceNames = context.getResources().getStringArray(R.array.category_names_replaceItems);
                    // The two arrays are paired by index, and the loop is bounded by the
                    // replacement array, so the names array must be at least as long. This pass
                    // runs after the numbered pass and sees the values that pass wrote.
                    for (int t = 0; t < replaceNames.length; t++) {
                        String iconName = iconNames[t];
                        String replaceName = replaceNames[t];
                        // Matches are exact, and the values are placed inside single quotes in the
                        // SQL, so a name containing a quote would break the statement.
                        sqlDb.execSQL("Update Account set ImageId = '" + replaceName + "' where ImageId = '" + iconName + "' ");
                        sqlDb.execSQL("Update AccTransaction set AccountImageId = '" + replaceName + "' where AccountImageId = '" + iconName + "' ");
                        sqlDb.execSQL("Update Budget set AccountImageId = '" + replaceName + "' where AccountImageId = '" + iconName + "' ");
                        sqlDb.execSQL("Update Saving set ImageId = '" + replaceName + "' where ImageId = '" + iconName + "' ");
                        sqlDb.execSQL("Update Wallet set ImageId = '" + replaceName + "' where ImageId = '" + iconName + "' ");
                    }

                    return true;
                } catch (Exception ex) {
                    String errorMessage = "CommonDAO - isRevisionExist : " + ex.getMessage().toString();
                    L.e(errorMessage);
                }
                return false;
            }
        });
    }

}
