/*
 * Keeps the local SQLite table of Stuff rows in step with documents in Couchbase Lite. Every
 * database call goes through NivoDatabaseManager.executeQuery with an IQueryExecutor callback, and
 * every SQL text comes from string resources. Reads turn a cursor into Stuff objects through
 * manageCursor and cursorToData, then close it with closeCursor. Writes can also mirror the change
 * to Couchbase through CBLDataManager, keyed by the object's cloud id, and boolean flags let sync
 * code write locally without writing back, as upsertCouchEntity does. Failures are logged and
 * rethrown as RuntimeException carrying the method name.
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
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;
import com.pelrolio.personalaccounting.database.model.Stuff;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StuffDAO {
    /**
     * Closing is skipped for a null cursor, so callers can pass whatever rawQuery returned; a
     * failure while closing is logged and turned into a RuntimeException.
     */
    public static void closeCursor(Cursor aCursor){
        try{
            if(aCursor!=null){
                aCursor.close();
            }
        }
        catch(Exception e)
        {
            String failedMessage="StuffDAO - closeCursor : "+e.getMessage().toString();
            L.e(failedMessage);
            throw new RuntimeException(failedMessage);
        }
    }

    /**
     * Maps the row the cursor currently points at, so the cursor must already sit on a valid row,
     * as manageCursor ensures. Columns are found by name, not position: the four Table columns
     * plus six audit columns named by literal strings, all of which the select query has to return
     * for these lookups to succeed.
     */
    public static Stuff cursorToData(Cursor aCursor){
        return new Stuff(
                aCursor.getString(aCursor.getColumnIndex(Table.COLUMN_ID)),
                aCursor.getString(aCursor.getColumnIndex(Table.COLUMN_STUFF_NAME)),
                aCursor.getString(aCursor.getColumnIndex(Table.COLUMN_IMAGE_ID)),
                aCursor.getString(aCursor.getColumnIndex(Table.COLUMN_WALLET_ID)),
                aCursor.getLong(aCursor.getColumnIndex("CreatedAt")),
                aCursor.getLong(aCursor.getColumnIndex("UpdatedAt")),
                aCursor.getString(aCursor.getColumnIndex("Editor")),
                aCursor.getString(aCursor.getColumnIndex("EditorDeviceId")),
                aCursor.getString(aCursor.getColumnIndex("Tag")),
                aCursor.getString(aCursor.getColumnIndex("RevId"))
        );
    }

    public static Boolean deleteAll(){
        return deleteAll(true);
    }
    /**
     * With trackDeleteEntity true, every row is first read with selectAll and its Couchbase
     * document removed, and only then is the table emptied; the order matters because after the
     * SQL delete there are no rows left to take the cloud ids from. The one-argument overload
     * passes true.
     */
    public static Boolean deleteAll(final boolean trackDeleteEntity){
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase aDb) {
                try{
                    if(trackDeleteEntity) {
                        List<Stuff> enList = selectAll();
                        for (Stuff en : enList)
                            CBLDataManager.deleteDocument(en.getCloudId());
                    }
                    aDb.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Stuff_DeleteAll));
                    return true;
                }
                catch(Exception e)
                {
                    String failedMessage="StuffDAO - deleteAll : "+e.getMessage().toString();
                    L.e(failedMessage);
                    throw new RuntimeException(failedMessage);
                }
            }
        });

    }

    /**
     * Removes local rows that have no live Couchbase document. Each row's Stuff id is used as the
     * document id, and a null current revision counts as absent; such rows go through deleteById
     * with tracking on, so the cloud document is deleted as well.
     */
    public static void deleteAllEntitiesNotInCouch (){
        try {
            List<Stuff> enList = selectAll();
            for(int ey = 0 ; ey < enList.size() ; ey++) {
                Stuff en = enList.get(ey);
                String id = en.getStuffId();
                if (CBLDatabaseManager.getDatabaseInstance().getDocument(id).getCurrentRevision() == null) {
                    deleteById(id);
                }
            }
        } catch (IOException | CouchbaseLiteException e) {
            // An IOException or CouchbaseLiteException ends the loop at that row and is only
            // reported to analytics, not rethrown.
            AnalyticsTrackHelper.trackException("StuffDAO.deleteAllEntitiesNotInCouch",e);
        }
    }

    public static Boolean deleteById(String aStuffId){
        return deleteById(aStuffId, true);
    }
    /**
     * With tracking on, the row is looked up first: an unknown id returns false and runs no SQL,
     * otherwise the Couchbase document is deleted before the row. With tracking off, the SQL
     * delete runs unconditionally and the method returns true even when no row matched.
     */
    public static Boolean deleteById(final String aStuffId, final boolean trackDeleteEntity){
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase aDb) {
                try{
                    if(trackDeleteEntity) {
                        Stuff stuff = selectByStuffID(aStuffId);
                        if (stuff == null)
                            return false;

                        CBLDataManager.deleteDocument(stuff.getCloudId());
                    }

                    String sqlParams[] ={
                            String.valueOf(aStuffId)
                    };
                    aDb.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Stuff_DeleteById),sqlParams);
                    return true;
                }
                catch(Exception e)
                {
                    String failedMessage="Stuff - deleteById : "+e.getMessage().toString();
                    L.e(failedMessage);
                    throw new RuntimeException(failedMessage);
                }
            }
        });
    }

    /**
     * Reads the wallet's rows and deletes each one through deleteById, passing the tracking flag
     * on, so each row is handled as that method describes and its false result is ignored. Returns
     * TRUE also when the wallet has no rows.
     */
    public static Boolean deleteByWalletId(final String walletId, final boolean trackDeleteEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase aDb) {
                try {
                    List<Stuff> list = selectAllByWalletId(walletId);
                    for (int i = 0; i < list.size(); i++) {
                        deleteById(list.get(i).getStuffId(), trackDeleteEntity);
                    }
                    return Boolean.TRUE;
                } catch (Exception e) {
                    String failedMessage = "Stuff - deleteById : " + e.getMessage().toString();
                    L.e(failedMessage);
                    throw new RuntimeException(failedMessage);
                }
            }
        });
    }

    public static int getCountItems(){
        return (Integer) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase aDb) {
                try{
                    // -1 is returned when the cursor is null or has no row; otherwise the result
                    // is the first column of the first row.
                    int result=-1;
                    Cursor cursor=aDb.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Stuff_CountItems),null);
                    if(cursor!=null && cursor.moveToFirst())
                    {
                        result= cursor.getInt(0);
                    }
                    closeCursor(cursor);
                    return result;
                }
                catch(Exception e)
                {
                    String failedMessage="StuffDAO - getCountItems : "+e.getMessage().toString();
                    L.e(failedMessage);
                    throw new RuntimeException(failedMessage);
                }
            }
        });
    }

    public static String getCreateTable(){
        return NivoApplication.getAppContext().getString(R.string.sql_Stuff_CreateTable);
    }

    public static String getDropTable(){
        return NivoApplication.getAppContext().getString(R.string.sql_Stuff_DropTable);
    }

    public static Stuff insert(Stuff aObj, boolean aSetFreeIdFlag) {
        return insert(aObj,aSetFreeIdFlag,true);
    }
    /**
     * Writes one row and returns the same object. With aSetFreeIdFlag the id is taken from
     * DatabaseHelper.getNextTableId and written back into aObj before anything else, so both the
     * row and the Couchbase document get the new id; without it the caller's id is used as given.
     * The two-argument overload passes trackCloud true.
     */
    public static Stuff insert(final Stuff aObj, final boolean aSetFreeIdFlag, final boolean trackCloud){
        return (Stuff) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase aDb) {
                try{
                    String idString= aObj.getStuffId();
                    if(aSetFreeIdFlag){
                        idString= DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                        aObj.setStuffId(idString);
                    }
                    // Order must match the placeholders in sql_Stuff_Insert: id, name, image id,
                    // wallet id, created, updated, editor, editor device id, tag, revision id.
                    String sqlParams[] ={
                        String.valueOf(idString),
                        aObj.getStuffName(),
                        String.valueOf(aObj.getImageId()),
                        String.valueOf(aObj.getWalletId()),
                        String.valueOf(aObj.getCreatedAt()),
                        String.valueOf(aObj.getUpdatedAt()),
                        aObj.getEditor(),
                        aObj.getEditorDeviceId(),
                        aObj.getTag(),
                        aObj.getRevId()

                        };
                    aDb.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Stuff_Insert),sqlParams);

                    // The cloud upsert follows the SQL insert, so a failed insert throws before
                    // Couchbase is touched.
                    if (trackCloud) {
                        CBLDataManager.upsertDocument(aObj.getCloudId(), aObj.getProperties());
                    }
                    return aObj;
                }
                catch(Exception e)
                {
                    String failedMessage="StuffDAO - insert : "+e.getMessage().toString();
                    L.e(failedMessage);
                    throw new RuntimeException(failedMessage);
                }


            }
        });

    }

    public static List<Stuff> insert(List<Stuff> aObjList,boolean aSetFreeIdFlag){
        return insert(aObjList,aSetFreeIdFlag,true);
    }
    /**
     * Same steps as the single-object insert, repeated for each element in list order, with a
     * fresh id per element when aSetFreeIdFlag is set; the list passed in is returned with its
     * elements changed in place. An exception on any element stops the loop and is rethrown.
     */
    public static List<Stuff> insert(final List<Stuff> aObjList, final boolean aSetFreeIdFlag, final boolean trackCloud){
        return (List<Stuff>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase aDb) {
                try{
                    for(int ey=0;ey<aObjList.size();ey++){
                        Stuff obj = aObjList.get(ey);
                        String idString= obj.getStuffId();
                        if(aSetFreeIdFlag){
                            idString= DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                            obj.setStuffId(idString);
                        }
                        String sqlParams[] ={
                                String.valueOf(idString),
                                obj.getStuffName(),
                                String.valueOf(obj.getImageId()),
                                String.valueOf(obj.getWalletId()),
                                String.valueOf(obj.getCreatedAt()),
                                String.valueOf(obj.getUpdatedAt()),
                                obj.getEditor(),
                                obj.getEditorDeviceId(),
                                obj.getTag(),
                                obj.getRevId()
                            };
                        aDb.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Stuff_Insert),sqlParams);

                        if (trackCloud) {
                            CBLDataManager.upsertDocument(obj.getCloudId(), obj.getProperties());
                        }
                    }
                    return aObjList;
                }
                catch(Exception e)
                {
                    String failedMessage="StuffDAO - insert : "+e.getMessage().toString();
                    L.e(failedMessage);
                    throw new RuntimeException(failedMessage);
                }
            }
        });
    }

    /**
     * Collects every row from the first onward and leaves the cursor open for the caller to close.
     * A null cursor gives an empty list; for an empty cursor moveToFirst fails and isAfterLast is
     * already true, so the list is empty too.
     */
    public static List<Stuff> manageCursor(Cursor aCursor){
        List<Stuff> list=new ArrayList<>();
        try{
            if(aCursor!=null){
                aCursor.moveToFirst();
                while(!aCursor.isAfterLast()){
                    Stuff obj=cursorToData(aCursor);
                    list.add(obj);
                    aCursor.moveToNext();
                }
            }
        }
        catch(Exception e)
        {
            String failedMessage="StuffDAO - manageCursor : "+e.getMessage().toString();
            L.e(failedMessage);
            throw new RuntimeException(failedMessage);
        }
        return list;
    }

    /**
     * The callback has no try of its own; any exception from the query, the mapping or closing is
     * caught around the executeQuery call, logged and rethrown.
     */
    public static List<Stuff> selectAll(){
        try {
            return (List<Stuff>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Stuff> run(SQLiteDatabase aDb) {
                    Cursor cursor = aDb.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Stuff_SelectAll), null);
                    List<Stuff> list = manageCursor(cursor);
                    closeCursor(cursor);
                    return list;
                }
            });
        } catch (Exception e) {
            String failedMessage = "StuffDAO - selectAll : " + e.getMessage().toString();
            L.e(failedMessage);
            throw new RuntimeException(failedMessage);
        }
    }

    /**
     * Same pattern as selectAll, with the wallet id bound as the query's only parameter.
     */
    public static List<Stuff> selectAllByWalletId(final String walletId) {
        try {
            return (List<Stuff>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Stuff> run(SQLiteDatabase aDb) {
                    String sqlParams[] ={
                            String.valueOf(walletId)
                    };
                    Cursor cursor = aDb.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Stuff_SelectAll_By_WalletId), sqlParams);
                    List<Stuff> list = manageCursor(cursor);
                    closeCursor(cursor);
                    return list;
                }
            });
        } catch (Exception e) {
            String failedMessage = "StuffDAO - selectAllByLoanId : " + e.getMessage().toString();
            L.e(failedMessage);
            throw new RuntimeException(failedMessage);
        }
    }

    /**
     * Returns the first matching row, or null when none matches; if the query yields several rows,
     * only the first is kept.
     */
    public static Stuff selectByStuffID(final String aStuffId) {
        Object result= NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Stuff run(SQLiteDatabase aDb) {
                try{
                    String sqlParams[] ={
                            String.valueOf(aStuffId)
                    };
                    Cursor cursor=aDb.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Stuff_SelectByStuffID),sqlParams);
                    List<Stuff> list=manageCursor(cursor);
                    closeCursor(cursor);
                    if(list.size()>0)
                        return list.get(0);
                    return null;
                }
                catch(Exception e)
                {
                    String failedMessage="StuffDAO - selectByStuffID : "+e.getMessage().toString();
                    L.e(failedMessage);
                    throw new RuntimeException(failedMessage);
                }
            }
        });

        // executeQuery returns Object, so the result is cast back; null passes through as no
        // match.
        if(result!=null)
            return (Stuff) result;
        else
            return null;
    }

    public static Boolean update(final Stuff aObj){
        return update(aObj,true);
    }
    /**
     * Overwrites every stored field of the row whose id matches aObj's, then, when trackCloud is
     * true, upserts the Couchbase document with the object's properties. Returns true once both
     * steps finish; errors are rethrown. The one-argument overload tracks the cloud.
     */
    public static Boolean update(final Stuff aObj, final boolean trackCloud){
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase aDb) {
                try{
                    // The id comes last, after the nine value fields, matching the placeholder
                    // order of sql_Stuff_Update.
                    String sqlParams[]={
                            aObj.getStuffName(),
                            String.valueOf(aObj.getImageId()),
                            String.valueOf(aObj.getWalletId()),
                            String.valueOf(aObj.getCreatedAt()),
                            String.valueOf(aObj.getUpdatedAt()),
                            aObj.getEditor(),
                            aObj.getEditorDeviceId(),
                            aObj.getTag(),
                            aObj.getRevId(),
                            String.valueOf(aObj.getStuffId())
                            };
                    aDb.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Stuff_Update), sqlParams);

                    if (trackCloud) {
                        CBLDataManager.upsertDocument(aObj.getCloudId(), aObj.getProperties());
                    }
                    return true;
                }
                catch(Exception e)
                {
                    String failedMessage="StuffDAO - update : "+e.getMessage().toString();
                    L.e(failedMessage);
                    throw new RuntimeException(failedMessage);
                }
            }
        });
    }

    /**
     * Rewrites the stuff reference held by accounting transactions, cheques and recurring
     * transactions whose StuffId column equals aObj's id. With clearProject true both the id and
     * the name are blanked; otherwise only the stored name is replaced with aObj's current name,
     * as needed after a rename. Each changed record is saved through its own DAO's update.
     */
    public static void updateStuffReferences(Stuff aObj, boolean clearProject) {
        FilterGroup fg = new FilterGroup();
        fg.add(Table.COLUMN_ID, "=", aObj.getStuffId());
        List<AccTransaction> atList = AccTransactionDAO.selectAll(fg.getFilterString());
        for (int i = 0; i < atList.size(); i++) {
            AccTransaction at = atList.get(i);
            if (clearProject) {
                at.setStuffId("");
                at.setStuffName("");
            } else {
                at.setStuffName(aObj.getStuffName());
            }
            AccTransactionDAO.update(at);
        }

        fg.clear();
        fg.add(Table.COLUMN_ID, "=", aObj.getStuffId());
        List<Cheque> chList = ChequeDAO.selectAll(fg.getFilterString());
        for (int i = 0; i < chList.size(); i++) {
            Cheque ch = chList.get(i);
            if (clearProject) {
                ch.setStuffId("");
                ch.setStuffName("");
            } else {
                ch.setStuffName(aObj.getStuffName());
            }
            ChequeDAO.update(ch);
        }

        fg.clear();
        fg.add(Table.COLUMN_ID, "=", aObj.getStuffId());
        List<RecurringAccTransaction> ratList = RecurringAccTransactionDAO.selectAll(fg.getFilterString());
        for (int i = 0; i < ratList.size(); i++) {
            RecurringAccTransaction rat = ratList.get(i);
            if (clearProject) {
                rat.setStuffId("");
                rat.setStuffName("");
            } else {
                rat.setStuffName(aObj.getStuffName());
            }
            RecurringAccTransactionDAO.update(rat);
        }

    }

    // Replaces the local row with the one described by the synced document.
    public static boolean upsertCouchEntity(Map<String ,Object> doucment, String editorDeviceId){
        // A document without an _id key is ignored and false is returned. Otherwise the Stuff is
        // built from the document, any local row with that id is deleted and the new one inserted
        // under its own id; tracking is off in both calls, so nothing is written back to
        // Couchbase.
        if (doucment.containsKey("_id")){
            Stuff data = new Stuff();
            data.setProperties(doucment, editorDeviceId);
            deleteById(data.getStuffId(), false);
            insert(data, false, false);
            return true;
        }

        return false;
    }

    /**
     * Table and key column names used by the SQL lookups; the audit columns are read by literal
     * names in cursorToData.
     */
    public interface Table{
        String TABLE_NAME ="Stuff";
        String COLUMN_ID ="StuffId";
        String COLUMN_STUFF_NAME ="StuffName";
        String COLUMN_IMAGE_ID="ImageId";
        String COLUMN_WALLET_ID="WalletId";
    }
}
