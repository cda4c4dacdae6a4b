/*
 * Keeps Event rows in a local SQLite table and mirrors writes into a Couchbase Lite document store
 * through CBLDataManager. Each database step runs inside an IQueryExecutor passed to
 * NivoDatabaseManager.getInstance().executeQuery, which hands it the SQLiteDatabase and returns
 * its Object result for the caller to cast back. SQL text comes from string resources, and every
 * read goes through rawQuery, then manageCursor (which builds each Event with cursorToData), then
 * closeCursor. Write methods take a boolean that decides whether the cloud document is upserted or
 * deleted as well, and the overloads without that flag pass true. upsertCouchEntity runs the other
 * way, rebuilding a local row from document properties without writing back to the cloud, while
 * updateEventReferences copies an event's name, or its removal, into transactions, cheques and
 * recurring transactions.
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
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Event;
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class holds no state of its own, so every call reaches the shared
 * database through NivoDatabaseManager.
 */
public class EventDAO {

    //region class
    public interface Table {

        /**
         * cursorToData finds columns by these names, so they must match the column names the SQL
         * resources return; getColumnIndex gives -1 for a missing name, and the get call that
         * follows would then fail.
         */
        String TABLE_NAME = "Event";
        String COLUMN_ID = "EventId";
        String COLUMN_EVENT_NAME = "EventName";
        String COLUMN_IMAGE_ID = "ImageId";
        String COLUMN_EVENT_END_DATE = "EventEndDate";
        String COLUMN_IS_FINISHED = "IsFinished";
        String COLUMN_WALLET_ID = "WalletId";
    }
    //endregion

    //region Manage Functions

    public static void closeCursor(Cursor cursor) {
        // A null cursor is a no-op. Any failure while closing is rethrown as a RuntimeException
        // tagged with this method's name.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            String errorMessage = "EventDAO - closeCursor : " + e.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * Reads only the row the cursor is on now and never moves it, so the caller must position it
     * first. The six audit columns are looked up by literal names that have no constant in Table.
     */
    public static Event cursorToData(Cursor cursor) {

        int columnID = cursor.getColumnIndex(Table.COLUMN_ID);
        int columnName = cursor.getColumnIndex(Table.COLUMN_EVENT_NAME);
        int columnImageId = cursor.getColumnIndex(Table.COLUMN_IMAGE_ID);
        int columnEventEndDate = cursor.getColumnIndex(Table.COLUMN_EVENT_END_DATE);
        int columnIsFinished = cursor.getColumnIndex(Table.COLUMN_IS_FINISHED);
        int columnWalletId = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);

        int columnCreateAt = cursor.getColumnIndex("CreatedAt");
        int columnUpdateAt = cursor.getColumnIndex("UpdatedAt");
        int columnEditor = cursor.getColumnIndex("Editor");
        int columnEditorDeviceId = cursor.getColumnIndex("EditorDeviceId");
        int columnTag = cursor.getColumnIndex("Tag");
        int columnRevId = cursor.getColumnIndex("RevId");

        Event data = new Event(
                cursor.getString(columnID),
                cursor.getString(columnName),
                cursor.getString(columnImageId),
                cursor.getLong(columnEventEndDate),
                cursor.getLong(columnIsFinished) == 1,
                cursor.getString(columnWalletId),
                cursor.getLong(columnCreateAt),
                cursor.getLong(columnUpdateAt),
                cursor.getString(columnEditor),
                cursor.getString(columnEditorDeviceId),
                cursor.getString(columnTag),
                cursor.getString(columnRevId));

        return data;
    }

    /**
     * A null cursor yields an empty list rather than null. The cursor is not closed here, so
     * callers close it themselves after the list is built.
     */
    public static List<Event> manageCursor(Cursor cursor) {
        List<Event> dataObjectsList = new ArrayList<>();
        try {
            if (cursor != null) {
                // The result of moveToFirst is ignored. For an empty result set isAfterLast is
                // already true, so the loop body never runs and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    dataObjectsList.add(EventDAO.cursorToData(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            String errorMessage = "EventDAO - manageCursor : " + e.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
        return dataObjectsList;
    }

    //endregion

    //region Start Functions

    public static Boolean deleteAll() {
        return deleteAll(true);
    }

    /**
     * When tracking, all events are read first through a nested selectAll and each cloud document
     * is deleted before the SQL delete runs. The rows, and the cloud ids derived from them, are
     * gone once the delete has run.
     */
    public static Boolean deleteAll(final boolean trackDeleteEntity) {
        final Boolean result = (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Object run(SQLiteDatabase db) {
                try {
                    if (trackDeleteEntity == true) {
                        List<Event> eventList = EventDAO.selectAll();
                        for (Event event : eventList)
                            CBLDataManager.deleteDocument(event.getCloudId());
                    }
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Event_DeleteAll));
                    return true;
                } catch (Exception e) {
                    String errorMessage = "EventDAO - deleteAll : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return result;
    }

    /**
     * For each local event, asks the Couchbase database for the document with that event id; a
     * null current revision means the document has no stored revision, and the row is then removed
     * with cloud tracking on. An IOException or CouchbaseLiteException is reported to analytics
     * and stops the loop, leaving rows deleted so far deleted.
     */
    public static void deleteAllEntitiesNotInCouch() {
        try {
            List<Event> eventList = selectAll();
            for (int i = 0; i < eventList.size(); i++) {
                String id = eventList.get(i).getEventId();
                if (CBLDatabaseManager.getDatabaseInstance().getDocument(id).getCurrentRevision() == null)
                    deleteById(id);
            }
        } catch (IOException | CouchbaseLiteException e) {
            AnalyticsTrackHelper.trackException("EventDAO.deleteAllEntitiesNotInCouch", e);
        }
    }

    public static Boolean deleteById(final String Id) {
        return deleteById(Id, true);
    }

    /**
     * With tracking on, an id that has no row returns false before any SQL runs. With tracking
     * off, the DELETE always runs and true comes back even when no row matched, since execSQL
     * reports no row count.
     */
    public static Boolean deleteById(final String Id, final boolean trackDeleteEntity) {
        final Boolean result = (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Object run(SQLiteDatabase db) {
                try {
                    if (trackDeleteEntity == true) {
                        Event event = EventDAO.selectByEventID(Id);
                        if (event == null)
                            return false;
                        // The cloud document is deleted before the local row, so a failure in the
                        // SQL delete that follows still leaves the cloud copy removed.
                        CBLDataManager.deleteDocument(event.getCloudId());
                    }
                    final String DELETE_EVENT_BY_EVENT_ID = NivoApplication.getAppContext().getString(R.string.sql_Event_DeleteById);
                    // String.valueOf on a null Id binds the four-character text null, not an SQL
                    // NULL.
                    String[] args = new String[]{String.valueOf(Id)};
                    db.execSQL(DELETE_EVENT_BY_EVENT_ID, args);
                    return true;
                } catch (Exception e) {
                    String errorMessage = "Event - deleteById : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return result;
    }

    /**
     * The db argument is not used here: each deleteById call opens its own executeQuery, and its
     * Boolean result is ignored. True comes back once every event of the wallet has been
     * processed.
     */
    public static Boolean deleteByWalletId(final String walletId, final boolean trackDeleteEntity) {
        final Boolean result = (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Object run(SQLiteDatabase db) {
                try {
                    List<Event> eventList = EventDAO.selectAllByWalletId(walletId);
                    for (int i = 0; i < eventList.size(); i++) {
                        Event e = eventList.get(i);
                        // trackDeleteEntity is passed through, so with true each event is looked
                        // up again by id and its cloud document deleted before its row.
                        EventDAO.deleteById(e.getEventId(), trackDeleteEntity);
                    }
                    return true;
                } catch (Exception e) {
                    String errorMessage = "Event - deleteById : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return result;
    }

    /**
     * Returns the first column of the first row that sql_Event_CountItems yields, or -1 when the
     * cursor is null or empty. The outer -1 is always overwritten by the executor's result.
     */
    public static int getCountItems() {
        int result = -1;
        result = (int) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Object run(SQLiteDatabase db) {
                int result = -1;
                try {
                    final String EVENT_COUNT_ITEMS = NivoApplication.getAppContext().getString(R.string.sql_Event_CountItems);
                    Cursor cursor = db.rawQuery(EVENT_COUNT_ITEMS, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                    // The cursor is closed only after the count has been read, since getInt needs
                    // it open.
                    EventDAO.closeCursor(cursor);
                    return result;
                } catch (Exception e) {
                    String errorMessage = "EventDAO - getCountItems : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return result;
    }

    /**
     * Only returns the SQL text for the table; whoever creates or upgrades the database must
     * execute it.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Event_CreateTable);
    }

    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Event_DropTable);
    }

    /**
     * Defaults to pushing the new event to the cloud.
     */
    public static Event insert(Event data, boolean generateId) {
        return insert(data, generateId, true);
    }

    /**
     * With generateId, the event's id is replaced in place by DatabaseHelper.getNextTableId for
     * this table, so the caller's object and the returned one, which are the same instance, carry
     * the new id. Without it, the existing id is inserted unchanged.
     */
    public static Event insert(final Event data, final boolean generateId, final boolean trackCloud) {
        final Event result = (Event) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Object run(SQLiteDatabase db) {
                try {
                    String retId = data.getEventId();
                    if (generateId == true) {
                        retId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                        data.setEventId(retId);
                    }

                    final String INSERT_EVENT = NivoApplication.getAppContext().getString(R.string.sql_Event_Insert);
                    // The order must match the placeholders of sql_Event_Insert: id, name, image,
                    // end date, finished flag, wallet, then CreatedAt, UpdatedAt, Editor,
                    // EditorDeviceId, Tag and RevId, the same order cursorToData reads them.
                    String[] args = new String[]{
                            String.valueOf(retId),
                            data.getEventName(),
                            String.valueOf(data.getImageId()),
                            String.valueOf(data.getEventEndDate()),
                            String.valueOf(data.isFinished() ? 1 : 0),
                            String.valueOf(data.getWalletId()),

                            String.valueOf(data.getCreatedAt()),
                            String.valueOf(data.getUpdatedAt()),
                            data.getEditor(),
                            data.getEditorDeviceId(),
                            data.getTag(),
                            data.getRevId()
                    };

                    db.execSQL(INSERT_EVENT, args);
                    // The cloud upsert runs only after execSQL succeeds, so a failed insert leaves
                    // the cloud unchanged for this event.
                    if (trackCloud == true)
                        CBLDataManager.upsertDocument(data.getCloudId(), data.getProperties());
                    return data;
                } catch (Exception e) {
                    String errorMessage = "EventDAO - insert : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return result;
    }

    public static List<Event> insert(List<Event> dataList, boolean generateId) {
        return insert(dataList, generateId, true);
    }

    /**
     * Handles the events one by one in list order, with the same id and cloud rules as the
     * single-event insert. An exception stops the loop at the failing event and surfaces as a
     * RuntimeException, and the list that comes back is the one passed in, with ids possibly
     * replaced.
     */
    public static List<Event> insert(final List<Event> dataList, final boolean generateId, final boolean trackCloud) {
        final List<Event> result = (List<Event>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Object run(SQLiteDatabase db) {
                try {
                    for (Event data : dataList) {
                        String retId = data.getEventId();
                        if (generateId == true) {
                            retId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                            data.setEventId(retId);
                        }

                        final String INSERT_EVENT = NivoApplication.getAppContext().getString(R.string.sql_Event_Insert);
                        String[] args = new String[]{
                                String.valueOf(retId),
                                data.getEventName(),
                                String.valueOf(data.getImageId()),
                                String.valueOf(data.getEventEndDate()),
                                String.valueOf(data.isFinished() ? 1 : 0),
                                String.valueOf(data.getWalletId()),

                                String.valueOf(data.getCreatedAt()),
                                String.valueOf(data.getUpdatedAt()),
                                data.getEditor(),
                                data.getEditorDeviceId(),
                                data.getTag(),
                                data.getRevId()
                        };

                        // The cloud upsert for an event follows its own row insert, so on failure
                        // the events before it already have both.
                        db.execSQL(INSERT_EVENT, args);
                        if (trackCloud == true)
                            CBLDataManager.upsertDocument(data.getCloudId(), data.getProperties());
                    }
                    return dataList;
                } catch (Exception e) {
                    String errorMessage = "EventDAO - insert : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return result;
    }

    /**
     * The executor has no catch of its own. Any exception from rawQuery or manageCursor leaves
     * executeQuery and is wrapped by the outer catch.
     */
    public static List<Event> selectAll() {
        List<Event> result = null;
        try {
            result = (List<Event>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                public List<Event> run(SQLiteDatabase db) {
                    final String SqlSelectAll = NivoApplication.getAppContext().getString(R.string.sql_Event_SelectAll);
                    Cursor cursor = db.rawQuery(SqlSelectAll, null);
                    List<Event> output = manageCursor(cursor);
                    EventDAO.closeCursor(cursor);
                    return output;
                }
            });
        } catch (Exception e) {
            String errorMessage = "EventDAO - selectAll : " + e.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }

        return result;
    }

    /**
     * Binds walletId as the only argument. A list with no matches comes back empty, not null.
     */
    public static List<Event> selectAllByWalletId(final String walletId) {
        List<Event> result = null;
        try {
            result = (List<Event>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                public List<Event> run(SQLiteDatabase db) {
                    final String SqlSelectAll = NivoApplication.getAppContext().getString(R.string.sql_Event_SelectAll_By_WalletId);
                    Cursor cursor = db.rawQuery(SqlSelectAll, new String[]{String.valueOf(walletId)});
                    List<Event> output = manageCursor(cursor);
                    EventDAO.closeCursor(cursor);
                    return output;
                }
            });
        } catch (Exception e) {
            // The message text names a different method from this one, so searching for it will
            // not find selectAllByWalletId.
            String errorMessage = "EventDAO - selectAllByLoanId : " + e.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }

        return result;
    }

    /**
     * Binds walletId and then endDate as text, in the order the resource statement's placeholders
     * expect. How endDate is compared is decided by that SQL, not here.
     */
    public static List<Event> selectAllFinishedByWalletId(final String walletId, final long endDate) {
        List<Event> result = null;
        try {
            result = (List<Event>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                public List<Event> run(SQLiteDatabase db) {
                    final String SqlSelectAll = NivoApplication.getAppContext().getString(R.string.sql_Event_SelectFinished_By_WalletId);
                    Cursor cursor = db.rawQuery(SqlSelectAll,
                            new String[]{String.valueOf(walletId), String.valueOf(endDate)});
                    List<Event> output = manageCursor(cursor);
                    EventDAO.closeCursor(cursor);
                    return output;
                }
            });
        } catch (Exception e) {
            // This message text also names a different method, like the one in
            // selectAllByWalletId.
            String errorMessage = "EventDAO - selectAllByLoanId : " + e.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }

        return result;
    }

    /**
     * Same binding order as selectAllFinishedByWalletId, walletId then endDate, against the
     * unfinished-event statement.
     */
    public static List<Event> selectAllUnFinishedByWalletId(final String walletId, final long endDate) {
        List<Event> result = null;
        try {
            result = (List<Event>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                public List<Event> run(SQLiteDatabase db) {
                    final String SqlSelectAll = NivoApplication.getAppContext().getString(R.string.sql_Event_SelectUnFinished_By_WalletId);
                    Cursor cursor = db.rawQuery(SqlSelectAll,
                            new String[]{String.valueOf(walletId), String.valueOf(endDate)});
                    List<Event> output = manageCursor(cursor);
                    EventDAO.closeCursor(cursor);
                    return output;
                }
            });
        } catch (Exception e) {
            // Shares its message text with the two wallet queries above, so the text alone does
            // not tell which of the three failed.
            String errorMessage = "EventDAO - selectAllByLoanId : " + e.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }

        return result;
    }

    /**
     * Returns the first matching row, or null when none matches. If several rows share the id,
     * only the first the query yields is kept.
     */
    public static Event selectByEventID(final String Id) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Event run(SQLiteDatabase db) {
                try {
                    final String SqlSelectByEventID = NivoApplication.getAppContext().getString(R.string.sql_Event_SelectByEventID);
                    String[] args = new String[]{String.valueOf(Id)};
                    Cursor cursor = db.rawQuery(SqlSelectByEventID, args);
                    List<Event> data = manageCursor(cursor);
                    EventDAO.closeCursor(cursor);
                    // The list is built fully before the cursor is closed, so returning its first
                    // element after closing is sound.
                    return (data.size() > 0 ? data.get(0) : null);
                } catch (Exception e) {
                    String errorMessage = "EventDAO - selectByEventID : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        // The cast is applied only to a non-null result. A lookup with no match gives a plain
        // null, which deleteById checks for.
        return (result != null ? (Event) result : null);
    }

    public static Boolean update(Event data) {
        return update(data, true);
    }

    /**
     * Rewrites all columns of the row with the event's current values and, unless trackCloud is
     * false, upserts its properties to the cloud. True comes back whether or not a row matched the
     * id.
     */
    public static Boolean update(final Event data, final boolean trackCloud) {
        final Boolean result = (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Object run(SQLiteDatabase db) {
                try {
                    // Same field order as insert minus the id, which comes last. The resource
                    // statement must therefore take the id as its final placeholder, for matching
                    // the row.
                    String[] args = new String[]{
                            data.getEventName(),
                            String.valueOf(data.getImageId()),
                            String.valueOf(data.getEventEndDate()),
                            String.valueOf(data.isFinished() ? 1 : 0),
                            String.valueOf(data.getWalletId()),

                            String.valueOf(data.getCreatedAt()),
                            String.valueOf(data.getUpdatedAt()),
                            data.getEditor(),
                            data.getEditorDeviceId(),
                            data.getTag(),
                            data.getRevId(),

                            String.valueOf(data.getEventId())};

                    final String UPDATE_DATA = NivoApplication.getAppContext().getString(R.string.sql_Event_Update);
                    db.execSQL(UPDATE_DATA, args);

                    // The cloud copy is refreshed only after the SQL update succeeds.
                    if (trackCloud == true)
                        CBLDataManager.upsertDocument(data.getCloudId(), data.getProperties());

                    return true;
                } catch (Exception e) {
                    String errorMessage = "EventDAO - update : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return result;
    }

    /**
     * Finds the transactions, cheques and recurring transactions whose EventId equals this event's
     * id and saves each one through its own DAO's update. With deleteEvent both the event id and
     * the stored name are cleared to empty strings; otherwise only the stored name is refreshed
     * from the event.
     */
    public static void updateEventReferences(Event event, boolean deleteEvent) {
        FilterGroup fg = new FilterGroup();
        fg.add("EventId", "=", event.getEventId());
        List<AccTransaction> accTransactionList = AccTransactionDAO.selectAll(fg.getFilterString());
        for (int i = 0; i < accTransactionList.size(); i++) {
            AccTransaction atr = accTransactionList.get(i);
            if (deleteEvent) {
                // Only the id is cleared inside this branch; the name for transactions is set on
                // the next line for both cases.
                atr.setEventId("");
            }
            // Empty name on delete, the event's current name otherwise. For example, renaming an
            // event to Trip sets every linked transaction's name to Trip.
            atr.setEventName(deleteEvent ? "" : event.getEventName());
            AccTransactionDAO.update(atr);
        }

        // The group is cleared and the condition re-added before each query, so each DAO receives
        // a filter with exactly one EventId condition.
        fg.clear();
        fg.add("EventId", "=", event.getEventId());
        List<Cheque> chequeList = ChequeDAO.selectAll(fg.getFilterString());
        for (int i = 0; i < chequeList.size(); i++) {
            Cheque cheque = chequeList.get(i);
            if (deleteEvent) {
                cheque.setEventId("");
                cheque.setEventName("");
            } else {
                cheque.setEventName(event.getEventName());
            }
            ChequeDAO.update(cheque);
        }

        fg.clear();
        fg.add("EventId", "=", event.getEventId());
        // Recurring transactions follow the same rules as cheques: both fields cleared on delete,
        // only the name refreshed otherwise.
        List<RecurringAccTransaction> rtrList = RecurringAccTransactionDAO.selectAll(fg.getFilterString());
        for (int i = 0; i < rtrList.size(); i++) {
            RecurringAccTransaction rtr = rtrList.get(i);
            if (deleteEvent) {
                rtr.setEventId("");
                rtr.setEventName("");
            } else {
                rtr.setEventName(event.getEventName());
            }
            RecurringAccTransactionDAO.update(rtr);
        }
    }

    /**
     * Applies a cloud document to the local table. Properties without an _id key are ignored and
     * false comes back; otherwise the Event is rebuilt from properties and id and true comes back.
     */
    public static boolean upsertCouchEntity(Map<String, Object> properties, String id) {

        if (properties.containsKey("_id") == true) {
            Event event = new Event();
            event.setProperties(properties, id);
            // Deletes with tracking off, so no existence check or cloud delete runs. Deleting and
            // then inserting replaces an existing row and creates a missing one.
            EventDAO.deleteById(event.getEventId(), false);
            // generateId and trackCloud are both false: the id from the document is kept, and the
            // change is not written back to the cloud it came from.
            EventDAO.insert(event, false, false);
            return true;
        }
        return false;
    }

    //endregion
}
