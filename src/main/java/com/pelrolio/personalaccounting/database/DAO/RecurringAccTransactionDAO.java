/*
 * Maps recurring accounting transaction records between an SQLite table and
 * RecurringAccTransaction objects, and mirrors local writes to Couchbase Lite documents. Each SQL
 * statement it runs comes from a string resource and executes inside an IQueryExecutor handed to
 * NivoDatabaseManager.executeQuery. Reads follow rawQuery, then manageCursor, which calls
 * cursorToData per row, then closeCursor. Inserts and updates bind values by position and, when
 * their tracking flag is true, upsert the cloud document keyed by getCloudId after the SQL runs,
 * while tracked deletes remove that document before the SQL runs. upsertCouchEntity goes the other
 * way, rewriting a local row from a cloud document with tracking turned off.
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
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.NumberParser;

/**
 * All members are static and the class keeps no state of its own; every database call goes through
 * the NivoDatabaseManager singleton.
 */
public class RecurringAccTransactionDAO {

    /**
     * Column names that cursorToData uses to find values by name; the audit columns CreatedAt,
     * UpdatedAt, Editor, EditorDeviceId, RevId and Tag have no constant here and are read there as
     * literals.
     */
    public interface Table {
        String TABLE_NAME = "RecurringAccTransaction";
        String COLUMN_ID = "RecurringAccTransactionId";
        String COLUMN_PERIOD_TYPE = "PeriodType";
        String COLUMN_GE_START_DATE = "GeStartDate";
        String COLUMN_GE_END_DATE = "GeEndDate";
        String COLUMN_FA_START_DATE = "FaStartDate";
        String COLUMN_FA_END_DATE = "FaEndDate";
        String COLUMN_RECURRING_STEP = "RecurringStep";
        String COLUMN_OCCURRENCE_NUMBER = "OccurrenceNumber";
        String COLUMN_RECURRING_END_TYPE = "RecurringEndType";
        String COLUMN_SELECTED_WEEK_DAYS = "SelectedWeekDays";
        String COLUMN_ACC_TRANSACTION_ACCOUNT_ID = "AccTransactionAccountId";
        String COLUMN_ACC_TRANSACTION_AMOUNT = "AccTransactionAmount";
        String COLUMN_NOTE = "Note";
        String COLUMN_OCCURRED_NUMBER = "OccurredNumber";
        String COLUMN_NEXT_DATE_OCCURRENCE = "NextOccurringDate";
        String COLUMN_LAST_TIME_OCCURRED = "LastTimeOccurredDate";
        String COLUMN_WALLET_ID = "WalletId";
        String COLUMN_EVENT_ID = "EventId";
        String COLUMN_EVENT_NAME = "EventName";
        String COLUMN_BANK_ID = "BankId";
        String COLUMN_BANK_NAME = "BankName";
        String COLUMN_PROJECT_ID = "ProjectId";
        String COLUMN_PROJECT_NAME = "ProjectName";
        String COLUMN_PEOPLE_IDS = "PeopleIds";
        String COLUMN_PEOPLE_NAME = "PeopleName";
        String COLUMN_STUFF_ID = "StuffId";
        String COLUMN_STUFF_NAME = "StuffName";
    }

    /**
     * A null cursor is ignored; a failure while closing is logged through L.e and rethrown as a
     * RuntimeException with the same message, so callers never face a checked exception from it.
     */
    public static void closeCursor(Cursor cursor) {
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Exception ex) {
                String err = "RecurringAccTransactionDAO - closeCursor : " + ex.getMessage().toString();
                L.e(err);
                throw new RuntimeException(err);
            }
        }
    }

    /**
     * Builds one RecurringAccTransaction from the row the cursor currently points at, without
     * moving the cursor; manageCursor does the positioning. Columns are found by name, so a query
     * may list them in any order, but each must be present: getColumnIndex returns -1 for a
     * missing column and the read that follows fails.
     */
    public static RecurringAccTransaction cursorToData(Cursor cursor) {
        int i;

        i = cursor.getColumnIndex(Table.COLUMN_ID);
        String recurringAccTransactionId = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_PERIOD_TYPE);
        long periodType = cursor.getLong(i);

        // The two Ge dates are read as longs while the two Fa dates below are read as strings, so
        // the pairs live in columns of different types.
        i = cursor.getColumnIndex(Table.COLUMN_GE_START_DATE);
        long geStartDate = cursor.getLong(i);

        i = cursor.getColumnIndex(Table.COLUMN_GE_END_DATE);
        long geEndDate = cursor.getLong(i);

        i = cursor.getColumnIndex(Table.COLUMN_FA_START_DATE);
        String faStartDate = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_FA_END_DATE);
        String faEndDate = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_RECURRING_STEP);
        long recurringStep = cursor.getLong(i);

        i = cursor.getColumnIndex(Table.COLUMN_OCCURRENCE_NUMBER);
        long occurrenceNumber = cursor.getLong(i);

        i = cursor.getColumnIndex(Table.COLUMN_RECURRING_END_TYPE);
        long recurringEndType = cursor.getLong(i);

        i = cursor.getColumnIndex(Table.COLUMN_SELECTED_WEEK_DAYS);
        String selectedWeekDays = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_ACC_TRANSACTION_ACCOUNT_ID);
        String accTransactionAccountId = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_ACC_TRANSACTION_AMOUNT);
        // The amount is read as a double, so it carries floating-point precision rather than exact
        // decimal digits.
        double accTransactionAmount = cursor.getDouble(i);

        i = cursor.getColumnIndex(Table.COLUMN_NOTE);
        String note = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_OCCURRED_NUMBER);
        long occurredNumber = cursor.getLong(i);

        i = cursor.getColumnIndex(Table.COLUMN_NEXT_DATE_OCCURRENCE);
        long nextDateOccurrence = cursor.getLong(i);

        i = cursor.getColumnIndex(Table.COLUMN_LAST_TIME_OCCURRED);
        long lastTimeOccurred = cursor.getLong(i);

        i = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);
        String walletId = cursor.getString(i);

        // These six audit columns are looked up by literal name rather than through Table.
        i = cursor.getColumnIndex("CreatedAt");
        long createdAt = cursor.getLong(i);

        i = cursor.getColumnIndex("UpdatedAt");
        long updatedAt = cursor.getLong(i);

        i = cursor.getColumnIndex("Editor");
        String editor = cursor.getString(i);

        i = cursor.getColumnIndex("EditorDeviceId");
        String editorDeviceId = cursor.getString(i);

        i = cursor.getColumnIndex("RevId");
        String revId = cursor.getString(i);

        i = cursor.getColumnIndex("Tag");
        String tag = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_BANK_ID);
        String bankId = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_BANK_NAME);
        String bankName = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_EVENT_ID);
        String eventId = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_EVENT_NAME);
        String eventName = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_PROJECT_ID);
        String projectId = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_PROJECT_NAME);
        String projectName = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_PEOPLE_NAME);
        String peopleName = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_PEOPLE_IDS);
        String peopleIds = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_STUFF_ID);
        String stuffId = cursor.getString(i);

        i = cursor.getColumnIndex(Table.COLUMN_STUFF_NAME);
        String stuffName = cursor.getString(i);


        // The constructor takes arguments in its own order, not the read order: the five ids come
        // first (bank, project, stuff, people, event), then the five names in another order (bank,
        // project, people, event, stuff), then walletId, the two timestamps, the editor fields,
        // and tag before revId. Swapping two String arguments here would still compile but put
        // values in the wrong fields.
        return new RecurringAccTransaction(recurringAccTransactionId, periodType, geStartDate, geEndDate, faStartDate, faEndDate, recurringStep, occurrenceNumber, recurringEndType, selectedWeekDays, accTransactionAccountId,
                accTransactionAmount, note, occurredNumber, nextDateOccurrence, lastTimeOccurred, bankId, projectId, stuffId, peopleIds, eventId, bankName, projectName, peopleName, eventName, stuffName, walletId, createdAt, updatedAt, editor, editorDeviceId,tag,revId);
    }

    /**
     * Deletes every row, with cloud tracking on so each row's cloud document is deleted too.
     */
    public static Boolean deleteAll() {
        return deleteAll(true);
    }

    /**
     * When trackDeleteEntity is true every row is first loaded with selectAll and its cloud
     * document deleted by getCloudId; only then does the delete-all statement run. Passing false
     * clears only the SQLite table and leaves cloud documents in place. Any failure is logged and
     * rethrown as a RuntimeException, so the method either returns TRUE or throws.
     */
    public static Boolean deleteAll(final boolean trackDeleteEntity) {

        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase readableDatabase) {
                try {
                    // The cloud deletions must come before the SQL delete, because afterwards
                    // selectAll would return nothing and the cloud ids could no longer be read.
                    if (trackDeleteEntity) {
                        List<RecurringAccTransaction> entities = selectAll();
                        for (RecurringAccTransaction entity : entities) {
                            CBLDataManager.deleteDocument(entity.getCloudId());
                        }
                    }
                    readableDatabase.execSQL(NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_DeleteAll));
                    return Boolean.TRUE;
                } catch (Exception ex) {
                    String err = "RecurringAccTransactionDAO - deleteAll : " + ex.getMessage().toString();
                    L.e(err);
                    throw new RuntimeException(err);
                }
            }
        });
    }

    /**
     * Removes local rows for which the Couchbase Lite database holds no current revision, checking
     * rows one at a time in selectAll order. The document is looked up by
     * getRecurringAccTransactionId, and each removal goes through deleteById with tracking on.
     */
    public static void deleteAllEntitiesNotInCouch() {
        try {
            List<RecurringAccTransaction> entities = selectAll();

            for (int i = 0; i < entities.size(); i++) {

                String id = entities.get(i).getRecurringAccTransactionId();

                // A null getCurrentRevision is the only case that deletes the row; a document that
                // has a current revision keeps its row.
                if (CBLDatabaseManager.getDatabaseInstance().getDocument(id).getCurrentRevision() == null) {
                    deleteById(id);
                }
            }

        } catch (IOException | CouchbaseLiteException e) {
            // Only IOException and CouchbaseLiteException are caught, and they are reported to
            // analytics without rethrowing, so rows already removed stay removed; a
            // RuntimeException from selectAll or deleteById still propagates.
            AnalyticsTrackHelper.trackException("RecurringAccTransactionDAO.deleteAllEntitiesNotInCouch",e);
        }
    }

    /**
     * Deletes one row by id with cloud tracking on.
     */
    public static Boolean deleteById(String recurringEventId) {
        return deleteById(recurringEventId, true);
    }

    /**
     * With trackDeleteEntity true the row is loaded first: if no row has this id the method
     * returns FALSE and runs no delete, otherwise the cloud document is deleted by getCloudId
     * before the SQL delete. With false the delete runs unconditionally and TRUE comes back even
     * when no row matched, since execSQL reports no row count.
     */
    public static Boolean deleteById(final String recurringEventId,final boolean trackDeleteEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase readableDatabase) {
                try {
                    if (trackDeleteEntity) {
                        // selectByRecurringAccTransactionID makes its own executeQuery call from
                        // inside this running executor.
                        RecurringAccTransaction entity = RecurringAccTransactionDAO.selectByRecurringAccTransactionID(recurringEventId);
                        if (entity == null) {
                            return Boolean.FALSE;
                        }
                        CBLDataManager.deleteDocument(entity.getCloudId());
                    }
                    // The id is the only positional argument of the DeleteById statement;
                    // String.valueOf turns a null id into the text null.
                    String[] parameters = new String[]{String.valueOf(recurringEventId)};
                    readableDatabase.execSQL(
                            NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_DeleteById), parameters);
                    return Boolean.TRUE;
                } catch (Exception ex) {
                    String err = "RecurringAccTransaction - deleteById : " + ex.getMessage().toString();
                    L.e(err);
                    throw new RuntimeException(err);
                }
            }
        });
    }


    /**
     * Lists the wallet's rows with selectAllByWalletId and passes each id to deleteById with the
     * same tracking flag, so with tracking on each cloud document goes before its row. TRUE is
     * returned even for a wallet with no rows, and a FALSE from deleteById for a row that has
     * vanished is ignored.
     */
    public static Boolean deleteByWalletId(final String walletId, final boolean trackDeleteEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase readableDatabase) {
                try {

                    List<RecurringAccTransaction> recurringAccTransactions = selectAllByWalletId(walletId);

                    for (int i = 0; i < recurringAccTransactions.size(); i++) {
                        deleteById(recurringAccTransactions.get(i).getRecurringAccTransactionId(), trackDeleteEntity);
                    }

                    return Boolean.TRUE;
                } catch (Exception ex) {
                    String err = "RecurringAccTransaction - deleteById : " + ex.getMessage().toString();
                    L.e(err);
                    throw new RuntimeException(err);
                }
            }
        });
    }

    /**
     * Counts all rows, with no extra condition.
     */
    public static int getCountItems() {
        return getCountItems("");
    }

    /**
     * Runs the CountItems statement, optionally narrowed by query, and returns the first column of
     * the first result row. The count leaves the executor as a boxed Integer and is turned into
     * text and back through NumberParser.parseInt.
     */
    public static int getCountItems(final String query) {
        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(final SQLiteDatabase readableDatabase) {
                try {
                    Cursor cursor = null;
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_CountItems);
                    // query is raw SQL appended after And, so the stored statement must end in a
                    // condition that accepts more; null, empty or whitespace-only text adds
                    // nothing. For example query "WalletId = '7'" yields the stored text followed
                    // by " And WalletId = '7'".
                    if (null != query && query.trim().length() > 0) {
                        sql += " And " + query;
                    }
                    cursor = readableDatabase.rawQuery(sql, null);
                    // -1 marks a null cursor or one with no rows; a real count of zero comes back
                    // as 0 from the row itself.
                    int count = ((null != cursor) && cursor.moveToFirst() ? cursor.getInt(0) : -1);
                    closeCursor(cursor);
                    return count;
                } catch (Exception ex) {
                    // Failures go to analytics and are rethrown with a fixed message that does not
                    // carry the original exception.
                    AnalyticsTrackHelper.trackException("RecurringAccTransactionDAO - getCountItems",ex);
                    throw new RuntimeException("RecurringAccTransactionDAO - getCountItems");
                }
            }
        });

        // -1 is also returned when executeQuery hands back null.
        return null == obj ? -1 : NumberParser.parseInt(obj.toString());
    }

    /**
     * Returns the create statement text from resources without running it.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_CreateTable);
    }

    /**
     * Returns the drop statement text from resources without running it.
     */
    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_DropTable);
    }

    /**
     * Inserts one entity with cloud tracking on.
     */
    public static RecurringAccTransaction insert(RecurringAccTransaction entity, boolean generateId) {
        return insert(entity, generateId, true);
    }

    /**
     * Binds 33 values by position, runs the Insert statement, upserts the cloud document when
     * trackCloud is true, and returns the same entity object it was given.
     */
    public static RecurringAccTransaction insert(final RecurringAccTransaction entity, final boolean generateId, final boolean trackCloud) {

        return (RecurringAccTransaction) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase readableDatabase) {
                try {

                    // With generateId the id comes from DatabaseHelper.getNextTableId for this
                    // table and is written into the caller's entity, so the caller sees the new
                    // id; without it the entity's own id is used as it is.
                    if (generateId) {
                        String waletId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                        entity.setRecurringAccTransactionId(waletId);
                    }

                    // This order must match the placeholders of the Insert statement, since
                    // execSQL binds by position; the week days go in through
                    // getSelectedWeekDaysString. String.valueOf writes a null reference as the
                    // text null, while peopleIds, editor, editorDeviceId, tag and revId are passed
                    // without it and so stay exactly as given.
                    String[] parameters = new String[]{
                            String.valueOf(entity.getRecurringAccTransactionId()),
                            String.valueOf(entity.getPeriodType()),
                            String.valueOf(entity.getGeStartDate()),
                            String.valueOf(entity.getGeEndDate()),
                            String.valueOf(entity.getFaStartDate()),
                            String.valueOf(entity.getFaEndDate()),
                            String.valueOf(entity.getRecurringStep()),
                            String.valueOf(entity.getOccurrenceNumber()),
                            String.valueOf(entity.getRecurringEndType()),
                            String.valueOf(entity.getSelectedWeekDaysString()),
                            String.valueOf(entity.getAccTransactionAccountId()),
                            String.valueOf(entity.getAccTransactionAmount()),
                            String.valueOf(entity.getNote()),
                            String.valueOf(entity.getOccurredNumber()),
                            String.valueOf(entity.getNextOccurringDate()),
                            String.valueOf(entity.getLastTimeOccurred()),
                            String.valueOf(entity.getBankId()),
                            String.valueOf(entity.getBankName()),
                            String.valueOf(entity.getEventId()),
                            String.valueOf(entity.getEventName()),
                            String.valueOf(entity.getProjectId()),
                            String.valueOf(entity.getProjectName()),
                            String.valueOf(entity.getStuffId()),
                            String.valueOf(entity.getStuffName()),
                            String.valueOf(entity.getPeopleName()),
                            entity.getPeopleIds(),
                            String.valueOf(entity.getWalletId()),
                            String.valueOf(entity.getCreatedAt()),
                            String.valueOf(entity.getUpdatedAt()),
                            entity.getEditor(),
                            entity.getEditorDeviceId(),
                            entity.getTag(),
                            entity.getRevId(),
                    };
                    readableDatabase.execSQL(NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_Insert), parameters);

                    // The cloud upsert runs only after the SQL insert has succeeded, using
                    // getCloudId and getProperties; a failure in either step is logged and
                    // rethrown as a RuntimeException.
                    if (trackCloud) {
                        CBLDataManager.upsertDocument(entity.getCloudId(), entity.getProperties());
                    }

                    return entity;
                } catch (Exception ex) {
                    String err = "RecurringAccTransactionDAO - insert : " + ex.getMessage().toString();
                    L.e(err);
                    throw new RuntimeException(err);
                }
            }
        });
    }

    /**
     * Inserts a list with cloud tracking on.
     */
    public static List<RecurringAccTransaction> insert(List<RecurringAccTransaction> entityList, boolean generateId) {
        return insert(entityList, generateId, true);
    }

    /**
     * Inserts each entity in list order with the same steps as the single insert, all inside one
     * executeQuery call, and returns the same list with any generated ids set. An exception ends
     * the loop at that entity and is rethrown; entities before it have already been through
     * execSQL and, when tracked, upserted to the cloud.
     */
    public static List<RecurringAccTransaction> insert(final List<RecurringAccTransaction> entityList,
                                              final boolean generateId,
                                              final boolean trackCloud) {
        return (List<RecurringAccTransaction>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase readableDatabase) {
                try {
                    for (RecurringAccTransaction entity : entityList) {

                        String walletId = entity.getRecurringAccTransactionId();

                        if (generateId) {
                            walletId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                            entity.setRecurringAccTransactionId(walletId);
                        }

                        // Same column order as the single insert; both arrays must change together
                        // with the Insert statement.
                        String[] parameters = new String[]{
                                String.valueOf(entity.getRecurringAccTransactionId()),
                                String.valueOf(entity.getPeriodType()),
                                String.valueOf(entity.getGeStartDate()),
                                String.valueOf(entity.getGeEndDate()),
                                String.valueOf(entity.getFaStartDate()),
                                String.valueOf(entity.getFaEndDate()),
                                String.valueOf(entity.getRecurringStep()),
                                String.valueOf(entity.getOccurrenceNumber()),
                                String.valueOf(entity.getRecurringEndType()),
                                String.valueOf(entity.getSelectedWeekDaysString()),
                                String.valueOf(entity.getAccTransactionAccountId()),
                                String.valueOf(entity.getAccTransactionAmount()),
                                String.valueOf(entity.getNote()),
                                String.valueOf(entity.getOccurredNumber()),
                                String.valueOf(entity.getNextOccurringDate()),
                                String.valueOf(entity.getLastTimeOccurred()),
                                String.valueOf(entity.getBankId()),
                                String.valueOf(entity.getBankName()),
                                String.valueOf(entity.getEventId()),
                                String.valueOf(entity.getEventName()),
                                String.valueOf(entity.getProjectId()),
                                String.valueOf(entity.getProjectName()),
                                String.valueOf(entity.getStuffId()),
                                String.valueOf(entity.getStuffName()),
                                String.valueOf(entity.getPeopleName()),
                                entity.getPeopleIds(),
                                String.valueOf(entity.getWalletId()),
                                String.valueOf(entity.getCreatedAt()),
                                String.valueOf(entity.getUpdatedAt()),
                                entity.getEditor(),
                                entity.getEditorDeviceId(),
                                entity.getTag(),
                                entity.getRevId(),
                        };
                        readableDatabase.execSQL(NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_Insert), parameters);

                        if (trackCloud) {
                            CBLDataManager.upsertDocument(entity.getCloudId(), entity.getProperties());
                        }
                    }

                    return entityList;
                } catch (Exception ex) {
                    String err = "RecurringAccTransactionDAO - insert : " + ex.getMessage().toString();
                    L.e(err);
                    throw new RuntimeException(err);
                }
            }
        });
    }

    /**
     * Reads every row of a cursor into a list, starting from the first row whatever the cursor's
     * current position. A null cursor or one with no rows yields an empty list, since moveToFirst
     * on an empty cursor leaves it after the last row. The cursor is left open; each caller closes
     * it.
     */
    public static List<RecurringAccTransaction> manageCursor(Cursor cursor) {
        List<RecurringAccTransaction> entities = new ArrayList<RecurringAccTransaction>();
        if (null != cursor) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    RecurringAccTransaction s = cursorToData(cursor);
                    entities.add(s);
                    cursor.moveToNext();
                }

            } catch (Exception ex) {
                String err = "RecurringAccTransactionDAO - manageCursor : " + ex.getMessage().toString();
                L.e(err);
                throw new RuntimeException(err);
            }
        }
        return entities;
    }

    /**
     * Loads every row returned by the SelectAll statement. Errors inside the executor are not
     * caught there; they reach the outer catch, which logs them and rethrows them as a
     * RuntimeException.
     */
    public static List<RecurringAccTransaction> selectAll() {
        try {
            Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<RecurringAccTransaction> run(final SQLiteDatabase readableDatabase) {
                    Cursor cursor = readableDatabase.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_SelectAll), null);
                    List<RecurringAccTransaction> result = RecurringAccTransactionDAO.manageCursor(cursor);
                    closeCursor(cursor);
                    return result;
                }
            });
            return (List<RecurringAccTransaction>) obj;

        } catch (Exception ex) {
            String err = "RecurringAccTransactionDAO - selectAll : " + ex.getMessage().toString();
            L.e(err);
            throw new RuntimeException(err);
        }
    }

    /**
     * Same as selectAll, with query appended after And as in getCountItems, so the same rule on
     * the stored statement applies.
     */
    public static List<RecurringAccTransaction> selectAll(final String query) {
        try {
            Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<RecurringAccTransaction> run(final SQLiteDatabase readableDatabase) {
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_SelectAll);
                    if (null != query && query.trim().length() > 0) {
                        sql += " And " + query;
                    }
                    Cursor cursor = readableDatabase.rawQuery(sql, null);
                    List<RecurringAccTransaction> result = RecurringAccTransactionDAO.manageCursor(cursor);
                    closeCursor(cursor);
                    return result;
                }
            });
            return (List<RecurringAccTransaction>) obj;

        } catch (Exception ex) {
            String err = "RecurringAccTransactionDAO - selectAll : " + ex.getMessage().toString();
            L.e(err);
            throw new RuntimeException(err);
        }
    }

    /**
     * Loads the rows for one wallet, binding walletId as the only argument of the
     * SelectAll_By_WalletId statement.
     */
    public static List<RecurringAccTransaction> selectAllByWalletId(final String walletId) {
        try {
            Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<RecurringAccTransaction> run(final SQLiteDatabase readableDatabase) {
                    String parameters[] = {String.valueOf(walletId)};
                    Cursor cursor = readableDatabase.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_SelectAll_By_WalletId), parameters);
                    List<RecurringAccTransaction> result = RecurringAccTransactionDAO.manageCursor(cursor);
                    closeCursor(cursor);
                    return result;
                }
            });
            return (List<RecurringAccTransaction>) obj;
        } catch (Exception ex) {
            String err = "RecurringAccTransactionDAO - selectAllByLoanId : " + ex.getMessage().toString();
            L.e(err);
            throw new RuntimeException(err);
        }
    }

    /**
     * Returns the first row matching the id, or null when none matches; if several rows match,
     * only the first in cursor order is returned.
     */
    public static RecurringAccTransaction selectByRecurringAccTransactionID(final String Id) {
        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public RecurringAccTransaction run(final SQLiteDatabase readableDatabase) {
                try {
                    final String[] parameters = new String[]{String.valueOf(Id)};
                    final Cursor cursor = readableDatabase
                            .rawQuery(NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_SelectByRecurringAccTransactionID), parameters);
                    final List<RecurringAccTransaction> entities = manageCursor(cursor);
                    closeCursor(cursor);
                    if (entities.size() <= 0) return null;
                    else
                        return entities.get(0);
                } catch (Exception ex) {
                    String err = "RecurringAccTransactionDAO - selectByRecurringAccTransactionID : " + ex.getMessage().toString();
                    L.e(err);
                    throw new RuntimeException(err);
                }
            }
        });

        // A null from executeQuery and a no-match result both end as null here.
        if (obj != null) {
            return (RecurringAccTransaction) obj;
        } else {
            return null;
        }
    }

    /**
     * Updates one entity with cloud tracking on.
     */
    public static Boolean update(RecurringAccTransaction entity) {
        return update(entity, true);
    }

    /**
     * Runs the Update statement and, when trackCloud is true, upserts the cloud document
     * afterwards. It returns TRUE whenever execSQL does not throw, including when no row has the
     * entity's id, because execSQL gives no count of changed rows.
     */
    public static Boolean update(
            final RecurringAccTransaction entity,
            final boolean trackCloud) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase readableDatabase) {
                try {
                    // The same 32 non-id values as insert, in the same order, with the id bound
                    // last to fill the Update statement's final placeholder; this array and that
                    // statement must change together.
                    String[] parameters = new String[]{
                            String.valueOf(entity.getPeriodType()),
                            String.valueOf(entity.getGeStartDate()),
                            String.valueOf(entity.getGeEndDate()),
                            String.valueOf(entity.getFaStartDate()),
                            String.valueOf(entity.getFaEndDate()),
                            String.valueOf(entity.getRecurringStep()),
                            String.valueOf(entity.getOccurrenceNumber()),
                            String.valueOf(entity.getRecurringEndType()),
                            String.valueOf(entity.getSelectedWeekDaysString()),
                            String.valueOf(entity.getAccTransactionAccountId()),
                            String.valueOf(entity.getAccTransactionAmount()),
                            String.valueOf(entity.getNote()),
                            String.valueOf(entity.getOccurredNumber()),
                            String.valueOf(entity.getNextOccurringDate()),
                            String.valueOf(entity.getLastTimeOccurred()),
                            String.valueOf(entity.getBankId()),
                            String.valueOf(entity.getBankName()),
                            String.valueOf(entity.getEventId()),
                            String.valueOf(entity.getEventName()),
                            String.valueOf(entity.getProjectId()),
                            String.valueOf(entity.getProjectName()),
                            String.valueOf(entity.getStuffId()),
                            String.valueOf(entity.getStuffName()),
                            String.valueOf(entity.getPeopleName()),
                            entity.getPeopleIds(),
                            String.valueOf(entity.getWalletId()),
                            String.valueOf(entity.getCreatedAt()),
                            String.valueOf(entity.getUpdatedAt()),
                            entity.getEditor(),
                            entity.getEditorDeviceId(),
                            entity.getTag(),
                            entity.getRevId(),
                            String.valueOf(entity.getRecurringAccTransactionId()),
                    };
                    readableDatabase.execSQL(NivoApplication.getAppContext().getString(R.string.sql_RecurringAccTransaction_Update), parameters);

                    // As in insert, the cloud document is written only after the SQL statement has
                    // run without error.
                    if (trackCloud) {
                        CBLDataManager.upsertDocument(entity.getCloudId(), entity.getProperties());
                    }
                    return Boolean.TRUE;
                } catch (Exception ex) {
                    String err = "RecurringAccTransactionDAO - update : " + ex.getMessage().toString();
                    L.e(err);
                    throw new RuntimeException(err);
                }
            }
        });
    }

    /**
     * Applies a cloud document to the local table: an entity is filled from the map, its row is
     * deleted and inserted again, and true is returned; otherwise false is returned and nothing is
     * touched.
     */
    public static boolean upsertCouchEntity(Map<String, Object> cloudEntity, String cloudDocId) {
        // Documents without an _id are skipped
        if (cloudEntity.containsKey("_id")) {
            RecurringAccTransaction entity = new RecurringAccTransaction();

            // deleteById and insert below both use the id the entity holds after setProperties.
            entity.setProperties(cloudEntity, cloudDocId);

            // Delete then insert acts as an upsert: deleteById with tracking off runs the delete
            // even when no row exists, and insert without generateId keeps the document's id. Both
            // tracking flags are false, so applying a cloud document neither writes it back to the
            // cloud nor deletes it there.
            RecurringAccTransactionDAO.deleteById(entity.getRecurringAccTransactionId(), false);
            RecurringAccTransactionDAO.insert(entity, false, false);

            return true;
        } else {
            return false;
        }
    }
}
