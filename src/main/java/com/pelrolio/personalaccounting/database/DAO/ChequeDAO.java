/*
 * Stores Cheque objects as rows of a SQLite table and copies each write to a Couchbase Lite
 * document store. Every database access goes through NivoDatabaseManager.executeQuery with an
 * anonymous IQueryExecutor; its run method receives the SQLiteDatabase, and its return value is
 * cast back to the caller's type. SQL text comes from string resources, and positional bind
 * arguments are built from the entity's getters. Reads turn cursors into Cheque lists through
 * manageCursor and cursorToData. Writes can upsert or delete the matching cloud document, and then
 * post a change event on the default EventBus.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.CouchbaseLiteException;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.event.SqlDataChangeEvent;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLDataManager;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.Cheque;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static, so the class holds no per-instance state. The only shared mutable state
 * is the listener field below.
 */
public class ChequeDAO
{
    /**
     * A single static slot, so each call to setChequeDataChangeListener replaces the previous
     * listener rather than adding another.
     */
    public static ChequeDataChangeListener mChequeDataChangeListener;

    /**
     * Shorthand for the three-argument insert with cloud tracking switched on.
     */
    public static Cheque insert(final Cheque entity, final boolean generateId)
    {
        return insert(entity, generateId, true);
    }

    /**
     * Returns the same Cheque instance it was given. When generateId is true, that instance
     * carries the newly assigned id. On any failure the error is logged and rethrown as a
     * RuntimeException that keeps only the original message, not the original exception.
     */
    public static Cheque insert(final Cheque entity, final boolean generateId, final boolean trackCloud)
    {
        return (Cheque) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
        {
            @Override
            public Object run(SQLiteDatabase db)
            {
                try
                {
                    // With generateId false, the caller's existing id is written as is.
                    // upsertCouchEntity depends on this to keep the id carried by the cloud
                    // document.
                    if (generateId)
                    {
                        // The id is assigned before the bind array is built, because the first
                        // bind argument reads it back through getChequeId.
                        String nextId = DatabaseHelper.getNextTableId(ChequeDAO.Table.TABLE_NAME);
                        entity.setChequeId(nextId);
                    }

                    // cheques of type 210 are stored with a negative amount
                    String[] bindArgs = new String[]
                            {
                                    String.valueOf(entity.getChequeId()),
                                    String.valueOf(entity.getChequeType()),
                                    String.valueOf(entity.getChequeStatus()),
                                    entity.getRegFaDate(),
                                    String.valueOf(entity.getRegGeDate()),
                                    entity.getReceivableFaDate(),
                                    String.valueOf(entity.getReceivableGeDate()),
                                    entity.getReminderFaDate(),
                                    String.valueOf(entity.getReminderGeDate()),
                                    entity.getChequeBankAccount(),
                                    entity.getChequeNo(),
                                    entity.getNote(),
                                    String.valueOf(entity.getChequeType() == 210L ? (0.0 - Math.abs(entity.getAmount())) : (0.0 + Math.abs(entity.getAmount()))),
                                    entity.getPeopleIds(),
                                    entity.getPeopleName(),
                                    String.valueOf(entity.getBankId()),
                                    entity.getBankName(),
                                    String.valueOf(entity.getEventId()),
                                    entity.getEventName(),
                                    String.valueOf(entity.getProjectId()),
                                    entity.getProjectName(),
                                    String.valueOf(entity.getStuffId()),
                                    entity.getStuffName(),
                                    entity.getImageId(),
                                    entity.getTag(),
                                    String.valueOf(entity.getAccTransactionId()),
                                    String.valueOf(entity.getWalletId()),
                                    entity.getWalletName(),
                                    String.valueOf(entity.getCreatedAt()),
                                    String.valueOf(entity.getUpdatedAt()),
                                    entity.getEditor(),
                                    entity.getEditorDeviceId(),
                                    entity.getRevId()
                            };
                    // The bind array's order must match the placeholders of the insert SQL
                    // resource one for one. For the amount, a type-210 cheque with amount 50 or
                    // -50 binds "-50.0", and any other type with -50 binds "50.0".
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Cheque_Insert), bindArgs);

                    // With trackCloud false, only the local row is written. The cloud document is
                    // keyed by getCloudId, not by the cheque id.
                    if (trackCloud)
                        CBLDataManager.upsertDocument(entity.getCloudId(), entity.getProperties());

                    // Runs only after the row, and the cloud copy if any, have been written. A
                    // failure in either step skips the notification.
                    notifyDataChanged();
                    return entity;
                } catch (Exception e)
                {
                    // The same log-and-rethrow pattern appears in every executor in this class. It
                    // converts checked exceptions from the cloud store into unchecked ones.
                    String errorMessage = "ChequeDAO - insert : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
    }

    /**
     * Shorthand for the list insert with cloud tracking switched on.
     */
    public static List<Cheque> insert(final List<Cheque> entityList, final boolean generateId)
    {
        return insert(entityList, generateId, true);
    }

    /**
     * Returns the same list it was given, with ids filled in when generateId is true. An empty
     * list writes nothing, but still posts one change event.
     */
    public static List<Cheque> insert(final List<Cheque> entityList, final boolean generateId, final boolean trackCloud)
    {
        return (List<Cheque>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
        {
            @Override
            public Object run(SQLiteDatabase db)
            {
                try
                {
                    // Each entity gets its own id request, insert statement and optional cloud
                    // upsert, in list order.
                    for (Cheque entity : entityList)
                    {
                        if (generateId)
                        {
                            String nextId = DatabaseHelper.getNextTableId(ChequeDAO.Table.TABLE_NAME);
                            entity.setChequeId(nextId);
                        }

                        // This array is built exactly as in the single-entity insert, including
                        // the negative sign for type 210. Any column change must be made in both
                        // places.
                        String[] bindArgs = new String[]
                                {
                                        String.valueOf(entity.getChequeId()),
                                        String.valueOf(entity.getChequeType()),
                                        String.valueOf(entity.getChequeStatus()),
                                        entity.getRegFaDate(),
                                        String.valueOf(entity.getRegGeDate()),
                                        entity.getReceivableFaDate(),
                                        String.valueOf(entity.getReceivableGeDate()),
                                        entity.getReminderFaDate(),
                                        String.valueOf(entity.getReminderGeDate()),
                                        entity.getChequeBankAccount(),
                                        entity.getChequeNo(),
                                        entity.getNote(),
                                        String.valueOf(entity.getChequeType() == 210L ? (0.0 - Math.abs(entity.getAmount())) : (0.0 + Math.abs(entity.getAmount()))),
                                        entity.getPeopleIds(),
                                        entity.getPeopleName(),
                                        String.valueOf(entity.getBankId()),
                                        entity.getBankName(),
                                        String.valueOf(entity.getEventId()),
                                        entity.getEventName(),
                                        String.valueOf(entity.getProjectId()),
                                        entity.getProjectName(),
                                        String.valueOf(entity.getStuffId()),
                                        entity.getStuffName(),
                                        entity.getImageId(),
                                        entity.getTag(),
                                        String.valueOf(entity.getAccTransactionId()),
                                        String.valueOf(entity.getWalletId()),
                                        entity.getWalletName(),
                                        String.valueOf(entity.getCreatedAt()),
                                        String.valueOf(entity.getUpdatedAt()),
                                        entity.getEditor(),
                                        entity.getEditorDeviceId(),
                                        entity.getRevId()
                                };
                        // If a later entity fails, the exception leaves the loop at that point.
                        // Entities after it are neither inserted nor upserted.
                        db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Cheque_Insert), bindArgs);

                        if (trackCloud)
                            CBLDataManager.upsertDocument(entity.getCloudId(), entity.getProperties());
                    }

                    // One event is posted for the whole batch rather than one per entity.
                    notifyDataChanged();
                    return entityList;
                } catch (Exception e)
                {
                    String errorMessage = "ChequeDAO - insert : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
    }

    /**
     * Shorthand for update with cloud tracking switched on.
     */
    public static Boolean update(final Cheque entity)
    {
        return update(entity, true);
    }

    /**
     * Returns TRUE whenever the statement runs without error. execSQL reports no row count, so a
     * cheque id matching no row still yields TRUE, and the cloud upsert and event still happen.
     */
    public static Boolean update(final Cheque entity, final boolean trackCloud)
    {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
        {
            @Override
            public Object run(SQLiteDatabase db)
            {
                try
                {
                    // This order differs from insert: the cheque id moves from first to last, so
                    // it can bind the update statement's row-selecting placeholder. Amount gets
                    // the same type-210 sign rule as in insert.
                    String[] bindArgs = new String[]
                            {
                                    String.valueOf(entity.getChequeType()),
                                    String.valueOf(entity.getChequeStatus()),
                                    entity.getRegFaDate(),
                                    String.valueOf(entity.getRegGeDate()),
                                    entity.getReceivableFaDate(),
                                    String.valueOf(entity.getReceivableGeDate()),
                                    entity.getReminderFaDate(),
                                    String.valueOf(entity.getReminderGeDate()),
                                    entity.getChequeBankAccount(),
                                    entity.getChequeNo(),
                                    entity.getNote(),
                                    String.valueOf(entity.getChequeType() == 210L ? (0.0 - Math.abs(entity.getAmount())) : (0.0 + Math.abs(entity.getAmount()))),
                                    entity.getPeopleIds(),
                                    entity.getPeopleName(),
                                    String.valueOf(entity.getBankId()),
                                    entity.getBankName(),
                                    String.valueOf(entity.getEventId()),
                                    entity.getEventName(),
                                    String.valueOf(entity.getProjectId()),
                                    entity.getProjectName(),
                                    String.valueOf(entity.getStuffId()),
                                    entity.getStuffName(),
                                    entity.getImageId(),
                                    entity.getTag(),
                                    String.valueOf(entity.getAccTransactionId()),
                                    String.valueOf(entity.getWalletId()),
                                    entity.getWalletName(),
                                    String.valueOf(entity.getCreatedAt()),
                                    String.valueOf(entity.getUpdatedAt()),
                                    entity.getEditor(),
                                    entity.getEditorDeviceId(),
                                    entity.getRevId(),
                                    String.valueOf(entity.getChequeId())
                            };
                    // All columns except the id are overwritten, so every field must be populated,
                    // not just the changed ones.
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Cheque_Update), bindArgs);

                    if (trackCloud)
                        CBLDataManager.upsertDocument(entity.getCloudId(), entity.getProperties());

                    notifyDataChanged();
                    // TRUE here only means no exception was thrown.
                    return Boolean.TRUE;
                } catch (Exception e)
                {
                    String errorMessage = "ChequeDAO - update : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
    }

    /**
     * Shorthand for deleteAll with cloud document deletion switched on.
     */
    public static Boolean deleteAll()
    {
        return deleteAll(true);
    }

    /**
     * Clears the whole local table. When trackDeleteEntity is true, it first deletes each row's
     * cloud document, one at a time.
     */
    public static Boolean deleteAll(final boolean trackDeleteEntity)
    {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
        {
            @Override
            public Object run(SQLiteDatabase db)
            {
                try
                {
                    // The rows must be read before the table is emptied, because their cloud ids
                    // exist nowhere else once the delete runs.
                    if (trackDeleteEntity)
                    {
                        // A null filter selects every cheque, using selectAll's ordering.
                        List<Cheque> entities = selectAll(null);
                        for (Cheque entity : entities)
                        {
                            CBLDataManager.deleteDocument(entity.getCloudId());
                        }
                    }
                    // This statement runs without bind arguments, unlike the other writes.
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Cheque_DeleteAll);
                    db.execSQL(query);

                    notifyDataChanged();
                    return Boolean.TRUE;
                } catch (Exception e)
                {
                    String errorMessage = "ChequeDAO - deleteAll : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
    }

    /**
     * Shorthand for deleteById with cloud document deletion switched on.
     */
    public static Boolean deleteById(final String chequeId)
    {
        return deleteById(chequeId, true);
    }

    /**
     * The return value depends on the mode. With tracking on, it returns FALSE when no row has the
     * given id, and nothing is deleted or posted. With tracking off, the row is never looked up,
     * so it returns TRUE even if nothing matched.
     */
    public static Boolean deleteById(final String chequeId, final boolean trackDeleteEntity)
    {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
        {
            @Override
            public Object run(SQLiteDatabase db)
            {
                try
                {
                    // The row is loaded only to learn its cloud id, which is needed to delete the
                    // matching document.
                    if (trackDeleteEntity)
                    {
                        Cheque entity = ChequeDAO.selectByChequeID(chequeId);
                        // This early exit skips the delete statement and the change event.
                        if (entity == null) return Boolean.FALSE;

                        CBLDataManager.deleteDocument(entity.getCloudId());
                    }

                    // String.valueOf turns a null chequeId into the text "null" rather than a SQL
                    // NULL.
                    String[] bindArgs = new String[]
                            {
                                    String.valueOf(chequeId)
                            };
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Cheque_DeleteById);
                    db.execSQL(query, bindArgs);

                    notifyDataChanged();
                    return Boolean.TRUE;
                } catch (Exception e)
                {
                    String errorMessage = "Cheque - deleteById : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
    }

    /**
     * Deletes one cheque at a time through deleteById, so each deletion posts its own change event
     * and, when tracking is on, removes its own cloud document. It returns TRUE even if some
     * individual deleteById calls returned FALSE.
     */
    public static Boolean deleteByWalletId(final String walletId, final boolean trackDeleteEntity)
    {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
        {
            @Override
            public Object run(SQLiteDatabase db)
            {
                try
                {
                    // The whole list is fetched before the loop starts deleting, so the rows being
                    // removed never change the list being iterated.
                    List<Cheque> subCategoryList = ChequeDAO.selectAllByWalletId(walletId);
                    for (int i = 0; i < subCategoryList.size(); i++)
                    {
                        // Each call runs its own executeQuery, nested inside this executor.
                        ChequeDAO.deleteById(subCategoryList.get(i).getChequeId(), trackDeleteEntity);
                    }
                    // No change event is posted here; the per-row deleteById calls have already
                    // posted one each.
                    return Boolean.TRUE;
                } catch (Exception e)
                {
                    String errorMessage = "Cheque - deleteById : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
    }

    /**
     * Returns the first row matching the id, or null when none matches. Ids are expected to be
     * unique, and any further rows are ignored.
     */
    public static Cheque selectByChequeID(final String Id)
    {
        Object response = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
        {
            @Override
            public Cheque run(SQLiteDatabase db)
            {
                try
                {
                    String[] bindArgs = new String[]
                            {
                                    String.valueOf(Id)
                            };
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Cheque_SelectByChequeID);
                    Cursor cursor = db.rawQuery(query, bindArgs);
                    // manageCursor reads but does not close the cursor, so the close on the next
                    // line is needed.
                    List<Cheque> entity = manageCursor(cursor);
                    closeCursor(cursor);
                    // An empty result maps to null rather than to an exception.
                    if (entity.size() > 0)
                        return entity.get(0);
                    else
                        return null;
                } catch (Exception e)
                {
                    String errorMessage = "ChequeDAO - selectByChequeID : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        // The executor returns null for a missing row, so the cast only happens on a real Cheque.
        if (response != null) return (Cheque) response;

        return null;
    }


    /**
     * Returns every cheque, in the order the order-part resource defines.
     */
    public static List<Cheque> selectAll()
    {
        return selectAll(null);
    }

    /**
     * The where text is appended after " And ", so it must be a bare condition with no leading
     * WHERE or AND. For example, "ChequeStatus = 1" produces "<select> And ChequeStatus = 1 <order
     * part>". A null or blank filter adds nothing. The try block wraps the executeQuery call
     * itself, so failures inside run are caught here rather than inside the executor.
     */
    public static List<Cheque> selectAll(final String where)
    {
        try
        {
            return (List<Cheque>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
            {
                @Override
                public List<Cheque> run(SQLiteDatabase db)
                {
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Cheque_SelectAll);
                    // Checking trim() means a filter made only of spaces is treated as no filter.
                    if (where != null && where.trim().length() > 0)
                    {
                        query = query + " " + "And" + " " + where;
                    }
                    // The ordering is appended last, so it always comes after any added condition.
                    query = query + " " + NivoApplication.getAppContext().getString(R.string.sql_Cheque_SelectAll_OrderPart);
                    Cursor cursor = db.rawQuery(query, null);
                    List<Cheque> result = manageCursor(cursor);
                    closeCursor(cursor);
                    return result;
                }
            });
        } catch (Exception e)
        {
            String errorMessage = "ChequeDAO - selectAll : " + e.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * Returns the cheques of one wallet, ordered the same way as selectAll.
     */
    public static List<Cheque> selectAllByWalletId(final String walletId)
    {
        try
        {
            return (List<Cheque>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
            {
                @Override
                public List<Cheque> run(SQLiteDatabase db)
                {
                    // The wallet id is bound as a parameter here, unlike the free-text filters
                    // that other methods append to their SQL.
                    String[] bindArgs = new String[]{String.valueOf(walletId)};
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Cheque_SelectAll_By_WalletId);
                    query = query + " " + NivoApplication.getAppContext().getString(R.string.sql_Cheque_SelectAll_OrderPart);
                    Cursor cursor = db.rawQuery(query, bindArgs);
                    List<Cheque> result = manageCursor(cursor);
                    closeCursor(cursor);
                    return result;
                }
            });
        } catch (Exception e)
        {
            String errorMessage = "ChequeDAO - selectAllByLoanId : " + e.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * Returns the first column of the first result row as a double. The filter rule is the same as
     * in selectAll: a bare condition appended after " And ".
     */
    public static double getSumAmount(final String where)
    {
        return (Double) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
        {
            @Override
            public Object run(SQLiteDatabase db)
            {
                try
                {
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Cheque_SumAmount);

                    // A blank or null filter leaves the sum over whatever the resource query
                    // already selects.
                    if (where != null && where.trim().length() > 0)
                    {
                        query = query + " " + "And" + " " + where;
                    }
                    Cursor c = db.rawQuery(query, null);

                    // A null cursor, or one with no rows, falls through to 0.0.
                    if (c != null && c.moveToFirst())
                    {
                        return c.getDouble(0);
                    }

                    // Boxed to Double, so the caller's (Double) cast and unboxing succeed.
                    return 0.0;
                } catch (Exception e)
                {
                    String errorMessage = "AccTransactionDAO - getSumAmount : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
    }

    /**
     * Counts a wallet's cheques, optionally narrowed by a bare condition appended after " And ".
     * Returns -1 rather than 0 when no result row is available, so callers can tell a missing
     * result apart from an empty wallet.
     */
    public static int getCountItems(final String walletId, final String where)
    {
        return (Integer) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
        {
            @Override
            public Object run(SQLiteDatabase db)
            {
                try
                {
                    String[] bindArgs = new String[]{String.valueOf(walletId)};

                    String query = NivoApplication.getAppContext().getString(R.string.sql_Cheque_CountItemsByWalletId);
                    if (where != null && where.trim().length() > 0)
                    {
                        query = query + " " + "And" + " " + where;
                    }

                    Cursor cursor = db.rawQuery(query, bindArgs);

                    // cursor.getInt reads the first column of the first row, which the count query
                    // is expected to supply.
                    if (cursor != null)
                        if (cursor.moveToFirst())
                        {
                            return cursor.getInt(0);
                        }

                    // This value is reached only when the cursor is null or empty.
                    return -1;
                } catch (Exception e)
                {
                    String errorMessage = "ChequeDAO - getCountItems : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });

    }

    /**
     * Applies a document from the cloud to the local table by replacing the row. The map must
     * contain "_id", otherwise it returns false and touches nothing. Both calls below switch cloud
     * tracking off, so applying a cloud document never writes to or deletes from the cloud store.
     */
    public static boolean upsertCouchEntity(Map<String, Object> remoteJsonItem, String docId)
    {

        // This is checked before building the entity, so a map without "_id" never reaches
        // setProperties.
        if (!remoteJsonItem.containsKey("_id")) return false;

        Cheque entity = new Cheque();
        entity.setProperties(remoteJsonItem, docId);

        // With tracking off, deleteById skips the lookup and always runs the delete. A new
        // document therefore also passes through here without error.
        ChequeDAO.deleteById(entity.getChequeId(), false);

        // The id comes from the document, so none is generated. The delete followed by this insert
        // posts two change events.
        ChequeDAO.insert(entity, false, false);
        return true;
    }

    /**
     * Removes local cheques that have no current revision in the Couchbase Lite database. Each
     * removal uses deleteById with tracking on, so it also calls the cloud delete for that row's
     * cloud id.
     */
    public static void deleteAllEntitiesNotInCouch()
    {
        try
        {
            List<Cheque> entityList = ChequeDAO.selectAll(null);
            for (int i = 0; i < entityList.size(); i++)
            {

                String cheque = entityList.get(i).getChequeId();
                // The document is looked up by the cheque id, while the cloud writes elsewhere in
                // this class use getCloudId.
                if (CBLDatabaseManager.getDatabaseInstance().getDocument(cheque).getCurrentRevision() == null)
                    ChequeDAO.deleteById(cheque);
            }
        } catch (IOException | CouchbaseLiteException e)
        {
            // Either checked exception ends the loop at that row. Earlier deletions remain, and
            // the error is reported to analytics instead of being rethrown.
            AnalyticsTrackHelper.trackException("ChequeDAO.deleteAllEntitiesNotInCouch", e);
        }
    }

    /**
     * Stores the listener in the static field, replacing any earlier one. Passing null clears it.
     */
    public static void setChequeDataChangeListener(ChequeDataChangeListener changeListener)
    {
        mChequeDataChangeListener = changeListener;
    }

    /**
     * Same as getCountItems without the extra filter. It returns -1 when the cursor is null or has
     * no row.
     */
    public static int getCountItemsInWalletId(final String walletId)
    {
        return (Integer) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor()
        {
            @Override
            public Object run(SQLiteDatabase db)
            {
                try
                {
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Cheque_CountItemsByWalletId);
                    Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(walletId)});

                    if (cursor != null)
                        if (cursor.moveToFirst())
                        {
                            return cursor.getInt(0);
                        }

                    // This value is reached only when no first row could be read.
                    return -1;
                } catch (Exception e)
                {
                    String errorMessage = "ChequeDAO - getCountItemsByWalletId : " + e.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
    }

    /**
     * Posts the same event, tagged with the table name and ChangeType.Insert, after every insert,
     * update and delete in this class. Subscribers therefore cannot tell the kind of change from
     * the event.
     */
    private static void notifyDataChanged()
    {
        SqlDataChangeEvent event = new SqlDataChangeEvent(
                Table.TABLE_NAME,
                SqlDataChangeEvent.ChangeType.Insert);
        // Posted synchronously on the default bus from inside the executor, before executeQuery
        // returns to the caller.
        EventBus.getDefault().post(event);
    }

    /**
     * A null cursor is ignored. A failure while closing is logged and rethrown as a
     * RuntimeException.
     */
    public static void closeCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            try
            {
                cursor.close();
            } catch (Exception e)
            {
                String errorMessage = "ChequeDAO - closeCursor : " + e.getMessage().toString();
                L.e(errorMessage);
                throw new RuntimeException(errorMessage);
            }
        }
    }

    /**
     * Builds one Cheque per row, in cursor order. A null or empty cursor yields an empty list
     * rather than null. The caller keeps ownership of the cursor and must close it.
     */
    public static List<Cheque> manageCursor(Cursor cursor)
    {
        List<Cheque> result = new ArrayList<Cheque>();

        if (cursor != null)
        {
            try
            {
                // For an empty cursor, moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    result.add(cursorToData(cursor));
                    cursor.moveToNext();
                }
            } catch (Exception e)
            {
                String errorMessage = "ChequeDAO - manageCursor : " + e.getMessage().toString();
                L.e(errorMessage);
                throw new RuntimeException(errorMessage);
            }
        }
        return result;
    }

    /**
     * Reads the row at the cursor's current position; it does not move the cursor. Column indexes
     * are looked up by name for every row, so each name here must appear among the query's result
     * columns.
     */
    public static Cheque cursorToData(Cursor cursor)
    {
        // getColumnIndex gives -1 for a name not in the result, and a later read at that index
        // fails.
        int ColumnIndex_Id = cursor.getColumnIndex(Table.COLUMN_ID);
        int ColumnIndex_ChequeType = cursor.getColumnIndex(Table.COLUMN_CHEQUE_TYPE);
        int ColumnIndex_ChequeStatus = cursor.getColumnIndex(Table.COLUMN_CHEQUE_STATUS);
        int ColumnIndex_ChequeBankAccount = cursor.getColumnIndex(Table.COLUMN_CHEQUE_BANK_ACCOUNT);
        int ColumnIndex_ChequeNo = cursor.getColumnIndex(Table.COLUMN_CHEQUE_NO);
        int ColumnIndex_ReceivableFaDate = cursor.getColumnIndex(Table.COLUMN_RECEIVABLE_FA_DATE);
        int ColumnIndex_ReceivableGeDate = cursor.getColumnIndex(Table.COLUMN_RECEIVABLE_GE_DATE);
        int ColumnIndex_ReminderFaDate = cursor.getColumnIndex(Table.COLUMN_REMINDER_FA_DATE);
        int ColumnIndex_ReminderGeDate = cursor.getColumnIndex(Table.COLUMN_REMINDER_GE_DATE);
        int ColumnIndex_RegFaDate = cursor.getColumnIndex(Table.COLUMN_REG_FA_DATE);
        int ColumnIndex_RegGeDate = cursor.getColumnIndex(Table.COLUMN_REG_GE_DATE);
        int ColumnIndex_Note = cursor.getColumnIndex(Table.COLUMN_NOTE);
        int ColumnIndex_Amount = cursor.getColumnIndex(Table.COLUMN_AMOUNT);
        int ColumnIndex_BankId = cursor.getColumnIndex(Table.COLUMN_BANK_ID);
        int ColumnIndex_BankName = cursor.getColumnIndex(Table.COLUMN_BANK_NAME);
        int ColumnIndex_EventId = cursor.getColumnIndex(Table.COLUMN_EVENT_ID);
        int ColumnIndex_EventName = cursor.getColumnIndex(Table.COLUMN_EVENT_NAME);
        int ColumnIndex_ProjectId = cursor.getColumnIndex(Table.COLUMN_PROJECT_ID);
        int ColumnIndex_ProjectName = cursor.getColumnIndex(Table.COLUMN_PROJECT_NAME);
        int ColumnIndex_PeopleName = cursor.getColumnIndex(Table.COLUMN_PEOPLE_NAME);
        int ColumnIndex_PeopleIds = cursor.getColumnIndex(Table.COLUMN_PEOPLE_IDS);
        int ColumnIndex_StuffId = cursor.getColumnIndex(Table.COLUMN_STUFF_ID);
        int ColumnIndex_StuffName = cursor.getColumnIndex(Table.COLUMN_STUFF_NAME);
        int ColumnIndex_ImageId = cursor.getColumnIndex(Table.COLUMN_IMAGE_RESOURCE_URI);
        int ColumnIndex_Tag = cursor.getColumnIndex(Table.COLUMN_TAG);
        int ColumnIndex_AccTransactionId = cursor.getColumnIndex(Table.COLUMN_ACC_TRANSACTION_ID);
        int ColumnIndex_WalletId = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);
        int ColumnIndex_WalletName = cursor.getColumnIndex(Table.COLUMN_WALLET_NAME);
        // These last five columns are looked up by literal names, because the Table interface
        // declares no constants for them.
        int ColumnIndex_CreatedAt = cursor.getColumnIndex("CreatedAt");
        int ColumnIndex_UpdatedAt = cursor.getColumnIndex("UpdatedAt");
        int ColumnIndex_Editor = cursor.getColumnIndex("Editor");
        int ColumnIndex_EditorDeviceId = cursor.getColumnIndex("EditorDeviceId");
        int ColumnIndex_RevId = cursor.getColumnIndex("RevId");

        // The arguments follow the Cheque constructor's parameter order, which differs from the
        // bind order used by insert and update. Amount is read back with its stored sign, so a
        // type-210 cheque comes back negative.
        return new Cheque(
                cursor.getString(ColumnIndex_Id),
                cursor.getLong(ColumnIndex_ChequeType),
                cursor.getLong(ColumnIndex_ChequeStatus),
                cursor.getString(ColumnIndex_ChequeBankAccount),
                cursor.getString(ColumnIndex_ChequeNo),
                cursor.getString(ColumnIndex_RegFaDate),
                cursor.getLong(ColumnIndex_RegGeDate),
                cursor.getString(ColumnIndex_ReceivableFaDate),
                cursor.getLong(ColumnIndex_ReceivableGeDate),
                cursor.getString(ColumnIndex_ReminderFaDate),
                cursor.getLong(ColumnIndex_ReminderGeDate),
                cursor.getString(ColumnIndex_Note),
                cursor.getDouble(ColumnIndex_Amount),
                cursor.getString(ColumnIndex_ImageId),
                cursor.getString(ColumnIndex_BankId),
                cursor.getString(ColumnIndex_ProjectId),
                cursor.getString(ColumnIndex_StuffId),
                cursor.getString(ColumnIndex_EventId),
                cursor.getString(ColumnIndex_BankName),
                cursor.getString(ColumnIndex_ProjectName),
                cursor.getString(ColumnIndex_PeopleName),
                cursor.getString(ColumnIndex_PeopleIds),
                cursor.getString(ColumnIndex_EventName),
                cursor.getString(ColumnIndex_StuffName),
                cursor.getString(ColumnIndex_Tag),
                cursor.getString(ColumnIndex_AccTransactionId),
                cursor.getString(ColumnIndex_WalletId),
                cursor.getString(ColumnIndex_WalletName),
                cursor.getLong(ColumnIndex_CreatedAt),
                cursor.getLong(ColumnIndex_UpdatedAt),
                cursor.getString(ColumnIndex_Editor),
                cursor.getString(ColumnIndex_EditorDeviceId),
                cursor.getString(ColumnIndex_RevId));
    }

    /**
     * Returns the table's create statement from string resources. Nothing is executed here.
     */
    public static String getCreateTable()
    {
        return NivoApplication.getAppContext().getString(R.string.sql_Cheque_CreateTable);
    }


    /**
     * Returns the table's drop statement from string resources. Nothing is executed here.
     */
    public static String getDropTable()
    {
        return NivoApplication.getAppContext().getString(R.string.sql_Cheque_DropTable);
    }

    /**
     * The callback type held in mChequeDataChangeListener.
     */
    public interface ChequeDataChangeListener
    {
        void OnChequeDataChanged();
    }

    /**
     * Holds the names used to read cursors by column. TABLE_NAME also keys ID generation and
     * change events, so renaming a column requires matching changes to the SQL resources.
     */
    public interface Table
    {
        /**
         * Passed to DatabaseHelper.getNextTableId and to SqlDataChangeEvent, as well as naming the
         * table.
         */
        String TABLE_NAME = "Cheque";

        //region Table Fields
        String COLUMN_ID = "ChequeId";

        String COLUMN_CHEQUE_TYPE = "ChequeType";
        String COLUMN_CHEQUE_STATUS = "ChequeStatus";
        String COLUMN_CHEQUE_BANK_ACCOUNT = "ChequeBankAccount";
        String COLUMN_CHEQUE_NO = "ChequeNo";
        String COLUMN_REG_FA_DATE = "RegFaDate";
        String COLUMN_REG_GE_DATE = "RegGeDate";
        String COLUMN_RECEIVABLE_FA_DATE = "ReceivableFaDate";
        String COLUMN_RECEIVABLE_GE_DATE = "ReceivableGeDate";
        String COLUMN_REMINDER_FA_DATE = "ReminderFaDate";
        String COLUMN_REMINDER_GE_DATE = "ReminderGeDate";
        String COLUMN_NOTE = "Note";
        String COLUMN_AMOUNT = "Amount";
        /**
         * The constant's name differs from its value. cursorToData reads this column into the
         * imageId position of the constructor.
         */
        String COLUMN_IMAGE_RESOURCE_URI = "ImageId";
        String COLUMN_BANK_ID = "BankId";
        String COLUMN_PROJECT_ID = "ProjectId";
        String COLUMN_STUFF_ID = "StuffId";
        String COLUMN_EVENT_ID = "EventId";
        String COLUMN_BANK_NAME = "BankName";
        String COLUMN_PROJECT_NAME="ProjectName";
        String COLUMN_PEOPLE_NAME = "PeopleName";
        String COLUMN_PEOPLE_IDS = "PeopleIds";
        String COLUMN_EVENT_NAME="EventName";
        String COLUMN_STUFF_NAME = "StuffName";
        String COLUMN_TAG = "Tag";
        String COLUMN_ACC_TRANSACTION_ID ="AccTransactionId";
        String COLUMN_WALLET_ID = "WalletId";
        String COLUMN_WALLET_NAME = "WalletName";
        //endregion
    }
}
