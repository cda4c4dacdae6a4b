/*
 * Hands out increasing numbers for each pattern string. getPatternNextSequence reads the pattern's
 * row, returns the stored value and saves that value plus one; on first use it creates the row
 * with 2 and returns 1. The read and the write are separate executeQuery calls. The remaining
 * methods are the SQLite access for the table: each runs SQL text held in string resources through
 * NivoDatabaseManager.executeQuery, and rows are mapped with manageCursor and cursorToData.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.model.MetaSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-pattern counters stored in SQLite. Unlike LoanDAO, failures are swallowed and reported as
 * FALSE, -1 or null instead of being thrown.
 */
public class MetaSequenceDAO {
    public static Boolean deleteAll() {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                try {
                    database.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Meta_Sequence_DeleteAll));
                    return true;
                } catch (Exception e) {
                    return Boolean.FALSE;
                }
            }
        });
    }

    public static int getCountItems() {
        // Returns -1 both when the cursor has no row and when the query throws. The finally block
        // closes the cursor on every path.
        return (int) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Meta_Sequence_CountItems), null);
                    if (cursor != null && cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }

                    return -1;
                } catch (Exception e) {
                    return -1;
                } finally {
                    closeCursor(cursor);
                }
            }
        });
    }

    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Meta_Sequence_CreateTable);
    }

    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Meta_Sequence_DropTable);
    }

    /**
     * Worked example: the first call for a pattern finds no row, inserts the value 2 and returns
     * 1. The next call reads 2, stores 3 and returns 2. The stored value is therefore the number
     * the next call hands out.
     */
    public static long getPatternNextSequence(String pattern) {
        MetaSequence metaSequence = selectByPattern(pattern);

        if (metaSequence == null) {
            // -1 fills the id slot until insert replaces it with the real row id.
            metaSequence = new MetaSequence(-1L, pattern, 2L);
            insert(metaSequence);

            return 1;
        } else {
            long currentValue = metaSequence.getValue();

            metaSequence.setValue(metaSequence.getValue() + 1);
            // The row is found by the id that selectByPattern loaded into the object.
            updateById(metaSequence);

            return currentValue;
        }
    }

    /**
     * Binds only the pattern and the value. The new id comes from
     * DatabaseHelper.getLastInsertedRowId for the MetaSequence table and is written back into the
     * passed object, which is returned; on any exception null is returned instead.
     */
    public static MetaSequence insert(MetaSequence mainMenuItem) {
        return (MetaSequence) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                try {
                    String[] selectionArgs;

                    selectionArgs = new String[]{mainMenuItem.getPattern(), String.valueOf(mainMenuItem.getValue())};

                    String query = NivoApplication.getAppContext().getString(R.string.sql_Meta_Sequence_Insert);
                    database.execSQL(query, selectionArgs);
                    long lastInsertedRowId = DatabaseHelper.getLastInsertedRowId("MetaSequence");
                    mainMenuItem.setMetaSequenceId(lastInsertedRowId);

                    return mainMenuItem;
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }

    /**
     * Unlike the single insert, this does not read ids back. The first item that throws makes it
     * return FALSE, while the items before it have already been executed.
     */
    public static Boolean insert(List<MetaSequence> mainMenuItemList) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                try {
                    for (MetaSequence metaSequence : mainMenuItemList) {
                        String[] selectionArgs;

                        selectionArgs = new String[]{metaSequence.getPattern(), String.valueOf(metaSequence.getValue())};

                        String query = NivoApplication.getAppContext().getString(R.string.sql_Meta_Sequence_Insert);
                        database.execSQL(query, selectionArgs);
                    }

                    return true;
                } catch (Exception e) {
                    return Boolean.FALSE;
                }
            }
        });
    }

    /**
     * Has no try, so a mapping failure passes straight to the caller. Like the LoanDAO version, it
     * leaves the cursor open.
     */
    public static List<MetaSequence> manageCursor(Cursor cursor) {
        List<MetaSequence> entities = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MetaSequence entitye = cursorToData(cursor);
                entities.add(entitye);
                cursor.moveToNext();
            }
        }
        return entities;
    }

    public static List<MetaSequence> selectAll() {
        // There is no catch here, so a query exception passes out to the caller, unlike the write
        // methods.
        return (List<MetaSequence>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public List<MetaSequence> run(SQLiteDatabase database) {
                Cursor cursor = database.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Meta_Sequence_SelectAll), null);
                List<MetaSequence> mainMenuItems = manageCursor(cursor);
                closeCursor(cursor);
                return mainMenuItems;
            }
        });
    }

    /**
     * Returns the first row for the pattern, or null when none exists. The pattern is bound as
     * text, so a null pattern becomes "null".
     */
    public static MetaSequence selectByPattern(final String pattern) {
        return (MetaSequence) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public MetaSequence run(SQLiteDatabase database) {
                String[] selectionArgs = new String[]{String.valueOf(pattern)};
                Cursor cursor = database.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Meta_Sequence_SelectByPattern), selectionArgs);
                List<MetaSequence> mainMenuItems = manageCursor(cursor);
                closeCursor(cursor);

                if (mainMenuItems.size() > 0)
                    return mainMenuItems.get(0);
                else
                    return null;
            }
        });
    }

    /**
     * Rewrites the pattern and value of the row matched by MetaSequenceId, which must be the last
     * bind value. TRUE only means no exception occurred, not that a row matched.
     */
    public static Boolean updateById(final MetaSequence metaSequence) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                try {
                    String[] selectionArgs;
                    selectionArgs = new String[]{metaSequence.getPattern(), String.valueOf(metaSequence.getValue()), String.valueOf(metaSequence.getMetaSequenceId())};

                    String query = NivoApplication.getAppContext().getString(R.string.sql_Meta_Sequence_Update);
                    database.execSQL(query, selectionArgs);

                    return true;
                } catch (Exception e) {
                    return Boolean.FALSE;
                }
            }
        });
    }

    /**
     * Close failures are reported to analytics and not thrown.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                AnalyticsTrackHelper.trackException("MetaSequenceDAO.closeCursor", e);
            }
        }
    }

    /**
     * Maps the three columns by name. A missing column gives index -1, and the read that follows
     * then fails.
     */
    public static MetaSequence cursorToData(Cursor cursor) {
        int id_column_MetaSequenceId = cursor.getColumnIndex(Table.COLUMN_META_SEQUENCE_ID);
        int id_column_Pattern = cursor.getColumnIndex(Table.COLUMN_PATTERN);
        int id_column_Value = cursor.getColumnIndex(Table.COLUMN_VALUE);

        MetaSequence metaSequence = new MetaSequence();
        metaSequence.setMetaSequenceId(cursor.getLong(id_column_MetaSequenceId));
        metaSequence.setPattern(cursor.getString(id_column_Pattern));
        metaSequence.setValue(cursor.getLong(id_column_Value));

        return metaSequence;
    }

    /**
     * There is no table name constant here; insert passes the literal "MetaSequence" to
     * getLastInsertedRowId.
     */
    public interface Table {
        String COLUMN_META_SEQUENCE_ID = "MetaSequenceId";
        String COLUMN_PATTERN = "Pattern";
        String COLUMN_VALUE = "Value";
    }
}
