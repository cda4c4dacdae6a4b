/*
 * Keeps the Loan SQLite table and the Couchbase Lite document store in step: each write runs SQL
 * text held in string resources through NivoDatabaseManager.executeQuery, then, when its track
 * flag is set, mirrors the change with CBLDataManager.upsertDocument or deleteDocument under the
 * loan's cloud id. Reads turn cursor rows into Loan objects through manageCursor and cursorToData,
 * and each row also pulls installment counts and sums from InstallmentDAO. A tracked loan delete
 * first removes the loan's installments through InstallmentDAO. upsertCouchEntity goes the other
 * way, rewriting a local row from document properties with every flag off, so no document call is
 * made for it. Most failures are logged with L.e and rethrown as a RuntimeException that carries
 * only the message text, not the cause.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.SavedRevision;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLDataManager;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.Loan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoanDAO {
    /**
     * The default tracks deletions, so every loan's cloud document is deleted before the table is
     * cleared.
     */
    public static Boolean deleteAll() {
        return deleteAll(true);
    }

    public static Boolean deleteAll(final boolean trackDeleteEntity) {

        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                try {
                    if (trackDeleteEntity) {
                        // The loans are read before the SQL delete because the cloud ids come from
                        // the rows; after the delete there would be nothing left to iterate.
                        List<Loan> allItems = selectAll();
                        for (Loan item : allItems) {
                            CBLDataManager.deleteDocument(item.getCloudId());
                        }
                    }

                    database.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Loan_DeleteAll));
                    return true;
                } catch (Exception e) {
                    String msg = "LoanDAO - deleteAll : " + e.getMessage().toString();
                    L.e(msg);
                    throw new RuntimeException(msg);
                }
            }
        });
    }

    /**
     * Removes local loans that have no saved revision in the local Couchbase database. Each
     * removal goes through deleteById with its defaults: deleteTransactions false and tracking on,
     * so the loan's installments and cloud document are also handed to the delete calls.
     */
    public static void deleteAllEntitiesNotInCouch() {
        try {
            List<Loan> all = LoanDAO.selectAll();
            for (int i = 0; i < all.size(); i++) {
                String loanId = all.get(i).getLoanId();
                // The Couchbase document is looked up by the loan id here, while the tracked
                // delete later removes the document under the loan's cloud id.
                Document document = CBLDatabaseManager.getDatabaseInstance().getDocument(loanId);
                SavedRevision currentRevision = document.getCurrentRevision();
                // A null current revision means the document has never been saved or has been
                // removed.
                if (currentRevision == null)
                    LoanDAO.deleteById(loanId);
            }
        } catch (IOException | CouchbaseLiteException e) {
            // A Couchbase or I/O failure ends the loop partway, and loans already removed stay
            // removed. The error is only reported to analytics and is not thrown to the caller.
            AnalyticsTrackHelper.trackException("LoanDAO.deleteAllEntitiesNotInCouch", e);
        }
    }

    public static Boolean deleteById(String loanId) {
        // Passes deleteTransactions as false and trackDeleteEntity as true.
        return deleteById(loanId, false);
    }

    public static Boolean deleteById(String loanId, boolean deleteTransactions) {
        return deleteById(loanId, deleteTransactions, true);
    }

    /**
     * With tracking on, the loan must exist locally: a missing row returns FALSE before any SQL
     * runs. Otherwise its installments are deleted through InstallmentDAO with the same flags,
     * then its cloud document, and only then the SQL row. Without tracking, the SQL delete runs
     * unconditionally and returns TRUE even if no row matched.
     */
    public static Boolean deleteById(final String loanId, final boolean deleteTransactions, final boolean trackDeleteEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                try {
                    if (trackDeleteEntity) {
                        // The row is read here only to get its cloud id and to confirm that it
                        // exists.
                        Loan loan = LoanDAO.selectByLoanID(loanId);
                        if (loan == null)
                            return Boolean.FALSE;

                        InstallmentDAO.deleteByLoanId(loanId, deleteTransactions, trackDeleteEntity);

                        CBLDataManager.deleteDocument(loan.getCloudId());
                    }

                    // String.valueOf turns a null id into the text "null", so a null id is bound
                    // as that text rather than as SQL NULL.
                    String[] selctionArgs = new String[]{String.valueOf(loanId)};
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Loan_DeleteById);
                    database.execSQL(query, selctionArgs);
                    return Boolean.TRUE;
                } catch (Exception e) {
                    String msg = "Loan - deleteById : " + e.getMessage().toString();
                    L.e(msg);
                    throw new RuntimeException(msg);
                }
            }
        });
    }

    /**
     * Deletes each loan of the wallet through deleteById with deleteTransactions set, passing
     * trackDeleteEntity on.
     */
    public static Boolean deleteByWalletId(final String walletId, final boolean trackDeleteEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                try {
                    // The list is read in full before any deletion, so removing rows does not
                    // affect the loop. Each deleteById call makes its own executeQuery call from
                    // inside this one.
                    List<Loan> loanList = selectAllByWalletId(walletId);
                    for (int i = 0; i < loanList.size(); i++) {
                        LoanDAO.deleteById(loanList.get(i).getLoanId(), true, trackDeleteEntity);
                    }

                    return Boolean.TRUE;
                } catch (Exception e) {
                    String msg = "Loan - deleteById : " + e.getMessage().toString();
                    L.e(msg);
                    throw new RuntimeException(msg);
                }
            }
        });
    }

    public static int getCountItems() {
        // Returns the first column of the first row of the count query. It returns -1 when the
        // cursor is null or has no row. The cursor is closed in the finally block before either
        // return.
        return (int) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                try {
                    Cursor cursor = database.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Loan_CountItems), null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            return cursor.getInt(0);
                        }
                    } finally {
                        closeCursor(cursor);
                    }

                    return -1;
                } catch (Exception e) {
                    String msg = "LoanDAO - getCountItems : " + e.getMessage().toString();
                    L.e(msg);
                    throw new RuntimeException(msg);
                }
            }
        });
    }

    /**
     * Returns the DDL text from string resources without running it. getDropTable works the same
     * way.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Loan_CreateTable);
    }

    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Loan_DropTable);
    }

    public static Loan insert(Loan item, boolean regenerateId) {
        // The default mirrors the new loan to Couchbase.
        return insert(item, regenerateId, true);
    }

    /**
     * When regenerateId is set, DatabaseHelper.getNextTableId supplies a fresh id and writes it
     * into the passed object, so the caller sees the new id on the returned instance. The 17 bind
     * values must follow the placeholder order of sql_Loan_Insert, where the start dates go Ge
     * first, then Fa.
     */
    public static Loan insert(final Loan loan, final boolean regenerateId, final boolean trackCloud) {
        return (Loan) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                try {
                    String newLoanId = loan.getLoanId();
                    if (regenerateId) {
                        newLoanId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                        loan.setLoanId(newLoanId);
                    }

                    // Values passed without String.valueOf (name, editor, editor device id, tag,
                    // rev id) are bound as they are, so a null stays SQL NULL. Wrapped values such
                    // as note become the text "null" instead.
                    String[] selctionArgs = new String[]{String.valueOf(newLoanId),
                            loan.getLoanName(),
                            String.valueOf(loan.getImageId()),
                            String.valueOf(loan.getGeStartDate()),
                            String.valueOf(loan.getFaStartDate()),
                            String.valueOf(loan.getInstallmentsInterval()),
                            String.valueOf(loan.getLoanType()),
                            String.valueOf(loan.getNote()),
                            String.valueOf(loan.getReminderTypes()),
                            String.valueOf(loan.getWalletId()),
                            String.valueOf(loan.getWalletName()),
                            String.valueOf(loan.getCreatedAt()),
                            String.valueOf(loan.getUpdatedAt()),
                            loan.getEditor(),
                            loan.getEditorDeviceId(),
                            loan.getTag(),
                            loan.getRevId()};

                    String query = NivoApplication.getAppContext().getString(R.string.sql_Loan_Insert);
                    database.execSQL(query, selctionArgs);

                    // The cloud copy is written only after the SQL insert has run, and it is keyed
                    // by the cloud id, not the loan id.
                    if (trackCloud)
                        CBLDataManager.upsertDocument(loan.getCloudId(), loan.getProperties());

                    return loan;
                } catch (Exception e) {
                    String msg = "LoanDAO - insert : " + e.getMessage().toString();
                    L.e(msg);
                    throw new RuntimeException(msg);
                }
            }
        });
    }

    public static List<Loan> insert(List<Loan> itemList, boolean regenerateId) {
        return insert(itemList, regenerateId, true);
    }

    /**
     * Runs the same steps as the single insert for each item in list order and stops at the first
     * item that throws. The same list instance is returned, with ids rewritten in place when
     * regenerateId is set.
     */
    public static List<Loan> insert(final List<Loan> loans, final boolean regenerateId, final boolean trackCloud) {
        return (List<Loan>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                try {
                    for (Loan item : loans) {
                        String loanId = item.getLoanId();
                        if (regenerateId) {
                            loanId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                            item.setLoanId(loanId);
                        }

                        String[] selctionArgs = new String[]{String.valueOf(loanId),
                                item.getLoanName(),
                                String.valueOf(item.getImageId()),
                                String.valueOf(item.getGeStartDate()),
                                String.valueOf(item.getFaStartDate()),
                                String.valueOf(item.getInstallmentsInterval()),
                                String.valueOf(item.getLoanType()),
                                String.valueOf(item.getNote()),
                                String.valueOf(item.getReminderTypes()),
                                String.valueOf(item.getWalletId()),
                                String.valueOf(item.getWalletName()),
                                String.valueOf(item.getCreatedAt()),
                                String.valueOf(item.getUpdatedAt()),
                                item.getEditor(),
                                item.getEditorDeviceId(),
                                item.getTag(),
                                item.getRevId()};

                        String query = NivoApplication.getAppContext().getString(R.string.sql_Loan_Insert);
                        database.execSQL(query, selctionArgs);

                        if (trackCloud)
                            CBLDataManager.upsertDocument(item.getCloudId(), item.getProperties());
                    }

                    return loans;
                } catch (Exception e) {
                    String msg = "LoanDAO - insert : " + e.getMessage().toString();
                    L.e(msg);
                    throw new RuntimeException(msg);
                }
            }
        });
    }

    /**
     * Maps every row, starting from the first. On an empty cursor moveToFirst fails and
     * isAfterLast is already true, so an empty list is returned; a null cursor also gives an empty
     * list. Closing the cursor is left to the caller.
     */
    public static List<Loan> manageCursor(Cursor cursor) {
        List<Loan> entities = new ArrayList<>();

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Each row mapped here runs four further InstallmentDAO queries inside
                    // cursorToData.
                    Loan entity = cursorToData(cursor);
                    entities.add(entity);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                String msg = "LoanDAO - manageCursor : " + e.getMessage().toString();
                L.e(msg);
                throw new RuntimeException(msg);
            }
        }
        return entities;
    }

    public static List<Loan> selectAll() {
        List<Loan> items;
        try {
            // Exceptions raised inside executeQuery are caught out here and rethrown with this
            // method's prefix, because run itself has no catch.
            items = (List<Loan>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Loan> run(SQLiteDatabase database) {
                    Cursor cursor = database.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Loan_SelectAll), null);

                    List<Loan> items = manageCursor(cursor);

                    closeCursor(cursor);

                    return items;
                }
            });
        } catch (Exception e) {
            String msg = "LoanDAO - selectAll : " + e.getMessage().toString();
            L.e(msg);
            throw new RuntimeException(msg);
        }

        return items;
    }

    public static List<Loan> selectAllByWalletId(final String walletId) {
        List<Loan> items;
        try {
            items = (List<Loan>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Loan> run(SQLiteDatabase database) {
                    // The wallet id is bound as text through String.valueOf.
                    Cursor cursor = database.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Loan_SelectAll_By_WalletId),
                            new String[]{String.valueOf(walletId)});

                    List<Loan> items = manageCursor(cursor);

                    closeCursor(cursor);

                    return items;
                }
            });
        } catch (Exception e) {
            String msg = "LoanDAO - selectAllByLoanId : " + e.getMessage().toString();
            L.e(msg);
            throw new RuntimeException(msg);
        }

        return items;
    }

    /**
     * Returns the first row that matches the id, or null when none match. Query failures are
     * logged and rethrown from inside run.
     */
    public static Loan selectByLoanID(final String loanId) {
        Object item = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Loan run(SQLiteDatabase database) {
                try {
                    String[] selectionArgs = new String[]{String.valueOf(loanId)};
                    Cursor Cursor = database.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Loan_SelectByLoanID), selectionArgs);

                    List<Loan> items = manageCursor(Cursor);

                    closeCursor(Cursor);
                    if (items.size() > 0)
                        return items.get(0);
                    else
                        return null;
                } catch (Exception e) {
                    String msg = "LoanDAO - selectByLoanID : " + e.getMessage().toString();
                    L.e(msg);
                    throw new RuntimeException(msg);
                }
            }
        });

        // executeQuery returns Object, so null is handled separately from the cast.
        if (item == null)
            return null;
        else
            return (Loan) item;
    }

    public static Boolean update(Loan loan) {
        // The default mirrors the change to Couchbase.
        return update(loan, true);
    }

    /**
     * Only the editable fields are written, and the loan id is the last bind value, used in the
     * WHERE clause of sql_Loan_Update. The created and updated times, editor, tag and rev id are
     * not passed to SQL, but the cloud upsert sends whatever getProperties returns. TRUE is
     * returned whenever no exception occurs, whether or not a row matched.
     */
    public static Boolean update(final Loan loan, final boolean trackCloud) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase database) {
                try {
                    String[] selctionArgs = new String[]{loan.getLoanName(),
                            String.valueOf(loan.getImageId()),
                            String.valueOf(loan.getGeStartDate()),
                            String.valueOf(loan.getFaStartDate()),
                            String.valueOf(loan.getInstallmentsInterval()),
                            String.valueOf(loan.getLoanType()),
                            String.valueOf(loan.getNote()),
                            String.valueOf(loan.getReminderTypes()),
                            String.valueOf(loan.getWalletId()),
                            String.valueOf(loan.getWalletName()),
                            String.valueOf(loan.getLoanId())};

                    String query = NivoApplication.getAppContext().getString(R.string.sql_Loan_Update);
                    database.execSQL(query, selctionArgs);

                    if (trackCloud)
                        CBLDataManager.upsertDocument(loan.getCloudId(), loan.getProperties());

                    return Boolean.TRUE;
                } catch (Exception e) {
                    String msg = "LoanDAO - update : " + e.getMessage().toString();
                    L.e(msg);
                    throw new RuntimeException(msg);
                }
            }
        });
    }

    /**
     * A null cursor is ignored. A failure while closing is logged and rethrown, unlike the close
     * method in MetaSequenceDAO, which only reports it.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                String msg = "LoanDAO - closeCursor : " + e.getMessage().toString();
                L.e(msg);
                throw new RuntimeException(msg);
            }
        }
    }

    /**
     * Reads one row by column name, then adds four aggregates that InstallmentDAO computes for
     * that loan, so mapping N rows costs 4N extra queries. The audit columns are looked up by
     * literal names rather than by Table constants. For a missing column getColumnIndex returns
     * -1, and the get call that follows then fails.
     */
    public static Loan cursorToData(Cursor cursor) {

        int id_column_id = cursor.getColumnIndex(Table.COLUMN_ID);
        int id_column_LoanName = cursor.getColumnIndex(Table.COLUMN_LOAN_NAME);
        int id_column_imageId = cursor.getColumnIndex(Table.COLUMN_IMAGE_ID);
        int id_column_startDate = cursor.getColumnIndex(Table.COLUMN_FA_START_DATE);
        int id_column_startDateGe = cursor.getColumnIndex(Table.COLUMN_GE_START_DATE);
        int id_column_InstallmentsInterval = cursor.getColumnIndex(Table.COLUMN_INSTALLMENTS_INTERVAL);
        int id_column_loanType = cursor.getColumnIndex(Table.COLUMN_LOAN_TYPE);
        int id_column_note = cursor.getColumnIndex(Table.COLUMN_NOTE);
        int id_column_reminderType = cursor.getColumnIndex(Table.COLUMN_REMINDER_TYPE);

        int id_column_walletId = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);
        int id_column_walletName = cursor.getColumnIndex(Table.COLUMN_WALLET_NAME);

        int cId_column_createdAt = cursor.getColumnIndex("CreatedAt");
        int cId_column_updatedAt = cursor.getColumnIndex("UpdatedAt");
        int cId_column_Editor = cursor.getColumnIndex("Editor");
        int cId_column_EditorDeviceId = cursor.getColumnIndex("EditorDeviceId");
        int cId_column_RevId = cursor.getColumnIndex("RevId");
        int cId_column_Tag = cursor.getColumnIndex("Tag");

        // The id is read first because the four installment lookups need it.
        String loanId = cursor.getString(id_column_id);
        int itemsCount = InstallmentDAO.getCountItemsByLoanId(loanId);
        int paidItemsCount = InstallmentDAO.getCountPaidItems(loanId);
        double itemsAmount = InstallmentDAO.getSumAmountByLoanId(loanId);
        double paidAmount = InstallmentDAO.getPaidSumAmountByLoanId(loanId);

        // The constructor takes the Fa date as a String and then the Ge date as a long, which is
        // the reverse of their order in the insert bind values.
        Loan loan = new Loan(
                loanId,
                cursor.getString(id_column_LoanName),
                cursor.getString(id_column_imageId),
                cursor.getString(id_column_startDate),
                cursor.getLong(id_column_startDateGe),
                cursor.getInt(id_column_InstallmentsInterval),
                cursor.getInt(id_column_loanType),
                cursor.getString(id_column_note),
                cursor.getString(id_column_reminderType),
                cursor.getString(id_column_walletId),
                cursor.getString(id_column_walletName),
                itemsCount,
                paidItemsCount,
                itemsAmount,
                paidAmount,
                cursor.getLong(cId_column_createdAt),
                cursor.getLong(cId_column_updatedAt),
                cursor.getString(cId_column_Editor),
                cursor.getString(cId_column_EditorDeviceId),
                cursor.getString(cId_column_RevId),
                cursor.getString(cId_column_Tag));

        return loan;
    }

    /**
     * Applies a Couchbase document to SQLite by deleting the old row and inserting a new one, with
     * every flag false. Neither step touches Couchbase or installments, and the id set by
     * setProperties is kept because regenerateId is false. Properties without an "_id" key are
     * ignored, and false is returned for them.
     */
    public static boolean upsertCouchEntity(Map<String, Object> properties, String documentId) {

        if (properties.containsKey("_id")) {
            Loan data = new Loan();
            data.setProperties(properties, documentId);

            LoanDAO.deleteById(data.getLoanId(), false, false);
            LoanDAO.insert(data, false, false);

            return true;
        } else
            return false;
    }

    /**
     * The column names are used by cursorToData, and TABLE_NAME is used for id generation in
     * insert.
     */
    public interface Table {
        String TABLE_NAME = "Loan";

        String COLUMN_ID = "LoanId";
        String COLUMN_LOAN_NAME = "LoanName";
        String COLUMN_IMAGE_ID = "ImageId";
        String COLUMN_GE_START_DATE = "GeStartDate";
        String COLUMN_FA_START_DATE = "FaStartDate";
        String COLUMN_INSTALLMENTS_INTERVAL = "InstallmentsInterval";
        String COLUMN_LOAN_TYPE = "LoanType";
        String COLUMN_NOTE = "Note";
        String COLUMN_REMINDER_TYPE = "ReminderType";
        String COLUMN_WALLET_ID = "WalletId";
        String COLUMN_WALLET_NAME = "WalletName";
    }
}
