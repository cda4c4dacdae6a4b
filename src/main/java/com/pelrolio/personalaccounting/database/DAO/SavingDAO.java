/*
 * Keeps a local SQLite table of savings goals in step with a Couchbase Lite document store. Each
 * SQL statement is read from an app string resource and run inside an IQueryExecutor callback
 * handed to NivoDatabaseManager.executeQuery. cursorToData turns rows into Saving objects and also
 * totals the saving's transactions through AccTransactionDAO. Write methods take a flag that
 * mirrors the change to Couchbase through CBLDataManager, and the shorter overloads pass true.
 * upsertCouchEntity works the other way, rebuilding a local row from document properties without
 * writing back, while deleteAllEntitiesNotInCouch drops local rows whose document has no current
 * revision.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLDataManager;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.Saving;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SavingDAO {

    /**
     * Column names that cursorToData uses to find each value by name. The relation group ties a
     * saving to its initial-amount transaction, its spend transaction and its wallet.
     */
    public interface Table {
        String TABLE_NAME = "Saving";

        String COLUMN_ID = "SavingId";
        String COLUMN_SAVING_NAME = "SavingName";
        String COLUMN_IMAGE_ID = "ImageId";
        String COLUMN_END_DATE = "EndDate";
        String COLUMN_TARGET_AMOUNT = "TargetAmount";
        String COLUMN_INITIAL_AMOUNT = "InitialAmount";
        String COLUMN_IS_FINISHED = "IsFinished";
        // relation
        String COLUMN_INITIAL_AMOUNT_TRANSACTION_ID = "InitialAmountTransactionId";
        String COLUMN_SPEND_TRANSACTION_ID = "SpendTransactionId";
        String COLUMN_WALLET_ID = "WalletId";
    }


    /**
     * The SQL text comes from a string resource rather than being built here, so the application
     * context must already be available when the table is created.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Saving_CreateTable);
    }


    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Saving_DropTable);
    }


    /**
     * Builds one Saving from the row the cursor is currently on, so the caller must have
     * positioned the cursor first. Columns are found by name, so every statement feeding this
     * method must return all the listed columns, including the audit columns CreatedAt, UpdatedAt,
     * Editor, EditorDeviceId, Tag and RevId. Each row also runs two transaction-sum queries, so a
     * cursor of n rows costs 2n extra queries.
     */
    public static Saving cursorToData(Cursor cursor) {

        int savingIdIndex = cursor.getColumnIndex(Table.COLUMN_ID);
        int savingNameIndex = cursor.getColumnIndex(Table.COLUMN_SAVING_NAME);
        int imageIdIndex = cursor.getColumnIndex(Table.COLUMN_IMAGE_ID);
        int endDateIndex = cursor.getColumnIndex(Table.COLUMN_END_DATE);
        int targetAmountIndex = cursor.getColumnIndex(Table.COLUMN_TARGET_AMOUNT);
        int initialAmountIndex = cursor.getColumnIndex(Table.COLUMN_INITIAL_AMOUNT);
        int isFinishedIndex = cursor.getColumnIndex(Table.COLUMN_IS_FINISHED);

        int initialAmountTransactionIdIndex = cursor.getColumnIndex(Table.COLUMN_INITIAL_AMOUNT_TRANSACTION_ID);
        int spendTransactionIdIndex = cursor.getColumnIndex(Table.COLUMN_SPEND_TRANSACTION_ID);
        int walletIdIndex = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);

        int createdAtIndex = cursor.getColumnIndex("CreatedAt");
        int updatedAtIndex = cursor.getColumnIndex("UpdatedAt");
        int editorIndex = cursor.getColumnIndex("Editor");
        int editorDeviceIdIndex = cursor.getColumnIndex("EditorDeviceId");
        int tagIndex = cursor.getColumnIndex("Tag");
        int revIdIndex = cursor.getColumnIndex("RevId");


        // The id and the spend transaction id are read early because the two sums below filter on
        // them.
        String savingId = cursor.getString(savingIdIndex);
        String spendTransactionIdTemp = cursor.getString(spendTransactionIdIndex);

        // saved amount: all transactions referencing this saving except its spend transaction
        FilterGroup savingDays = new FilterGroup();
        savingDays.add("GeneralReferenceId", "=", savingId);
        // Excluding the spend transaction keeps the withdrawal out of the saved total. For
        // example, with saving S1 and spend transaction T9, deposits of 100 and 50 plus T9 give a
        // savedAmount of 150.
        savingDays.add("AccTransactionId", "<>", spendTransactionIdTemp);

        double savedAmount = AccTransactionDAO.getTotalSumByDynamicCondition(savingDays.getFilterString());

        // spent amount: absolute sum of account group 2 transactions referencing this saving
        FilterGroup savingSpend = new FilterGroup();
        savingSpend.add("AccountGroupId", "=", 2L);
        savingSpend.add("GeneralReferenceId", "=", savingId);
        double savingSpendAmount = AccTransactionDAO.getTotalSumByDynamicCondition(savingSpend.getFilterString());
        // Taking the absolute value reports the spend as a positive amount. A sum of -150 becomes
        // 150.
        savingSpendAmount = Math.abs(savingSpendAmount);

        // Arguments follow the Saving constructor's order, in which RevId comes before Tag. Only a
        // stored 1 in IsFinished gives true; 0 or any other value gives false.
        Saving saving = new Saving(
                savingId,
                cursor.getString(savingNameIndex),
                cursor.getString(imageIdIndex),
                cursor.getLong(endDateIndex),
                cursor.getLong(targetAmountIndex),
                cursor.getLong(initialAmountIndex),
                (cursor.getLong(isFinishedIndex) == 1),

                cursor.getString(initialAmountTransactionIdIndex),
                spendTransactionIdTemp,
                cursor.getString(walletIdIndex),
                0L,
                savedAmount,
                savingSpendAmount,

                cursor.getLong(createdAtIndex),
                cursor.getLong(updatedAtIndex),
                cursor.getString(editorIndex),
                cursor.getString(editorDeviceIdIndex),
                cursor.getString(revIdIndex),
                cursor.getString(tagIndex)
        );

        return saving;
    }


    /**
     * A null cursor is ignored. A failure while closing is logged and rethrown as a
     * RuntimeException that carries only the message.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {

            String errorMessage = "SavingDAO - closeCursor : " + e.getMessage().toString();

            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * Walks the cursor from its first row to past its last. On an empty cursor, moveToFirst fails
     * and isAfterLast is already true, so the result is an empty list, and a null cursor also
     * gives an empty list. This method does not close the cursor; callers do that with
     * closeCursor. An exception on any row discards the rows already read and is rethrown.
     */
    public static List<Saving> manageCursor(Cursor cursor) {
        List<Saving> list = new ArrayList<Saving>();

        if (cursor != null) {

            try {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    Saving data = cursorToData(cursor);
                    list.add(data);
                }
            } catch (Exception e) {
                String errorMessage = "SavingDAO - manageCursor : " + e.getMessage().toString();
                L.e(errorMessage);
                throw new RuntimeException(errorMessage);
            }
        }
        return list;
    }


    /**
     * Mirrors the new row to Couchbase.
     */
    public static Saving insert(final Saving data, final boolean genarateId) {

        return insert(data, genarateId, true);
    }

    /**
     * Returns the same Saving instance that was passed in. When genarateId is true, that instance
     * now holds the newly generated id.
     */
    public static Saving insert(final Saving data, final boolean genarateId, final boolean handleCloudEntitiy) {

        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            @Override
            public Object run(SQLiteDatabase db) {

                try {
                    String dataID = data.getSavingId();
                    // When genarateId is false, the id already set on data is written unchanged.
                    // When it is true, DatabaseHelper.getNextTableId supplies the id, and it is
                    // stored back on data before the params are built so the cloud copy carries
                    // the same id.
                    if (genarateId) {
                        dataID = DatabaseHelper.getNextTableId(SavingDAO.Table.TABLE_NAME);
                        data.setSavingId(dataID);
                    }


                    // Values are bound by position, so this order must match the placeholders of
                    // sql_Saving_Insert. IsFinished is stored as 1 or 0, and a null reference
                    // wrapped in String.valueOf is bound as the text "null".
                    String[] params = {
                            String.valueOf(dataID),
                            data.getSavingName(),
                            data.getImageId(),
                            String.valueOf(data.getEndDate()),
                            String.valueOf(data.getTargetAmount()),
                            String.valueOf(data.getInitialAmount()),
                            String.valueOf(data.isFinished() ? 1 : 0),

                            String.valueOf(data.getInitialAmountTransactionId()),
                            data.getSpendTransactionId(),
                            String.valueOf(data.getWalletId()),

                            String.valueOf(data.getCreatedAt()),
                            String.valueOf(data.getUpdatedAt()),
                            data.getEditor(),
                            data.getEditorDeviceId(),
                            data.getTag(),
                            data.getRevId()
                    };


                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Saving_Insert);
                    db.execSQL(sql, params);

                    // The document is upserted only after the SQL insert succeeds. A failure here
                    // still surfaces as the RuntimeException below.
                    if (handleCloudEntitiy)
                        CBLDataManager.upsertDocument(data.getCloudId(), data.getProperties());
                } catch (Exception e) {
                    String errorMessage = "SavingDAO - insert : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
                return data;
            }
        });

        return (Saving) result;
    }


    /**
     * Replaces the local row with the entity built from the given document properties.
     *
     * @param properties document properties
     * @param id         document id
     * @return true if the properties contain an "_id"
     */
    public static boolean upsertCouchEntity(Map<String, Object> properties, String id) {

        // The entity's id comes from setProperties, not directly from the id argument.
        if (properties.containsKey("_id")) {
            Saving entity = new Saving();
            entity.setProperties(properties, id);

            // The existing row with the same id is deleted before the fresh one is written, so the
            // row is replaced. Both calls pass false for cloud handling, so syncing a document in
            // from Couchbase neither deletes the document nor writes it back.
            SavingDAO.deleteById(entity.getSavingId(), false);
            SavingDAO.insert(entity, false, false);
            return true;


        } else {
            return false;
        }

    }


    public static List<Saving> insert(final List<Saving> list, final boolean genarateId) {
        return insert(list, genarateId, true);
    }

    /**
     * The whole list is written inside one callback, and the insert statement is loaded once for
     * all elements. Ids are generated per element in list order. An empty list executes nothing
     * and is returned as is. If any element fails, the remaining elements are skipped and the
     * exception is rethrown.
     */
    public static List<Saving> insert(final List<Saving> list, final boolean genarateId, final boolean hanldeCloudEntitiy) {

        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            @Override
            public Object run(SQLiteDatabase db) {

                try {

                    String query = NivoApplication.getAppContext().getString(R.string.sql_Saving_Insert);

                    for (Saving data : list) {
                        String dataID = data.getSavingId();
                        if (genarateId) {
                            dataID = DatabaseHelper.getNextTableId(SavingDAO.Table.TABLE_NAME);
                            data.setSavingId(dataID);
                        }


                        String[] params = {
                                String.valueOf(dataID),
                                data.getSavingName(),
                                data.getImageId(),
                                String.valueOf(data.getEndDate()),
                                String.valueOf(data.getTargetAmount()),
                                String.valueOf(data.getInitialAmount()),
                                String.valueOf(data.isFinished() ? 1 : 0),

                                String.valueOf(data.getInitialAmountTransactionId()),
                                data.getSpendTransactionId(),
                                String.valueOf(data.getWalletId()),

                                String.valueOf(data.getCreatedAt()),
                                String.valueOf(data.getUpdatedAt()),
                                data.getEditor(),
                                data.getEditorDeviceId(),
                                data.getTag(),
                                data.getRevId()
                        };
                        db.execSQL(query, params);

                        if (hanldeCloudEntitiy)
                            CBLDataManager.upsertDocument(data.getCloudId(), data.getProperties());
                    }
                } catch (Exception e) {
                    String errorMessage = "SavingDAO - insert : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
                return list;
            }
        });
        // The returned list is the caller's own list, with any generated ids now set on its
        // elements.
        return (List<Saving>) result;

    }


    public static Boolean update(final Saving data) {
        return update(data, true);
    }

    /**
     * Returns true whenever no exception occurs. execSQL does not report how many rows changed, so
     * an id that matches no row still gives true.
     */
    public static Boolean update(final Saving data, final boolean handleCloudEntitiy) {


        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    // The saving id is placed last, so sql_Saving_Update must bind it in its final
                    // placeholder. The other values keep the same order as in insert, minus the
                    // id.
                    String[] params = {
                            data.getSavingName(),
                            data.getImageId(),
                            String.valueOf(data.getEndDate()),
                            String.valueOf(data.getTargetAmount()),
                            String.valueOf(data.getInitialAmount()),
                            String.valueOf(data.isFinished() ? 1 : 0),

                            String.valueOf(data.getInitialAmountTransactionId()),
                            data.getSpendTransactionId(),
                            String.valueOf(data.getWalletId()),

                            String.valueOf(data.getCreatedAt()),
                            String.valueOf(data.getUpdatedAt()),
                            data.getEditor(),
                            data.getEditorDeviceId(),
                            data.getTag(),
                            data.getRevId(),


                            String.valueOf(data.getSavingId())
                    };

                    String query = NivoApplication.getAppContext().getString(R.string.sql_Saving_Update);
                    db.execSQL(query, params);

                    if (handleCloudEntitiy)
                        CBLDataManager.upsertDocument(data.getCloudId(), data.getProperties());

                    return true;
                } catch (Exception e) {
                    String errorMessage = "SavingDAO - update : " + e.getMessage().toString();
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
     * Returns true once the table statement runs. A failing cloud delete stops the method before
     * the SQL delete is reached.
     */
    public static Boolean deleteAll(final boolean handleCloudEntitiy) {

        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    // Documents are deleted first, while the rows still exist to provide their
                    // cloud ids. selectAll starts its own executeQuery from inside this callback.
                    if (handleCloudEntitiy) {
                        List<Saving> items = selectAll();

                        for (int index = 0; index < items.size(); index++) {
                            Saving entity = items.get(index);

                            CBLDataManager.deleteDocument(entity.getCloudId());
                        }
                    }

                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Saving_DeleteAll);
                    db.execSQL(sql);

                    return true;
                } catch (Exception e) {
                    String errorMessage = "SavingDAO - deleteAll : " + e.getMessage().toString();

                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });

        return (Boolean) result;

    }

    /**
     * For each local saving, looks up the Couchbase document whose id is the saving id. A null
     * current revision is treated as the document being absent, and the row is then deleted with
     * cloud handling on. IOException or CouchbaseLiteException ends the loop, is reported to
     * analytics and is not rethrown, so rows already deleted stay deleted.
     */
    public static void deleteAllEntitiesNotInCouch() {

        try {
            List<Saving> entities = SavingDAO.selectAll();

            for (int i = 0; i < entities.size(); i++) {
                String cloudId = entities.get(i).getSavingId();

                Document retrievedDocument = CBLDatabaseManager.getDatabaseInstance().getDocument(cloudId);

                if (retrievedDocument.getCurrentRevision() == null) {
                    SavingDAO.deleteById(cloudId);
                }
            }

        } catch (IOException | CouchbaseLiteException e) {
            AnalyticsTrackHelper.trackException("SavingDAO.deleteAllEntitiesNotInCouch", e);
        }

    }

    /**
     * Returns the first matching row, or null when none matches.
     */
    public static Saving selectBySavingID(final String savingId) {


        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            @Override
            public Saving run(SQLiteDatabase db) {


                try {
                    String[] params = {String.valueOf(savingId)};
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Saving_SelectBySavingID);
                    Cursor cursor = db.rawQuery(sql, params);
                    List<Saving> list = manageCursor(cursor);
                    // The cursor is closed only after manageCursor has copied every row into
                    // Saving objects.
                    closeCursor(cursor);
                    if (list.size() > 0)
                        return list.get(0);
                    else
                        return null;
                } catch (Exception e) {
                    String errorMessage = "SavingDAO - selectBySavingID : " + e.getMessage().toString();

                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });

        if (result != null)
            return (Saving) result;
        else
            return null;

    }

    public static Boolean deleteById(final String savingId) {
        return deleteById(savingId, true);
    }

    /**
     * With cloud handling on, the row is read first. A missing row returns false without running
     * the delete, and a row with a null cloud id skips the document delete. With cloud handling
     * off, the delete always runs and returns true, even when no row matched.
     */
    public static Boolean deleteById(final String savingId, final boolean handleCloudEntitiy) {

        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    if (handleCloudEntitiy) {
                        Saving data = SavingDAO.selectBySavingID(savingId);
                        if (data == null)
                            return false;

                        if (data.getCloudId() != null)
                            CBLDataManager.deleteDocument(data.getCloudId());
                    }

                    String[] params = {String.valueOf(savingId)};
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Saving_DeleteById);
                    db.execSQL(sql, params);

                    return true;
                } catch (Exception e) {
                    String errorMessage = "Saving - deleteById : " + e.getMessage().toString();

                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });

        return (Boolean) result;

    }

    /**
     * Loads the wallet's savings, then deletes each one through deleteById, which opens its own
     * executeQuery inside this callback. The results of deleteById are ignored, and an empty
     * wallet still returns true.
     */
    public static Boolean deleteByWalletId(final String walletId, final boolean handleCloudEntity) {

        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    List<Saving> list = SavingDAO.selectAllByWalletId(walletId);
                    for (int i = 0; i < list.size(); i++) {
                        String savingId = list.get(i).getSavingId();
                        SavingDAO.deleteById(savingId, handleCloudEntity);
                    }
                    return true;
                } catch (Exception e) {
                    String errorMessage = "Saving - deleteById : " + e.getMessage().toString();

                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });

        return (Boolean) result;

    }


    /**
     * The callback itself catches nothing, so any failure from rawQuery or manageCursor reaches
     * the catch below only if executeQuery lets it escape.
     */
    public static List<Saving> selectAll() {

        Object result;
        try {
            result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

                @Override
                public List<Saving> run(SQLiteDatabase db) {

                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Saving_SelectAll);
                    Cursor cursor = db.rawQuery(sql, null);

                    List<Saving> list = manageCursor(cursor);

                    closeCursor(cursor);

                    return list;
                }
            });

            return (List<Saving>) result;
        } catch (Exception e) {
            String errorMessage = "SavingDAO - selectAll : " + e.getMessage().toString();

            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }


    }

    /**
     * The wallet id is bound as text through String.valueOf. Rows come back in whatever order
     * sql_Saving_SelectAll_By_WalletId produces.
     */
    public static List<Saving> selectAllByWalletId(final String walletId) {
        Object result;
        try {
            result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

                @Override
                public List<Saving> run(SQLiteDatabase db) {

                    String query = NivoApplication.getAppContext().getString(R.string.sql_Saving_SelectAll_By_WalletId);
                    String[] params = {
                            String.valueOf(walletId)
                    };

                    Cursor cursor = db.rawQuery(query, params);

                    List<Saving> list = manageCursor(cursor);

                    closeCursor(cursor);

                    return list;
                }
            });

            return (List<Saving>) result;

        } catch (Exception e) {
            String errorMessage = "SavingDAO - selectAllByLoanId : " + e.getMessage().toString();

            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * isFinished is turned into 1 or 0, matching how insert and update store the flag.
     */
    public static List<Saving> selectAllByWalletIdAndIsFinished(final String walletId, final boolean isFinished) {

        Object result;
        try {
            result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

                @Override
                public List<Saving> run(SQLiteDatabase db) {

                    String query = NivoApplication.getAppContext().getString(R.string.sql_Saving_Select_By_WalletIdAndFinished);
                    String[] params = {
                            String.valueOf(walletId),
                            String.valueOf(isFinished ? 1 : 0)
                    };

                    Cursor cursor = db.rawQuery(query, params);

                    List<Saving> list = manageCursor(cursor);

                    closeCursor(cursor);

                    return list;
                }
            });

            return (List<Saving>) result;
        } catch (Exception e) {
            String errorMessage = "SavingDAO - selectAllByLoanId : " + e.getMessage().toString();

            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
    }


    /**
     * Returns the first column of the first row, or -1 when the cursor is null or empty.
     */
    public static int getCountItems() {

        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            @Override
            public Object run(SQLiteDatabase db) {

                int output = -1;
                try {
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Saving_CountItems);
                    Cursor cursor = db.rawQuery(sql, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        output = cursor.getInt(0);
                    }
                    closeCursor(cursor);

                    return output;
                } catch (Exception e) {
                    String errorMessage = "SavingDAO - getCountItems : " + e.getMessage().toString();


                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });

        // The Object returned by executeQuery holds the boxed Integer from the callback, which
        // this cast unboxes.
        return (int) result;

    }



    /**
     * The last saving is the final row in the order returned by sql_Saving_SelectAll_By_WalletId,
     * with no sorting done here. For example, rows S1, S2 and S3 give S3. An empty wallet gives
     * null.
     */
    public static Saving selectLastSavingByWalletId(String walletId) {

        List<Saving> list = selectAllByWalletId(walletId);
        if (list != null && list.size() > 0)
            return list.get(list.size() - 1);
        else
            return null;

    }

}
