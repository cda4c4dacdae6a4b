/*
 * Maps the Project table between SQLite rows and Project objects and keeps a Couchbase Lite copy
 * in step. Reads take their SQL from string resources, run inside NivoDatabaseManager.executeQuery
 * callbacks, and turn cursors into Project lists through manageCursor and cursorToData. Writes
 * bind Project fields by position and, when the trackCloud or trackDeleteEntity flag is set, also
 * upsert or delete the matching cloud document through CBLDataManager. Every short overload passes
 * true for these flags, while upsertCouchEntity applies incoming cloud data with them off.
 * updateProjectReferences carries a rename or deletion over to transactions, cheques and recurring
 * transactions.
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
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectDAO {
    public interface Table {
        String TABLE_NAME = "Project";
        String COLUMN_ID = "ProjectId";
        String COLUMN_PROJECT_NAME = "ProjectName";
        String COLUMN_IMAGE_ID = "ImageId";
        String COLUMN_WALLET_ID = "WalletId";
    }

    /**
     * Both table scripts come from string resources, so the schema text is changed there rather
     * than in this class.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Project_CreateTable);
    }

    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Project_DropTable);
    }

    /**
     * Builds one Project from the cursor's current row. The four Project columns come first, then
     * the six shared metadata columns, with CreatedAt and UpdatedAt read as longs. The argument
     * order must match the parameter order of the Project constructor.
     */
    public static Project cursorToData(Cursor cursor) {
        int colProjectId_idx = cursor.getColumnIndex(Table.COLUMN_ID);
        int colProjectName_idx = cursor.getColumnIndex(Table.COLUMN_PROJECT_NAME);
        int colImageId_idx = cursor.getColumnIndex(Table.COLUMN_IMAGE_ID);
        int colWalletId_idx = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);


        int colCreatedAt_idx = cursor.getColumnIndex("CreatedAt");
        int colUpdatedAt_idx = cursor.getColumnIndex("UpdatedAt");
        int colEditor_idx = cursor.getColumnIndex("Editor");
        int colEditorDeviceId_idx = cursor.getColumnIndex("EditorDeviceId");
        int colTag_idx = cursor.getColumnIndex("Tag");
        int colRevId_idx = cursor.getColumnIndex("RevId");


        Project project = new Project(
                cursor.getString(colProjectId_idx),
                cursor.getString(colProjectName_idx),
                cursor.getString(colImageId_idx),
                cursor.getString(colWalletId_idx),

                cursor.getLong(colCreatedAt_idx),
                cursor.getLong(colUpdatedAt_idx),
                cursor.getString(colEditor_idx),
                cursor.getString(colEditorDeviceId_idx),
                cursor.getString(colTag_idx),
                cursor.getString(colRevId_idx)
        );
        return project;
    }

    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception ex) {
            String message = "ProjectDAO - closeCursor : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Walks the cursor from its first row to past the last, converting each row with cursorToData.
     * A null or empty cursor gives an empty list, and any conversion failure is logged and
     * rethrown as a RuntimeException.
     */
    public static List<Project> manageCursor(Cursor cursor) {
        List<Project> lst = new ArrayList<Project>();
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Project row = cursorToData(cursor);
                    lst.add(row);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            String message = "ProjectDAO - manageCursor : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
        return lst;
    }

    public static List<Project> selectAllByWalletId(final String walletId) {
        try {
            List<Project> result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<List<Project>>() {
                @Override
                public List<Project> run(SQLiteDatabase db) {
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Project_SelectAll_By_WalletId);
                    // The wallet id is bound as a selection argument. String.valueOf turns a null
                    // id into the text "null" instead of passing null.
                    Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(walletId)});
                    List<Project> lst = manageCursor(cursor);
                    closeCursor(cursor);
                    return lst;
                }
            });
            return result;
        } catch (Exception ex) {
            String message = "ProjectDAO - selectAllByLoanId : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    public static List<Project> selectAll() {
        // An empty filter leaves the base statement unchanged, so this overload returns every
        // project.
        return selectAll("");
    }

    public static List<Project> selectAll(final String query) {


        try {
            List<Project> result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<List<Project>>() {
                @Override
                public List<Project> run(SQLiteDatabase db) {
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Project_SelectAll);
                    Cursor cursor = null;
                    // an optional filter is appended to the base select statement
                    if (query != null && query.trim().length() > 0) {
                        // The filter is raw SQL text joined on with " And ". For example, a filter
                        // of WalletId = '3' turns the statement into the base text followed by And
                        // WalletId = '3'. It therefore forms valid SQL only if the base statement
                        // ends in a condition that And can extend.
                        sql += " And " + query;
                    }
                    cursor = db.rawQuery(sql, null);
                    List<Project> lst = manageCursor(cursor);

                    closeCursor(cursor);

                    return lst;
                }
            });

            return result;
        } catch (Exception ex) {
            String message = "ProjectDAO - selectAll : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }

    }

    /**
     * Returns the first row matching the id, or null when the query yields no rows. Unlike
     * selectAll, the try/catch here sits inside the callback.
     */
    public static Project selectByProjectID(final String projectId) {
        List<Project> result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<List<Project>>() {
            @Override
            public List<Project> run(SQLiteDatabase db) {
                try {
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Project_SelectByProjectID);
                    Cursor cursor = null;
                    cursor = db.rawQuery(sql, new String[]{String.valueOf(projectId)});
                    List<Project> lst = manageCursor(cursor);
                    closeCursor(cursor);

                    return lst;
                } catch (Exception ex) {
                    String message = "ProjectDAO - selectByProjectID : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
        if (result != null) {
            if (result.size() > 0)
                return result.get(0);
            else
                return null;

        }

        return null;
    }

    public static Project insert(final Project obj, final boolean generateId) {
        return insert(obj, generateId, true);
    }

    /**
     * Writes one Project row and can mirror it to the cloud store. With generateId true, the id
     * from DatabaseHelper.getNextTableId replaces obj's own id and is written back onto obj. The
     * caller's object is therefore changed, and it is also the object returned.
     */
    public static Project insert(final Project obj, final boolean generateId, final boolean trackCloud) {

        Project result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<Project>() {
            @Override
            public Project run(SQLiteDatabase db) {
                try {
                    String newId = obj.getProjectId();
                    if (generateId) {
                        newId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                        obj.setProjectId(newId);
                    }
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Project_Insert);
                    // Values are bound by position, so this order (id, name, image id, wallet id,
                    // the two timestamps, editor, editor device, tag, revision id) must match the
                    // placeholders in sql_Project_Insert.
                    db.execSQL(sql, new String[]{
                            String.valueOf(newId),
                            obj.getProjectName(),
                            String.valueOf(obj.getImageId()),
                            String.valueOf(obj.getWalletId()),
                            String.valueOf(obj.getCreatedAt()),
                            String.valueOf(obj.getUpdatedAt()),
                            obj.getEditor(),
                            obj.getEditorDeviceId(),
                            obj.getTag(),
                            obj.getRevId()
                    });
                    // The cloud document is upserted only after execSQL has returned without
                    // throwing. It is keyed by the object's cloud id and carries its property map.
                    if (trackCloud) {
                        CBLDataManager.upsertDocument(obj.getCloudId(), obj.getProperties());
                    }
                    return obj;
                } catch (Exception ex) {
                    String message = "ProjectDAO - insert : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
        return result;
    }

    public static List<Project> insert(final List<Project> lstdata, final boolean generateId) {
        return insert(lstdata, generateId, true);
    }

    /**
     * Inserts each Project in list order with the same steps as the single-item insert, fetching a
     * fresh id per item when generateId is true. It returns the same list instance, whose items
     * now hold their updated ids.
     */
    public static List<Project> insert(final List<Project> lstdata, final boolean generateId, final boolean trackCloud) {

        List<Project> result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<List<Project>>() {
            @Override
            public List<Project> run(SQLiteDatabase db) {
                try {
                    for (Project obj : lstdata) {

                        String newId = obj.getProjectId();
                        if (generateId) {
                            newId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                            obj.setProjectId(newId);
                        }
                        String sql = NivoApplication.getAppContext().getString(R.string.sql_Project_Insert);
                        db.execSQL(sql, new String[]{
                                String.valueOf(newId),
                                obj.getProjectName(),
                                String.valueOf(obj.getImageId()),
                                String.valueOf(obj.getWalletId()),
                                String.valueOf(obj.getCreatedAt()),
                                String.valueOf(obj.getUpdatedAt()),
                                obj.getEditor(),
                                obj.getEditorDeviceId(),
                                obj.getTag(),
                                obj.getRevId()
                        });

                        if (trackCloud) {
                            CBLDataManager.upsertDocument(obj.getCloudId(), obj.getProperties());
                        }
                    }

                    return lstdata;
                } catch (Exception ex) {
                    String message = "ProjectDAO - insert : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
        return result;
    }

    public static Boolean update(final Project obj) {
        return update(obj, true);
    }

    /**
     * Rewrites every stored field of the row whose id matches obj's project id. The id is the last
     * bound value and is not among the fields written. The method returns true whenever execSQL
     * does not throw, even if no row matched.
     */
    public static Boolean update(final Project obj, final boolean trackCloud) {

        Boolean result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<Boolean>() {
            @Override
            public Boolean run(SQLiteDatabase db) {
                try {
                    {
                        String sql = NivoApplication.getAppContext().getString(R.string.sql_Project_Update);
                        db.execSQL(sql, new String[]{
                                obj.getProjectName(),
                                String.valueOf(obj.getImageId()),
                                String.valueOf(obj.getWalletId()),
                                String.valueOf(obj.getCreatedAt()),
                                String.valueOf(obj.getUpdatedAt()),
                                obj.getEditor(),
                                obj.getEditorDeviceId(),
                                obj.getTag(),
                                obj.getRevId(),
                                String.valueOf(obj.getProjectId())
                        });

                    }
                    if (trackCloud) {
                        CBLDataManager.upsertDocument(obj.getCloudId(), obj.getProperties());
                    }
                    return true;
                } catch (Exception ex) {
                    String message = "ProjectDAO - update : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
        return result;
    }

    /**
     * Deletes local projects whose Couchbase Lite document, looked up by project id, has no
     * current revision. Each removal goes through deleteById with cloud tracking on. Only
     * IOException and CouchbaseLiteException are caught; they are reported to analytics rather
     * than rethrown, and the loop stops at the project that failed.
     */
    public static void deleteAllEntitiesNotInCouch() {
        List<Project> projectList;
        try {
            projectList = selectAll();
            for (int i = 0; i < projectList.size(); i++) {
                String id = projectList.get(i).getProjectId();

                if (CBLDatabaseManager.getDatabaseInstance().getDocument(id).getCurrentRevision() == null) {
                    deleteById(id);
                }
            }
        } catch (IOException | CouchbaseLiteException e) {
            AnalyticsTrackHelper.trackException("ProjectDAO.deleteAllEntitiesNotInCouch", e);
        }
    }

    public static Boolean deleteAll() {
        return deleteAll(true);
    }

    /**
     * With trackDeleteEntity true, every project's cloud document is deleted before the SQL
     * delete-all runs, so the list is read while the rows still exist.
     */
    public static Boolean deleteAll(final boolean trackDeleteEntity) {

        Boolean result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<Boolean>() {
            @Override
            public Boolean run(SQLiteDatabase db) {
                try {
                    if (trackDeleteEntity) {
                        List<Project> projectList = selectAll();
                        for (Project project : projectList) {
                            CBLDataManager.deleteDocument(project.getCloudId());
                        }
                    }
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Project_DeleteAll));
                    return true;
                } catch (Exception ex) {
                    String message = "ProjectDAO - deleteAll : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
        return result;
    }


    public static Boolean deleteById(String id) {
        return deleteById(id, true);
    }

    /**
     * With tracking on, the row is looked up first, and the method returns false without deleting
     * anything when no project has that id. With tracking off, the delete runs regardless and true
     * is returned whether or not a row matched.
     */
    public static Boolean deleteById(final String id, final boolean trackDeleteEntity) {
        return NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<Boolean>() {
            @Override
            public Boolean run(SQLiteDatabase db) {
                try {
                    if (trackDeleteEntity) {
                        Project item = selectByProjectID(id);
                        if (item == null) {
                            return false;
                        } else {
                            CBLDataManager.deleteDocument(item.getCloudId());
                        }
                    }
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Project_DeleteById);
                    db.execSQL(sql, new String[]{String.valueOf(id)});
                    return true;
                } catch (Exception ex) {
                    String message = "Project - deleteById : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Deletes each project of the wallet one at a time through deleteById, passing the tracking
     * flag along, so every deletion follows the same lookup and cloud rules.
     */
    public static Boolean deleteByWalletId(final String walletId, final boolean trackDeleteEntity) {
        return NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<Boolean>() {
            @Override
            public Boolean run(SQLiteDatabase db) {
                try {
                    List<Project> itemList = selectAllByWalletId(walletId);
                    for (int index = 0; index < itemList.size(); index++) {
                        Project item = itemList.get(index);
                        ProjectDAO.deleteById(item.getProjectId(), trackDeleteEntity);
                    }
                    return true;
                } catch (Exception ex) {
                    String message = "Project - deleteById : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Returns the integer in the first column of the first result row, or -1 when the cursor is
     * null or has no rows.
     */
    public static int getCountItems() {
        int result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                int result = -1;
                try {
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Project_CountItems);
                    Cursor cursor = null;
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            result = cursor.getInt(0);
                        }
                    }
                    closeCursor(cursor);

                } catch (Exception ex) {
                    String message = "ProjectDAO - getCountItems : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
                return result;
            }
        });
        return result;
    }

    // Clears (on delete) or refreshes the project name on transactions, cheques and recurring transactions.
    public static void updateProjectReferences(Project obj, boolean isDelete) {

        // Each of the three passes below filters its table on ProjectId equal to obj's id and
        // saves every match through that table's DAO update.
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.add("ProjectId", "=", obj.getProjectId());
        List<AccTransaction> accTransactionList = AccTransactionDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < accTransactionList.size(); i++) {
            AccTransaction tempObj = accTransactionList.get(i);
            if (isDelete) {
                tempObj.setProjectId("");
            }
            // For a rename, such as project P1 renamed from Home to House, each matching
            // transaction keeps ProjectId P1 and gets the project name House. On delete, both
            // fields become empty strings.
            tempObj.setProjectName(isDelete ? "" : obj.getProjectName());
            AccTransactionDAO.update(tempObj);
        }

        // The filter is cleared and rebuilt before each query so that conditions from the previous
        // pass do not pile up.
        filterGroup.clear();
        filterGroup.add("ProjectId", "=", obj.getProjectId());
        List<Cheque> chequeList = ChequeDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < chequeList.size(); i++) {
            Cheque tempObj = chequeList.get(i);
            if (isDelete) {
                tempObj.setProjectId("");
                tempObj.setProjectName("");
            } else {
                tempObj.setProjectName(obj.getProjectName());
            }

            ChequeDAO.update(tempObj);
        }

        filterGroup.clear();
        filterGroup.add("ProjectId", "=", obj.getProjectId());
        List<RecurringAccTransaction> recurringList = RecurringAccTransactionDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < recurringList.size(); i++) {
            RecurringAccTransaction tempObj = recurringList.get(i);

            if (isDelete) {
                tempObj.setProjectId("");
                tempObj.setProjectName("");
            } else {
                tempObj.setProjectName(obj.getProjectName());
            }
            RecurringAccTransactionDAO.update(tempObj);
        }
    }

    /**
     * Applies a cloud document to SQLite as a delete followed by an insert, which works whether or
     * not the row already exists. Properties without an _id key are ignored and false is returned.
     * Both calls run with tracking off, so the incoming data is not sent back to the cloud store,
     * and the id from the document is kept instead of a generated one.
     */
    public static boolean upsertCouchEntity(Map<String, Object> properties, String cloudId) {
        if (properties.containsKey("_id")) {
            Project project = new Project();
            project.setProperties(properties, cloudId);

            deleteById(project.getProjectId(), false);

            ProjectDAO.insert(project, false, false);

            return true;
        }

        return false;
    }
}
