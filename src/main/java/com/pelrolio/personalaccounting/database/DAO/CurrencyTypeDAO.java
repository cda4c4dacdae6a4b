/*
 * Reads and writes the CurrencyType table. All SQL text comes from string resources, and column
 * names come from the nested Table interface. Every database call runs as an IQueryExecutor inside
 * NivoDatabaseManager.executeQuery, and its Object result is cast back to the expected type. Reads
 * go through manageCursor, which calls cursorToData once per row, and closeCursor follows every
 * read. Failures inside a query are logged and rethrown as RuntimeException, so callers see an
 * exception and never a false or null error result.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.CurrencyType;

import java.util.ArrayList;
import java.util.List;

public class CurrencyTypeDAO {

    /**
     * The create and drop statements are only returned as text here; running them is left to the
     * caller.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Currency_Type_CreateTable);
    }

    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Currency_Type_DropTable);
    }

    /**
     * A null cursor is ignored. A close failure is reported to AnalyticsTrackHelper, logged, and
     * rethrown as RuntimeException.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("CurrencyTypeDAO.closeCursor()", ex);
            String errorMessage = "CurrencyTypeDAO - closeCursor : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
    }

    public static CurrencyType cursorToData(Cursor cursor) {
        try {
            // Columns are looked up by name through the Table constants, so the select statements
            // must return columns with exactly these names, in any order.
            int indexId = cursor.getColumnIndex(Table.COLUMN_ID);
            int indexName = cursor.getColumnIndex(Table.COLUMN_CURRENCY_TYPE_NAME);
            int indexSign = cursor.getColumnIndex(Table.COLUMN_CURRENCY_TYPE_SIGN);
            int indexIsAcceptFloat = cursor.getColumnIndex(Table.COLUMN_IS_ACCEPT_FLOAT);
            int indexImageId = cursor.getColumnIndex(Table.COLUMN_IMAGE_ID);
            int indexReferenceName = cursor.getColumnIndex(Table.COLUMN_REFERENCE_NAME);
            int indexFaName = cursor.getColumnIndex(Table.COLUMN_FA_NAME);

            CurrencyType instance = new CurrencyType();

            instance.setCurrencyTypeId(cursor.getInt(indexId));
            instance.setCurrencySign(cursor.getString(indexSign));
            instance.setCurrencyTypeName(cursor.getString(indexName));
            instance.setImageId(cursor.getString(indexImageId));
            instance.setReferenceName(cursor.getString(indexReferenceName));
            // IsAcceptFloat is stored as an integer, and only the value 1 reads as true; 0 or any
            // other number reads as false.
            instance.setIsAcceptFloat(cursor.getInt(indexIsAcceptFloat) == 1);
            instance.setFaName(cursor.getString(indexFaName));

            return instance;
        } catch (Exception ex) {
            String errorMessage = "CurrencyTypeDAO - cursorToMasterData : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * Starts at the first row and stops at isAfterLast. An empty cursor leaves moveToFirst false
     * and isAfterLast true, so the result is an empty list, and a null cursor also gives an empty
     * list.
     */
    public static List<CurrencyType> manageCursor(Cursor cursor) {
        List<CurrencyType> itemsList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CurrencyType instance = cursorToData(cursor);
                itemsList.add(instance);
                cursor.moveToNext();
            }
        }
        return itemsList;
    }

    /**
     * Runs one insert statement per element, in list order, and returns the same list object it
     * was given. The first failing row stops the loop, and the exception is rethrown.
     */
    public static Object insert(final List<CurrencyType> currencyTypes) {
        NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
        return dbManager.executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqlDb) {
                try {
                    for (CurrencyType currencyType : currencyTypes) {
                        // The seven arguments must follow the placeholder order of the resource
                        // insert statement: id, name, sign, accept-float flag (1 or 0), image id,
                        // reference name, Fa name.
                        sqlDb.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Currency_Type_Insert),
                                new String[]{String.valueOf(currencyType.getCurrencyTypeId()),
                                        currencyType.getCurrencyTypeName(),
                                        String.valueOf(currencyType.getCurrencySign()),
                                        String.valueOf(currencyType.getIsAcceptFloat() ? 1 : 0),
                                        currencyType.getImageId(),
                                        currencyType.getReferenceName(),
                                        currencyType.getFaName()});
                    }
                } catch (Exception ex) {
                    String errorMessage = "CurrencyTypeDAO - insert : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
                return currencyTypes;
            }
        });
    }

    /**
     * Uses the same statement and argument order as the list insert, then wraps the single item in
     * a new one-element list so both overloads return a list.
     */
    public static List<CurrencyType> insert(final CurrencyType currencyType) {
        NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
        return (List<CurrencyType>) dbManager.executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqlDb) {
                try {
                    sqlDb.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Currency_Type_Insert),
                            new String[]{String.valueOf(currencyType.getCurrencyTypeId()),
                                    currencyType.getCurrencyTypeName(),
                                    String.valueOf(currencyType.getCurrencySign()),
                                    String.valueOf(currencyType.getIsAcceptFloat() ? 1 : 0),
                                    currencyType.getImageId(),
                                    currencyType.getReferenceName(),
                                    currencyType.getFaName()});
                } catch (Exception ex) {
                    String errorMessage = "CurrencyTypeDAO - insert : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
                List<CurrencyType> insertedList = new ArrayList<>();
                insertedList.add(currencyType);
                return insertedList;
            }
        });
    }

    public static List<CurrencyType> selectAll() {
        NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
        return (List<CurrencyType>) dbManager.executeQuery(new IQueryExecutor() {
            public List<CurrencyType> run(SQLiteDatabase sqlDb) {
                try {
                    Cursor cursor = sqlDb.rawQuery(
                            NivoApplication.getAppContext().getString(R.string.sql_Currency_Type_SelectAll),
                            null);
                    List<CurrencyType> itemsList = manageCursor(cursor);
                    closeCursor(cursor);
                    return itemsList;
                } catch (Exception ex) {
                    String errorMessage = "CurrencyTypeDAO - selectAll : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
    }

    /**
     * The id is bound as a string argument. If no row matches the result is null, and if several
     * match only the first row read is returned.
     */
    public static CurrencyType selectByCurrencyTypeID(final long currencyTypeID) {
        NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
        return (CurrencyType) dbManager.executeQuery(new IQueryExecutor() {

            public CurrencyType run(SQLiteDatabase sqlDb) {
                try {
                    CurrencyType resultInstance = null;
                    Cursor cursor = sqlDb.rawQuery(
                            NivoApplication.getAppContext().getString(R.string.sql_Currency_Type_SelectByCurrencyTypeID),
                            new String[]{String.valueOf(currencyTypeID)});
                    List<CurrencyType> itemsList = manageCursor(cursor);
                    closeCursor(cursor);
                    if (itemsList.size() > 0)
                        resultInstance = itemsList.get(0);
                    return resultInstance;
                } catch (Exception ex) {
                    String errorMessage = "CurrencyTypeDAO - selectByCurrencyTypeID : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
    }

    /**
     * The same fields as in insert are passed, but the id comes last, after the six values, to
     * match the placeholder order of the update statement. The method returns true or throws; it
     * never returns false.
     */
    public static Boolean updateById(final CurrencyType currencyTypes) {
        NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
        return (Boolean) dbManager.executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqlDb) {
                try {
                    sqlDb.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Currency_Type_Update),
                            new String[]{
                                    currencyTypes.getCurrencyTypeName(),
                                    String.valueOf(currencyTypes.getCurrencySign()),
                                    String.valueOf(currencyTypes.getIsAcceptFloat() ? 1 : 0),
                                    currencyTypes.getImageId(),
                                    currencyTypes.getReferenceName(),
                                    currencyTypes.getFaName(),
                                    String.valueOf(currencyTypes.getCurrencyTypeId())});
                } catch (Exception ex) {
                    String errorMessage = "CurrencyTypeDAO - update : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
                return true;
            }
        });
    }

    /**
     * Empties the table through the resource delete statement and returns true; any failure is
     * rethrown.
     */
    public static Boolean deleteAll() {
        NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
        return (Boolean) dbManager.executeQuery(new IQueryExecutor() {
            public Object run(SQLiteDatabase sqlDb) {
                try {
                    sqlDb.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Currency_Type_DeleteAll));
                } catch (Exception ex) {
                    String errorMessage = "CurrencyTypeDAO - deleteAll : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
                return true;
            }
        });
    }

    /**
     * Returns -1 when the cursor is null or has no row, so -1 marks a missing count rather than an
     * empty table, which reads as 0. The cast to int unboxes the Integer that run returns.
     */
    public static int getCountItems() {
        NivoDatabaseManager dbManager = NivoDatabaseManager.getInstance();
        return (int) dbManager.executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqlDb) {
                try {
                    Cursor cursor = sqlDb.rawQuery(
                            NivoApplication.getAppContext().getString(R.string.sql_Currency_Type_CountItems),
                            null);
                    int count = -1;
                    if (cursor != null && cursor.moveToFirst())
                        count = cursor.getInt(0);
                    closeCursor(cursor);
                    return count;
                } catch (Exception ex) {
                    String errorMessage = "CurrencyTypeDAO - getCountItems : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
    }

    /**
     * Table and column names shared by cursorToData and callers. These strings must match the
     * columns produced by the SQL in the string resources.
     */
    public interface Table {
        String TABLE_NAME = "CurrencyType";
        String COLUMN_ID = "CurrencyTypeId";
        String COLUMN_CURRENCY_TYPE_NAME = "CurrencyTypeName";
        String COLUMN_CURRENCY_TYPE_SIGN = "CurrencySign";
        String COLUMN_IS_ACCEPT_FLOAT = "IsAcceptFloat";
        String COLUMN_IMAGE_ID = "ImageId";
        String COLUMN_REFERENCE_NAME = "ReferenceName";
        String COLUMN_FA_NAME = "FaName";
    }
}
