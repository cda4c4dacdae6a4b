/*
 * Reads and writes rows of the ApplicationVariable table, each an id, a value and a domain id. The
 * SQL statements come from string resources and run inside NivoDatabaseManager.executeQuery, which
 * hands an SQLiteDatabase to an IQueryExecutor callback and returns whatever that callback
 * returns. The callers cast that result back to the type they need. Row queries share one path:
 * rawQuery, then manageCursor turns every row into an ApplicationVariable through cursorToData,
 * then closeCursor. Every failure is logged through L.e and rethrown as a RuntimeException whose
 * message names the method.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.ApplicationVariable;

import java.util.ArrayList;
import java.util.List;

public class ApplicationVariableDAO {

    /**
     * Column names used by cursorToData to find columns by name, so a column's position in the
     * SELECT results does not matter.
     */
    public interface Table {
        String TABLE_NAME = "ApplicationVariable";
        String COLUMN_ID = "ApplicationVariableId";
        String COLUMN_VALUE = "Value";
        String COLUMN_DOMAIN_ID = "DomainId";
    }

    /**
     * Maps only the current cursor row; moving between rows is left to manageCursor.
     */
    public static ApplicationVariable cursorToData(Cursor cursor) {
        try {
            ApplicationVariable data = new ApplicationVariable();
            int columnIndexId = cursor.getColumnIndex(Table.COLUMN_ID);
            int columnIndexValue = cursor.getColumnIndex(Table.COLUMN_VALUE);
            int columnIndexDomainID = cursor.getColumnIndex(Table.COLUMN_DOMAIN_ID);

            data.setApplicationVariableId(cursor.getString(columnIndexId));
            data.setDomainId(cursor.getString(columnIndexDomainID));
            data.setValue(cursor.getString(columnIndexValue));

            return data;
        } catch (Exception ex) {
            String error = "ApplicationVariableDAO - cursorToMasterData : " + ex.getMessage().toString();
            L.e(error);
            throw new RuntimeException(error);
        }
    }

    /**
     * A null cursor is ignored; a failure while closing is logged and rethrown like the query
     * errors.
     */
    public static void closeCursor(Cursor c) {
        try {
            if (c != null)
                c.close();
        } catch (Exception ex) {
            String error = "ApplicationVariableDAO - closeCursor : " + ex.getMessage().toString();
            L.e(error);
            throw new RuntimeException(error);
        }
    }

    /**
     * moveToFirst followed by the isAfterLast check means an empty cursor produces an empty list,
     * and a null cursor also yields an empty list rather than null.
     */
    public static List<ApplicationVariable> manageCursor(Cursor cursor) {
        try {
            List<ApplicationVariable> applicationVariables = new ArrayList<ApplicationVariable>();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ApplicationVariable data = cursorToData(cursor);
                    applicationVariables.add(data);
                    cursor.moveToNext();
                }
            }
            return applicationVariables;
        } catch (Exception ex) {
            String error = "ApplicationVariableDAO - manageCursor : " + ex.getMessage().toString();
            L.e(error);
            throw new RuntimeException(error);
        }

    }

    /**
     * Both DDL statements are read from string resources through the application context, so they
     * need that context to be available.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_CreateTable);
    }

    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_DropTable);
    }

    /**
     * An empty condition means the base count query runs without an added clause.
     */
    public static int getCountItems() {
        return getCountItems("");
    }

    /**
     * Returns -1 when the cursor is null or has no first row, so callers can tell "no result"
     * apart from a count of 0.
     */
    public static int getCountItems(final String query) {
        return (Integer) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Object run(SQLiteDatabase db) {
                int Count = -1;
                try {
                    String sqlQuery = NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_CountItems);
                    // A non-blank condition is appended word for word after " And "; a blank or
                    // null condition leaves the stored statement as it is.
                    if (query != null && query.trim().length() > 0) {
                        sqlQuery = sqlQuery + " And " + query;
                    }
                    Cursor cursor = db.rawQuery(sqlQuery, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        Count = cursor.getInt(0);
                    }
                    closeCursor(cursor);
                } catch (Exception ex) {
                    String error = "ApplicationVariableDAO - getCountItems : " + ex.getMessage().toString();
                    L.e(error);
                    throw new RuntimeException(error);
                }

                return Count;
            }
        });
    }

    /**
     * The domain id is bound as a query argument, not appended as text, and the result is -1 when
     * no row comes back.
     */
    public static int getCountItemsByDomainID(final String domainId) {
        return (Integer) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Object run(SQLiteDatabase db) {
                int Count = -1;
                try {

                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_CountItems_By_DomainId), new String[]{String.valueOf(domainId)});
                    if (cursor != null && cursor.moveToFirst()) {
                        Count = cursor.getInt(0);
                    }
                    closeCursor(cursor);
                } catch (Exception ex) {
                    String error = "ApplicationVariableDAO - getCountItems : " + ex.getMessage().toString();
                    L.e(error);
                    throw new RuntimeException(error);
                }

                return Count;
            }
        });
    }

    public static List<ApplicationVariable> selectAll() {
        return selectAll("");
    }

    /**
     * Same optional " And " condition as getCountItems; with no rows the result is an empty list.
     */
    public static List<ApplicationVariable> selectAll(final String query) {
        return (List<ApplicationVariable>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public List<ApplicationVariable> run(SQLiteDatabase db) {
                Cursor c = null;
                List<ApplicationVariable> result = null;
                try {
                    String sqlQuery = NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_SelectAll);
                    if (query != null && query.trim().length() > 0) {
                        sqlQuery = sqlQuery + " And " + query;
                    }
                    c = db.rawQuery(sqlQuery, null);
                    result = manageCursor(c);
                    closeCursor(c);

                } catch (Exception ex) {
                    String error = "ApplicationVariableDAO - selectAll : " + ex.getMessage().toString();
                    L.e(error);
                    throw new RuntimeException(error);
                }
                return result;
            }
        });
    }

    /**
     * Binds the domain id to the stored select-by-domain statement and returns every matching row.
     */
    public static List<ApplicationVariable> selectAllByDomainId(final String domainId) {
        return (List<ApplicationVariable>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public List<ApplicationVariable> run(SQLiteDatabase db) {
                Cursor c = null;
                List<ApplicationVariable> result = null;
                try {

                    c = db.rawQuery(
                            NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_SelectByDomain),
                            new String[]{String.valueOf(domainId)});

                    result = manageCursor(c);
                    closeCursor(c);

                } catch (Exception ex) {
                    String error = "ApplicationVariableDAO - selectAll : " + ex.getMessage().toString();
                    L.e(error);
                    throw new RuntimeException(error);
                }
                return result;
            }
        });
    }

    /**
     * Binds Id as the single argument of the stored LIKE-style statement; any wildcard characters
     * must already be in Id or in the statement.
     */
    public static List<ApplicationVariable> selectAllLikeApplicationVariableID(final String Id) {
        return (List<ApplicationVariable>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public List<ApplicationVariable> run(SQLiteDatabase db) {
                Cursor c = null;
                List<ApplicationVariable> result = null;
                try {

                    c = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_SelectAllLikeApplicationVariableID),
                            new String[]{String.valueOf(Id)});

                    result = manageCursor(c);
                    closeCursor(c);
                } catch (Exception ex) {
                    String error = "ApplicationVariableDAO - selectAll : " + ex.getMessage().toString();
                    L.e(error);
                    throw new RuntimeException(error);
                }
                return result;
            }
        });
    }

    /**
     * Arguments are bound in the order Id, then domainId, and only the first returned row is kept,
     * so a duplicate pair yields whichever row the database returns first.
     */
    public static ApplicationVariable selectByApplicationVariableID(final String Id, final String domainId) {
        Object data = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public ApplicationVariable run(SQLiteDatabase db) {
                Cursor c = null;
                ApplicationVariable result = null;
                try {
                    c = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_SelectByApplicationVariableID),
                            new String[]{String.valueOf(Id), domainId});

                    List<ApplicationVariable> applicationVariables = manageCursor(c);
                    // The cursor is closed here on every Android version
                    closeCursor(c);
                    if (applicationVariables.size() > 0) {
                        result = applicationVariables.get(0);
                    }

                } catch (Exception ex) {
                    String error = "ApplicationVariableDAO - selectByApplicationVariableID : " + ex.getMessage().toString();
                    L.e(error);
                    throw new RuntimeException(error);
                }
                return result;
            }
        });
        // A null callback result means no row matched, and the method passes it on as null.
        if (data == null)
            return null;
        else
            return (ApplicationVariable) data;
    }

    /**
     * Binds id, value and domain id in that order to match the stored insert statement, and
     * returns the same object it was given.
     */
    public static ApplicationVariable insert(final ApplicationVariable applicationVariable) {
        return (ApplicationVariable) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public ApplicationVariable run(SQLiteDatabase db) {
                try {
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_Insert),
                            new String[]{
                                    String.valueOf(applicationVariable.getApplicationVariableId()),
                                    applicationVariable.getValue(),
                                    applicationVariable.getDomainId(),
                            });
                } catch (Exception ex) {
                    String error = "ApplicationVariableDAO - insert : " + ex.getMessage().toString();
                    L.e(error);
                    throw new RuntimeException(error);
                }
                return applicationVariable;
            }
        });
    }

    /**
     * Runs one insert per element inside a single executeQuery call; the first failure stops the
     * loop and throws, and the same list instance is returned.
     */
    public static List<ApplicationVariable> insert(final List<ApplicationVariable> applicationVariables) {
        return (List<ApplicationVariable>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public List<ApplicationVariable> run(SQLiteDatabase db) {
                try {
                    for (ApplicationVariable applicationVariable : applicationVariables) {
                        db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_Insert),
                                new String[]{
                                        String.valueOf(applicationVariable.getApplicationVariableId()),
                                        applicationVariable.getValue(),
                                        applicationVariable.getDomainId(),
                                });
                    }
                } catch (Exception ex) {
                    String error = "ApplicationVariableDAO - insert : " + ex.getMessage().toString();
                    L.e(error);
                    throw new RuntimeException(error);
                }
                return applicationVariables;
            }
        });
    }

    /**
     * The bind order here is value first, then id and domain id, because the value is set and the
     * id/domain pair picks the row; the result is always true unless an exception is thrown.
     */
    public static Boolean updateById(final ApplicationVariable applicationVariable) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Boolean run(SQLiteDatabase db) {
                try {
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_Update),
                            new String[]{
                                    applicationVariable.getValue(),
                                    applicationVariable.getApplicationVariableId(),
                                    applicationVariable.getDomainId()
                            });
                } catch (Exception ex) {
                    String error = "ApplicationVariableDAO - update : " + ex.getMessage().toString();
                    L.e(error);
                    throw new RuntimeException(error);
                }
                return true;
            }
        });
    }

    /**
     * Runs the stored delete-all statement with no arguments and returns true once it completes.
     */
    public static Boolean deleteAll() {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Boolean run(SQLiteDatabase db) {
                try {
                    String sqlQuery = NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_DeleteAll);
                    db.execSQL(sqlQuery);
                } catch (Exception ex) {
                    String error = "ApplicationVariableDAO - deleteAll : " + ex.getMessage().toString();
                    L.e(error);
                    throw new RuntimeException(error);
                }
                return true;
            }
        });
    }

    /**
     * Removes only the row that matches both the id and the domain id; it returns true even when
     * no row matched.
     */
    public static Boolean deleteByApplicationVariableId(final String ApplicationVariableID, final String domainId) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Boolean run(SQLiteDatabase db) {
                try {
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Application_Variable_DeleteByApplicationVariableId),
                            new String[]{ApplicationVariableID, domainId});
                } catch (Exception ex) {
                    String error = "ApplicationVariableDAO - deleteByApplicationVariableId : " + ex.getMessage().toString();
                    L.e(error);
                    throw new RuntimeException(error);
                }
                return true;
            }
        });
    }
}
