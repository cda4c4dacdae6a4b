/*
 * Reads and writes installment rows in a local SQLite table and mirrors changes to Couchbase Lite
 * documents. Every database access goes through the shared database manager's executeQuery with an
 * IQueryExecutor callback whose run method receives the SQLiteDatabase, and all SQL text is loaded
 * from string resources through the application context. Query results come back as cursors that
 * manageCursor turns into Installment objects row by row via cursorToData, after which closeCursor
 * releases them. Write methods push each change to the cloud store by default, while the overloads
 * called with syncToCloud false, as upsertCouchEntity does, touch only the local table. Most
 * methods rethrow failures as RuntimeException carrying a method tag and the original message.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.CouchbaseLiteException;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLDataManager;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Installment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstallmentDAO {

    /**
     * Column names of the installment table, used as keys when cursorToData looks up column
     * indexes; the SQL itself lives in string resources, so a renamed column has to change in both
     * places.
     */
    public interface Table {
        String TABLE_NAME = "Installment";
        String COLUMN_ID = "InstallmentId";
        String COLUMN_GE_PAYMENT_DATE = "GePaymentDate";
        String COLUMN_FA_PAYMENT_DATE = "FaPaymentDate";
        String COLUMN_INSTALMENT_AMOUNT = "InstallmentAmount";
        String COLUMN_LOAN_ID = "LoanId";
        String COLUMN_NOTE = "Note";
        String COLUMN_DEFERRED_AMOUNT = "DeferredAmount";
        String COLUMN_PAYMENT_STATUS = "PaymentStatus";
        String COLUMN_WALLET_ID = "WalletId";

        /**
         * WalletName is handled like the other columns: cursorToData reads it by this name, and
         * insert and update bind it as a parameter.
         */
        String COLUMN_WALLET_NAME = "WalletName";
    }

    /**
     * Only returns the DROP statement text from string resources; nothing is executed here, and
     * getCreateTable below does the same for the CREATE statement.
     */
    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Installment_DropTable);
    }

    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Installment_CreateTable);
    }

    /**
     * Accepts null so every query path can call it unconditionally after manageCursor, even when
     * rawQuery produced no cursor; an exception thrown by close is rethrown as RuntimeException.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            String errorStr = "Installmenف" + "DAO - closeCursor : " + ex.getMessage().toString();
            L.e(errorStr);
            throw new RuntimeException(errorStr);
        }
    }

    /**
     * Builds one Installment from the row the cursor currently points at; it neither moves the
     * cursor nor checks bounds, so manageCursor must position it first. The paid amount is not a
     * stored column but is derived from the payment status, which can cost one extra query per
     * row.
     */
    public static Installment cursorToData(Cursor cursor) {
        // Indexes are resolved by column name, so the query may return columns in any order; a
        // name missing from the result set yields index -1.
        int idInstallmentId = cursor.getColumnIndex(Table.COLUMN_ID);
        int idGePaymentDate = cursor.getColumnIndex(Table.COLUMN_GE_PAYMENT_DATE);
        int idFaPaymentDate = cursor.getColumnIndex(Table.COLUMN_FA_PAYMENT_DATE);
        int idInstallmentAmount = cursor.getColumnIndex(Table.COLUMN_INSTALMENT_AMOUNT);
        int idDeferredAmount = cursor.getColumnIndex(Table.COLUMN_DEFERRED_AMOUNT);
        int idLoanId = cursor.getColumnIndex(Table.COLUMN_LOAN_ID);
        int idNote = cursor.getColumnIndex(Table.COLUMN_NOTE);
        int idPaymentStatus = cursor.getColumnIndex(Table.COLUMN_PAYMENT_STATUS);
        int idWalletId = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);
        int idWalletName = cursor.getColumnIndex(Table.COLUMN_WALLET_NAME);
        // The audit and sync columns have no constants in Table and are looked up by literal name.
        int idCreatedAt = cursor.getColumnIndex("CreatedAt");
        int idUpdatedAt = cursor.getColumnIndex("UpdatedAt");
        int idEditor = cursor.getColumnIndex("Editor");
        int idEditorDeviceId = cursor.getColumnIndex("EditorDeviceId");
        int idTag = cursor.getColumnIndex("Tag");
        int idRevId = cursor.getColumnIndex("RevId");

        // The id is read first because the status-2 branch needs it to find the related
        // transaction.
        String installmentId = cursor.getString(idInstallmentId);
        int paymentStatus = cursor.getInt(idPaymentStatus);
        double installmentAmount = cursor.getDouble(idInstallmentAmount);
        double paidAmount = 0;
        // Status 2: the paid amount is the amount of the transaction whose general reference id
        // equals this installment id, and it stays 0 when no such transaction exists. Example: an
        // installment of 40 with a linked transaction of 35 gets paidAmount 35.
        if (paymentStatus == 2) {
            AccTransaction transaction = AccTransactionDAO.selectByGeneralReferenceID(installmentId);
            if (transaction != null) {
                paidAmount = transaction.getAmount();
            }
        } else if (paymentStatus == 1) {
            paidAmount = installmentAmount;
        }

        // Argument order must match the Installment constructor. The row number passed is the
        // zero-based cursor position plus one, so the first row of a result gets 1 and the third
        // gets 3; it follows the query's ordering, not the stored id.
        Installment installment = new Installment(installmentId,
                cursor.getLong(idGePaymentDate),
                cursor.getString(idFaPaymentDate),
                installmentAmount,
                paidAmount,
                cursor.getDouble(idDeferredAmount),
                cursor.getString(idLoanId),
                cursor.getString(idNote),
                paymentStatus,
                cursor.getString(idWalletId),
                cursor.getString(idWalletName),
                cursor.getPosition() + 1,
                cursor.getString(idTag),
                cursor.getString(idRevId),
                cursor.getLong(idCreatedAt),
                cursor.getLong(idUpdatedAt),
                cursor.getString(idEditor),
                cursor.getString(idEditorDeviceId));
        return installment;
    }

    /**
     * Walks the whole cursor from its first row and returns one Installment per row. A null cursor
     * gives an empty list, and so does an empty cursor, because isAfterLast is already true after
     * moveToFirst. The cursor is left open; callers close it.
     */
    public static List<Installment> manageCursor(Cursor cursor) {
        List<Installment> installmentsList = new ArrayList<>();
        if (cursor != null) {
            try {
                // moveToFirst resets the position, so a cursor that was already advanced is still
                // read from its start.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Installment installment = cursorToData(cursor);
                    installmentsList.add(installment);
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                String errorStr = "InstallmentDao - manageCursor : " + ex.getMessage().toString();
                L.e(errorStr);
                throw new RuntimeException(errorStr);
            }

        }
        return installmentsList;
    }

    /**
     * Loads every installment with the base select-all SQL and no parameters. The cursor is
     * consumed and closed inside the callback, so only the finished list leaves executeQuery.
     */
    public static List<Installment> selectAll(){
        try {
            // executeQuery returns Object; the unchecked cast relies on the callback returning a
            // List<Installment>.
            List<Installment> installmentList = (List<Installment>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Installment> run(SQLiteDatabase sqLiteDatabase) {
                    Cursor cursor = sqLiteDatabase.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Installment_SelectAll), null);
                    List<Installment> installmentList = manageCursor(cursor);
                    closeCursor(cursor);
                    return installmentList;
                }
            });
            return installmentList;
        } catch (Exception ex) {
            String errorStr = "InstallmentDAO - selectAll : " + ex.getMessage().toString();
            L.e(errorStr);
            throw new RuntimeException(errorStr);
        }
    }

    /**
     * Runs the same query as selectAll() with an optional condition appended as raw SQL text, so
     * the resource statement must already end in a WHERE clause that can take an And. Example:
     * where "LoanId = '7'" becomes the base text followed by " And LoanId = '7'"; a null or
     * whitespace-only where runs the base query unchanged.
     */
    public static List<Installment> selectAll(final String where) {
        try {
            List<Installment> loanList = (List<Installment>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Installment> run(SQLiteDatabase sqLiteDatabase) {
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Installment_SelectAll);
                    if (where != null && where.trim().length() > 0)
                        sql = sql + " And " + where;
                    Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                    List<Installment> installments = manageCursor(cursor);
                    closeCursor(cursor);
                    return installments;
                }
            });
            return loanList;
        } catch (Exception ex) {
            String errorStr = "ChequeDAO - selectAll : " + ex.getMessage().toString();
            L.e(errorStr);
            throw new RuntimeException(errorStr);
        }
    }

    /**
     * Looks up a single installment through the parameterized by-id SQL, with the id bound as the
     * only argument. When no row matches, the callback returns null and so does this method; if
     * several rows came back, only the first would be used.
     */
    public static Installment selectById(final String id) {
        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Installment run(SQLiteDatabase sqLiteDatabase) {
                try {
                    // String.valueOf turns a null id into the text null, so a null id is bound as
                    // that string.
                    String[] whereArgs = new String[]{String.valueOf(id)};
                    Cursor cursor = sqLiteDatabase.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Installment_SelectByInstallmentID), whereArgs);
                    List<Installment> installmentList = manageCursor(cursor);
                    closeCursor(cursor);
                    return installmentList.size() > 0 ? installmentList.get(0) : null;
                } catch (Exception ex) {
                    String errorStr = "InstallmentDAO - selectByID : " + ex.getMessage().toString();
                    L.e(errorStr);
                    throw new RuntimeException(errorStr);
                }
            }
        });
        return obj != null ? (Installment) obj : null;
    }

    /**
     * Returns all installments of one loan, whose id is bound as the single query argument; the
     * row order, and with it the row numbers cursorToData assigns, come from the resource SQL.
     */
    public static List<Installment> selectAllByLoanId(final String loanId) {
        try {
            List<Installment> installmentList = (List<Installment>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Installment> run(SQLiteDatabase sqLiteDatabase) {
                    String[] whereArgs = new String[]{String.valueOf(loanId)};
                    Cursor cursor = sqLiteDatabase.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Installment_SelectAll_By_LoanId), whereArgs);
                    List<Installment> installmentList = manageCursor(cursor);
                    closeCursor(cursor);
                    return installmentList;
                }
            });
            return installmentList;
        } catch (Exception ex) {
            String errorStr = "InstallmentDAO - selectAllByLoanId : " + ex.getMessage().toString();
            L.e(errorStr);
            throw new RuntimeException(errorStr);
        }
    }

    /**
     * Defaults to syncing the new row to the cloud store.
     */
    public static Installment insert(Installment installment, boolean setAutoId) {
        return insert(installment, setAutoId, true);
    }

    /**
     * Inserts one installment and returns the same object. With setAutoId the incoming id is
     * replaced by the next table id and written back into the object before binding, so the
     * caller's instance carries the stored id. The cloud upsert runs only after execSQL returns,
     * so a failed insert writes no document.
     */
    public static Installment insert(final Installment installment, final boolean setAutoId, final boolean syncToCloud) {

        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqLiteDatabase) {
                try {
                    String installmentId = installment.getInstallmentId();

                    if (setAutoId) {
                        installmentId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                        installment.setInstallmentId(installmentId);
                    }

                    // Sixteen values are bound by position, and their order must match the
                    // placeholders of the insert SQL resource. The paid amount is absent because
                    // cursorToData derives it on every read. String.valueOf turns a null field
                    // into the text null.
                    String[] args = new String[]{String.valueOf(installment.getInstallmentId()),
                            String.valueOf(installment.getGePaymentDate()),
                            String.valueOf(installment.getFaPaymentDate()),
                            String.valueOf(installment.getInstallmentAmount()),
                            String.valueOf(installment.getDeferredAmount()),
                            String.valueOf(installment.getLoanId()),
                            String.valueOf(installment.getNote()),
                            String.valueOf(installment.getPaymentStatus()),
                            String.valueOf(installment.getWalletId()),
                            String.valueOf(installment.getWalletName()),
                            String.valueOf(installment.getCreatedAt()),
                            String.valueOf(installment.getUpdatedAt()),
                            String.valueOf(installment.getEditor()),
                            String.valueOf(installment.getEditorDeviceId()),
                            String.valueOf(installment.getTag()),
                            String.valueOf(installment.getRevId())
                    };
                    sqLiteDatabase.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Installment_Insert), args);

                    // Skipped when called from upsertCouchEntity, which passes false so that a
                    // document received from the cloud store is not written back to it.
                    if (syncToCloud) {
                        CBLDataManager.upsertDocument(installment.getCloudId(), installment.getProperties());
                    }

                    return installment;
                } catch (Exception ex) {
                    String errorStr = "InstallmentDAO - insert : " + ex.getMessage().toString();
                    L.e(errorStr);
                    throw new RuntimeException(errorStr);
                }
            }
        });
        return (Installment) obj;
    }

    /**
     * List overload with cloud sync on by default.
     */
    public static List<Installment> insert(List<Installment> loanList, boolean setAutoId) {
        return insert(loanList, setAutoId, true);
    }

    /**
     * Inserts each installment in list order inside one executeQuery callback, assigning a fresh
     * id first when setAutoId is set and upserting each one to the cloud store right after its own
     * row. Returns the same list, whose elements now hold any newly assigned ids; an empty list
     * executes nothing and comes back as it is. An exception stops the loop at the failing element
     * and is rethrown.
     */
    public static List<Installment> insert(final List<Installment> installmentsList, final boolean setAutoId, boolean syncToCloud) {

        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqLiteDatabase) {
                try {
                    for (Installment installment : installmentsList) {
                        if (setAutoId) {
                            installment.setInstallmentId(DatabaseHelper.getNextTableId(Table.TABLE_NAME));
                        }

                        // Same binding order as the single-row insert; both must stay in step with
                        // the insert SQL.
                        String[] args = new String[]{String.valueOf(installment.getInstallmentId()),
                                String.valueOf(installment.getGePaymentDate()),
                                String.valueOf(installment.getFaPaymentDate()),
                                String.valueOf(installment.getInstallmentAmount()),
                                String.valueOf(installment.getDeferredAmount()),
                                String.valueOf(installment.getLoanId()),
                                String.valueOf(installment.getNote()),
                                String.valueOf(installment.getPaymentStatus()),
                                String.valueOf(installment.getWalletId()),
                                String.valueOf(installment.getWalletName()),
                                String.valueOf(installment.getCreatedAt()),
                                String.valueOf(installment.getUpdatedAt()),
                                String.valueOf(installment.getEditor()),
                                String.valueOf(installment.getEditorDeviceId()),
                                String.valueOf(installment.getTag()),
                                String.valueOf(installment.getRevId())
                        };
                        sqLiteDatabase.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Installment_Insert), args);
                        if (syncToCloud) {
                            CBLDataManager.upsertDocument(installment.getCloudId(), installment.getProperties());
                        }
                    }
                    return installmentsList;
                } catch (Exception ex) {
                    String errorStr = "InstallmentDAO - insert : " + ex.getMessage().toString();
                    L.e(errorStr);
                    throw new RuntimeException(errorStr);
                }
            }
        });
        return (List<Installment>) obj;
    }

    /**
     * Deletes with related-transaction removal and cloud sync both enabled.
     */
    public static Boolean deleteById(String id) {
        return deleteById(id, true, true);
    }

    /**
     * Deletes one installment by id and returns false when no such row exists, true otherwise.
     * With syncToCloud the installment's reminders and cloud document are removed before the local
     * row; with deleteAutoTransaction the transactions referencing this id are removed after it.
     */
    public static Boolean deleteById(final String id, boolean deleteAutoTransaction, boolean syncToCloud) {
        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqLiteDatabase) {
                try {
                    // The row is read first, both to detect a missing id and to get the cloud id;
                    // selectById opens its own executeQuery call from inside this callback.
                    Installment installment = selectById(id);
                    if (installment == null) return false;
                    // Reminder removal sits under the same flag as the cloud delete, so the
                    // sync-free path used by upsertCouchEntity keeps the installment's reminders.
                    if (syncToCloud) {
                        ReminderHelper.removeInstallmentReminders(NivoApplication.getAppContext(), installment.getInstallmentId());
                        CBLDataManager.deleteDocument(installment.getCloudId());
                    }
                    String[] whereArgs = new String[]{String.valueOf(id)};
                    // Runs after the cloud delete, so an SQL failure here comes after the document
                    // and reminders are already removed.
                    sqLiteDatabase.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Installment_DeleteById), whereArgs);

                    // Transactions are matched by general reference id, the same link cursorToData
                    // follows to compute the paid amount of status-2 rows.
                    if (deleteAutoTransaction) {
                        AccTransactionDAO.deleteByGeneralReferenceId(id);
                    }

                    return true;
                } catch (Exception ex) {
                    String errorStr = "Installment - deleteById : " + ex.getMessage().toString();
                    L.e(errorStr);
                    throw new RuntimeException(errorStr);
                }
            }
        });
        return (Boolean) obj;
    }

    /**
     * Deletes every installment of a loan by reading them with selectAllByLoanId and passing each
     * id to deleteById with the same two flags, so each one gets its own reminder, cloud and
     * transaction cleanup. Returns true whenever no exception occurs, including for a loan with no
     * installments.
     */
    public static Boolean deleteByLoanId(final String loanId, final boolean deleteRefTransaction, final boolean syncToCloud) {
        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqLiteDatabase) {
                try {
                    List<Installment> installments = selectAllByLoanId(loanId);

                    for (int i = 0; i < installments.size(); i++) {
                        // deleteById's false result for an id that is already gone is ignored.
                        deleteById(installments.get(i).getInstallmentId(), deleteRefTransaction, syncToCloud);
                    }

                    return true;
                } catch (Exception ex) {
                    String errorStr = "Installment - deleteById : " + ex.getMessage().toString();
                    L.e(errorStr);
                    throw new RuntimeException(errorStr);
                }
            }
        });
        return (Boolean) obj;
    }

    /**
     * Clears the table with cloud sync on by default.
     */
    public static Boolean deleteAll() {
        return deleteAll(true);
    }

    /**
     * Clears the whole local table. With syncToCloud the rows are read first so each cloud
     * document can be deleted; that read has to come before the DELETE, since afterwards selectAll
     * would return nothing. This path removes cloud documents only, not reminders or transactions.
     */
    public static Boolean deleteAll(final boolean syncToCloud) {

        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqLiteDatabase) {
                try {
                    if (syncToCloud) {
                        List<Installment> installments = InstallmentDAO.selectAll();
                        for (Installment installment : installments) {
                            CBLDataManager.deleteDocument(installment.getCloudId());
                        }
                    }

                    sqLiteDatabase.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Installment_DeleteAll));
                    return true;
                } catch (Exception ex) {
                    String errorStr = "InstallmentDAO - deleteAll : " + ex.getMessage().toString();
                    L.e(errorStr);
                    throw new RuntimeException(errorStr);
                }
            }
        });
        return (Boolean) obj;
    }

    /**
     * Updates with cloud sync on by default.
     */
    public static Boolean update(Installment installment) {
        return update(installment, true);
    }

    /**
     * Writes every stored column of the installment over the row with the same id and returns
     * true; an id with no matching row still returns true, because execSQL reports no affected-row
     * count. The cloud document is upserted afterwards when syncToCloud is set.
     */
    public static Boolean update(final Installment installment, final boolean syncToCloud) {
        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqLiteDatabase) {
                try {
                    // Fifteen new values followed by the id, which binds to the WHERE placeholder;
                    // this order must match the update SQL resource, unlike insert, where the id
                    // comes first.
                    String[] whereArgs = new String[]{String.valueOf(installment.getGePaymentDate()),
                            String.valueOf(installment.getFaPaymentDate()),
                            String.valueOf(installment.getInstallmentAmount()),
                            String.valueOf(installment.getDeferredAmount()),
                            String.valueOf(installment.getLoanId()),
                            String.valueOf(installment.getNote()),
                            String.valueOf(installment.getPaymentStatus()),
                            String.valueOf(installment.getWalletId()),
                            String.valueOf(installment.getWalletName()),
                            String.valueOf(installment.getCreatedAt()),
                            String.valueOf(installment.getUpdatedAt()),
                            String.valueOf(installment.getEditor()),
                            String.valueOf(installment.getEditorDeviceId()),
                            String.valueOf(installment.getTag()),
                            String.valueOf(installment.getRevId()),
                            String.valueOf(installment.getInstallmentId())
                    };
                    sqLiteDatabase.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Installment_Update), whereArgs);
                    if (syncToCloud) {
                        CBLDataManager.upsertDocument(installment.getCloudId(), installment.getProperties());
                    }
                    return true;
                } catch (Exception ex) {
                    String errorStr = "InstallmentDAO - update : " + ex.getMessage().toString();

                    L.e(errorStr);
                    System.out.println(errorStr);

                    throw new RuntimeException(errorStr);
                }
            }
        });
        return (Boolean) obj;
    }

    /**
     * An empty where makes getCountItems run the base count query unchanged.
     */
    public static int getCountItems() {
        return getCountItems("");
    }

    /**
     * Counts rows with the count SQL plus an optional raw And condition, as in selectAll(where).
     * Example: where "PaymentStatus = 1" appends " And PaymentStatus = 1" to the base text.
     */
    public static int getCountItems(final String where) {
        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqLiteDatabase) {
                try {
                    // -1 is returned when the query yields no cursor or no row, which lets callers
                    // tell that case apart from a real count of 0.
                    int itemCount = -1;
                    String sql = NivoApplication.getAppContext().getString(R.string.sql_Installment_CountItems);
                    if (where != null && where.trim().length() > 0)
                        sql = sql + " And " + where;
                    Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                    if (cursor != null && cursor.moveToFirst())
                        itemCount = cursor.getInt(0);
                    closeCursor(cursor);
                    return itemCount;
                } catch (Exception ex) {
                    String errorStr = "InstallmentDAO - getCountItems : " + ex.getMessage().toString();
                    L.e(errorStr);
                    throw new RuntimeException(errorStr);
                }
            }
        });
        // The callback's Integer is unboxed through the int cast.
        return (int) obj;
    }

    /**
     * Counts the installments of one loan, with the loan id bound as the only argument; -1 means
     * no result row.
     */
    public static int getCountItemsByLoanId(final String loanId) {
        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqLiteDatabase) {
                try {
                    int itemCount = -1;
                    String[] whereArgs = new String[]{String.valueOf(loanId)};
                    Cursor cursor = sqLiteDatabase.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Installment_CountItems_By_LoanId), whereArgs);
                    if (cursor != null && cursor.moveToFirst())
                        itemCount = cursor.getInt(0);
                    closeCursor(cursor);
                    return itemCount;
                } catch (Exception ex) {
                    String errorStr = "InstallmentDAO - getCountItemsByLoanId : " + ex.getMessage().toString();
                    L.e(errorStr);
                    throw new RuntimeException(errorStr);
                }
            }
        });

        return (int) obj;
    }

    /**
     * Counts installments of the given loan using the paid-items SQL resource; -1 means no result
     * row.
     */
    public static int getCountPaidItems(final String loanId) {
        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqLiteDatabase) {
                try {
                    int itemCount = -1;
                    // The loan id is bound directly here, without String.valueOf.
                    String[] whereArgs = new String[]{loanId};
                    Cursor cursor = sqLiteDatabase.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Installment_CountPaidItems), whereArgs);
                    if (cursor != null && cursor.moveToFirst())
                        itemCount = cursor.getInt(0);
                    closeCursor(cursor);
                    return itemCount;
                } catch (Exception ex) {
                    String errorStr = "InstallmentDAO - getCountPaidItems : " + ex.getMessage().toString();
                    L.e(errorStr);
                    throw new RuntimeException(errorStr);
                }
            }
        });

        return (int) obj;
    }

    /**
     * Reads a single summed amount for the loan from the first column of the first row; -1 remains
     * when there is no row, and the final cast unboxes the callback's Double.
     */
    public static double getSumAmountByLoanId(final String loanId) {
        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase sqLiteDatabase) {
                try {
                    double amount = -1;
                    String[] whereArgs = new String[]{String.valueOf(loanId)};
                    Cursor cursor = sqLiteDatabase.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Installment_SumAmountByLoanId), whereArgs);
                    if (cursor != null && cursor.moveToFirst())
                        amount = cursor.getDouble(0);
                    closeCursor(cursor);
                    return amount;
                } catch (Exception ex) {
                    String errorStr = "InstallmentDAO - getSumAmountByLoanId : " + ex.getMessage().toString();
                    L.e(errorStr);
                    throw new RuntimeException(errorStr);
                }
            }
        });

        return (double) obj;
    }

    /**
     * Adds up the derived paid amounts of all the loan's installments, so each status-2 row
     * triggers a transaction lookup inside cursorToData. An unknown loan gives 0.
     */
    public static double getPaidSumAmountByLoanId(String loanId) {

        List<Installment> installments = selectAllByLoanId(loanId);
        double sum = 0;

        for (Installment installment : installments) {
            // Math.abs makes every term non-negative; paid amounts of -150, 200 and 0 sum to 350.
            sum += Math.abs(installment.getPaidAmount());
        }

        return sum;
    }

    /**
     * Returns the first row of the next-incoming SQL for the loan, or null when it returns none;
     * which installment counts as next is defined entirely by that SQL's filter and ordering.
     */
    public static Installment getNextIncomingInstallment(final String loanId) {

        Object obj = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Installment run(SQLiteDatabase sqLiteDatabase) {
                try {
                    String[] whereArgs = new String[]{String.valueOf(loanId)};
                    Cursor cursor = sqLiteDatabase.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Installment_Next_Incoming_By_Loan_Id), whereArgs);
                    List<Installment> installments = manageCursor(cursor);
                    closeCursor(cursor);

                    if (installments.size() > 0)
                        return installments.get(0);
                    return null;
                } catch (Exception ex) {
                    String errorStr = "InstallmentDAO - getNextIncomingInstallment : " + ex.getMessage().toString();
                    L.e(errorStr);
                    throw new RuntimeException(errorStr);
                }
            }
        });

        return obj != null ? (Installment) obj : null;
    }

    /**
     * Replaces the local entity with the one described by the given Couch document properties:
     * the previous entity is deleted first, then the document is inserted as a new entity.
     * Returns false if the properties have no _id.
     */
    public static boolean upsertCouchEntity(Map<String, Object> properties, String revId) {

        if (properties.containsKey("_id")) {

            // The entity is built purely from the document properties and the given revision.
            Installment installment = new Installment();
            installment.setProperties(properties, revId);

            // Both flags false remove only the local row and keep related transactions, reminders
            // and the cloud document; a false result for a row that did not exist yet is ignored,
            // so the insert below acts as an upsert either way.
            InstallmentDAO.deleteById(installment.getInstallmentId(), false, false);
            // Inserted with the id taken from the properties (setAutoId false) and without
            // syncing, so receiving a document does not write it back.
            InstallmentDAO.insert(installment, false, false);

            return true;
        }
        return false;
    }

    /**
     * Deletes local entities that have no current revision in the Couchbase Lite database.
     */
    public static void deleteAllEntitiesNotInCouch() {
        // Walks all local installments and checks each one against the Couchbase Lite database.
        try {
            List<Installment> installmentList = selectAll();
            for (int i = 0; i < installmentList.size(); i++) {
                // The local installment id is what gets looked up as the document id here.
                String cloudId = installmentList.get(i).getInstallmentId();
                // A document without a current revision counts as absent; the full deleteById is
                // used, so related transactions, reminders and the cloud document go along with
                // the row.
                if (CBLDatabaseManager.getDatabaseInstance().getDocument(cloudId).getCurrentRevision() == null) {
                    InstallmentDAO.deleteById(cloudId);
                }
            }

        } catch (IOException | CouchbaseLiteException e) {
            // IOException and CouchbaseLiteException are reported to analytics instead of being
            // rethrown, so the sweep stops at the failing element and the method returns normally.
            AnalyticsTrackHelper.trackException("InstallmentDAO.deleteAllEntitiesNotInCouch", e);
        }
    }

}
