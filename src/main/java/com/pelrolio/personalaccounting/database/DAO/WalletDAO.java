/*
 * Stores Wallet records in a local SQLite table and keeps a matching document in the
 * CBLDataManager store in step when wallets are inserted, updated or deleted. Each query method
 * wraps its SQL in an IQueryExecutor, hands it to NivoDatabaseManager.executeQuery, and casts the
 * Object it returns back to the expected type. All SQL text comes from string resources through
 * the application context. Removing a wallet cascades into the per-wallet rows of ten other DAOs.
 * Errors are logged through L.e and rethrown as a RuntimeException that carries only the original
 * message.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLDataManager;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.Wallet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WalletDAO {

    /**
     * Column names used for binding and for reading rows; cursorToData also reads CreatedAt,
     * UpdatedAt, Editor, EditorDeviceId, Tag and RevId, which are named there as literals rather
     * than here.
     */
    public interface Table {
        String TABLE_NAME = "Wallet";
        String COLUMN_ID = "WalletId";
        String COLUMN_IMAGE_ID = "ImageId";
        String COLUMN_WALLET_NAME = "WalletName";
        String COLUMN_CURRENCY_TYPE_ID = "CurrencyTypeId";
        String COLUMN_WALLET_TYPE = "WalletType";
        String COLUMN_TRAVEL_MODE_EVENT_ID = "TravelModeEventId";
        String COLUMN_OWNER = "Owner";
        String COLUMN_PARTICIPATORS = "Participators";
    }

    /**
     * Cancels the wallet's notification and then deletes its data in ten DAOs, with tracking on.
     * Unlike deleteById, it does not remove the Wallet row or its document, and it is not wrapped
     * in executeQuery.
     */
    public static void clearWalletData(String walletId) {
        // cancel notification
        int notificationIdentifier = NotificationHelper.getUniqueNotificationId(walletId);
        NotificationHelper.cancelNotification(GlobalParams.getApplicationActivityContext(), notificationIdentifier);

        // clear wallet data
        AccTransactionDAO.deleteByWalletId(walletId, true);
        AccountDAO.deleteByWalletId(walletId, true);
        BankDAO.deleteByWalletId(walletId, true);
        ProjectDAO.deleteByWalletId(walletId, true);
        EventDAO.deleteByWalletId(walletId, true);
        StuffDAO.deleteByWalletId(walletId, true);
        BudgetDAO.deleteByWalletId(walletId, true);
        SavingDAO.deleteByWalletId(walletId, true);
        ChequeDAO.deleteByWalletId(walletId, true);
        LoanDAO.deleteByWalletId(walletId, true);
    }

    /**
     * A null cursor is ignored. If close itself fails, the error is logged and rethrown.
     */
    public static void closeCursor(Cursor c) {
        try {
            if (c != null)
                c.close();
        } catch (Exception ex) {
            String errorMsg = "WalletDAO - closeCursor : " + ex.getMessage().toString();
            L.e(errorMsg);
            throw new RuntimeException(errorMsg);
        }
    }

    /**
     * Builds one Wallet from the cursor's current row only and does not move the cursor. Columns
     * are looked up by name, so column order in the query does not matter, but each name must be
     * present. Each call also runs two further lookups, a transaction sum and a currency type, so
     * mapping N rows costs 2N extra queries.
     */
    public static Wallet cursorToData(final Cursor c) {
        try {
            int colWalletId = c.getColumnIndex(Table.COLUMN_ID);
            int colWalletName = c.getColumnIndex(Table.COLUMN_WALLET_NAME);
            int colImageId = c.getColumnIndex(Table.COLUMN_IMAGE_ID);
            int colCurrencyTypeId = c.getColumnIndex(Table.COLUMN_CURRENCY_TYPE_ID);
            int colWalletType = c.getColumnIndex(Table.COLUMN_WALLET_TYPE);
            int colTravelModeEventId = c.getColumnIndex(Table.COLUMN_TRAVEL_MODE_EVENT_ID);
            int colCreatedAt = c.getColumnIndex("CreatedAt");
            int colUpdatedAt = c.getColumnIndex("UpdatedAt");
            int colEditor = c.getColumnIndex("Editor");
            int colEditorDeviceId = c.getColumnIndex("EditorDeviceId");
            int colParticipators = c.getColumnIndex(Table.COLUMN_PARTICIPATORS);
            int colOwner = c.getColumnIndex(Table.COLUMN_OWNER);
            int colTag = c.getColumnIndex("Tag");
            int colRevId = c.getColumnIndex("RevId");

            // Owner is passed before Participators here, although their indices are read in the
            // reverse order. The argument order must match Wallet's constructor, not the order of
            // the lookups.
            Wallet item = new Wallet(c.getString(colWalletId), c.getString(colWalletName),
                    c.getString(colImageId), c.getLong(colCurrencyTypeId),
                    c.getString(colWalletType), c.getString(colTravelModeEventId),
                    c.getLong(colCreatedAt), c.getLong(colUpdatedAt),
                    c.getString(colEditor), c.getString(colEditorDeviceId),
                    c.getString(colOwner), c.getString(colParticipators),
                    c.getString(colTag), c.getString(colRevId));

            // The total is recomputed from transactions on every read rather than taken from a
            // Wallet column.
            item.setTotalWalletAmount(AccTransactionDAO.getTotalSumAmountByWalletId(c.getString(colWalletId)));
            item.setCurrencyType(CurrencyTypeDAO.selectByCurrencyTypeID(item.getCurrencyTypeId()));

            return item;
        } catch (Exception ex) {
            String errorMsg = "WalletDAO - cursorToMasterData : " + ex.getMessage().toString();
            L.e(errorMsg);
            throw new RuntimeException(errorMsg);
        }
    }

    /**
     * Same as deleteAll(true), so the document store is updated as well.
     */
    public static Boolean deleteAll() {
        return deleteAll(true);
    }

    /**
     * Removes every wallet row and then every row of the ten dependent DAOs, passing the same
     * tracking flag down. It returns true on success and throws on any failure, so it never
     * returns false.
     */
    public static Boolean deleteAll(final boolean trackDeleteEntity) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    if (trackDeleteEntity) {
                        // This must run before the delete SQL. Once the rows are gone, selectAll
                        // returns nothing and no documents would be dropped. Each wallet's
                        // document is first registered as a dropped channel with its owner and
                        // participators, then deleted.
                        List<Wallet> wallets = selectAll();
                        for (Wallet entity : wallets) {
                            CBLDataManager.createDropedChannelEntity(entity.getCloudId(), entity.getOwner(), entity.getWalletParticipators());
                            CBLDataManager.deleteDocument(entity.getCloudId());
                        }
                    }
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Wallet_DeleteAll));

                    // delete transaction
                    AccTransactionDAO.deleteAll(trackDeleteEntity);

                    // delete accounts
                    AccountDAO.deleteAll(trackDeleteEntity);

                    // delete bank
                    BankDAO.deleteAll(trackDeleteEntity);

                    // delete loans
                    LoanDAO.deleteAll(trackDeleteEntity);

                    // delete events
                    EventDAO.deleteAll(trackDeleteEntity);

                    // delete budgets
                    BudgetDAO.deleteAll(trackDeleteEntity);

                    // delete projects
                    ProjectDAO.deleteAll(trackDeleteEntity);

                    // delete stuff
                    StuffDAO.deleteAll(trackDeleteEntity);

                    // delete savings
                    SavingDAO.deleteAll(trackDeleteEntity);

                    // delete cheques
                    ChequeDAO.deleteAll(trackDeleteEntity);

                    // return result
                    return true;
                } catch (Exception ex) {
                    String errorMsg = "WalletDAO - deleteAll : " + ex.getMessage().toString();
                    L.e(errorMsg);
                    throw new RuntimeException(errorMsg);
                }
            }
        });
        return (Boolean) result;
    }


    /**
     * Same as deleteById(id, true).
     */
    public static Boolean deleteById(String walletID) {
        return deleteById(walletID, true);
    }

    /**
     * With tracking on, an unknown id returns false and deletes nothing, including child data.
     * With tracking off, the delete SQL and the cascade run whether or not the wallet exists, and
     * the method returns true.
     */
    public static Boolean deleteById(final String walletId, final boolean trackDeleteEntity) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    if (trackDeleteEntity) {
                        Wallet entity = selectByWalletID(walletId);
                        // Checked before anything is deleted, so a missing wallet leaves all
                        // related data untouched.
                        if (entity == null) return false;

                        CBLDataManager.createDropedChannelEntity(entity.getCloudId(), entity.getOwner(), entity.getWalletParticipators());
                        CBLDataManager.deleteDocument(entity.getCloudId());
                    }

                    Object[] bindArgs = new Object[1];
                    bindArgs[0] = String.valueOf(walletId);
                    // The id is bound as a parameter rather than concatenated, so its text cannot
                    // change the statement.
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Wallet_DeleteById), bindArgs);

                    // delete transaction
                    AccTransactionDAO.deleteByWalletId(walletId, trackDeleteEntity);

                    // delete accounts
                    AccountDAO.deleteByWalletId(walletId, trackDeleteEntity);

                    // delete bank
                    BankDAO.deleteByWalletId(walletId, trackDeleteEntity);

                    // delete projects
                    ProjectDAO.deleteByWalletId(walletId, trackDeleteEntity);

                    // delete events
                    EventDAO.deleteByWalletId(walletId, trackDeleteEntity);

                    // delete stuff
                    StuffDAO.deleteByWalletId(walletId, trackDeleteEntity);

                    // delete budgets
                    BudgetDAO.deleteByWalletId(walletId, trackDeleteEntity);

                    // delete savings
                    SavingDAO.deleteByWalletId(walletId, trackDeleteEntity);

                    // delete cheques
                    ChequeDAO.deleteByWalletId(walletId, trackDeleteEntity);

                    // delete loans
                    LoanDAO.deleteByWalletId(walletId, trackDeleteEntity);

                    // return result
                    return true;
                } catch (Exception ex) {
                    String errorMsg = "Wallet - deleteById : " + ex.getMessage().toString();
                    L.e(errorMsg);
                    throw new RuntimeException(errorMsg);
                }
            }
        });
        return (Boolean) result;
    }

    /**
     * Returns the value in the first column of the first row of the count query, or -1 when the
     * cursor is null or has no row.
     */
    public static int getCountItems() {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                // -1 distinguishes "no result row" from a real count of zero.
                int countItems = -1;
                try {
                    Cursor c = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Wallet_CountItems), null);
                    if (c != null && c.moveToFirst()) {
                        countItems = c.getInt(0);
                    }
                    closeCursor(c);
                } catch (Exception ex) {
                    String errorMsg = "WalletDAO - getCountItems : " + ex.getMessage().toString();
                    L.e(errorMsg);
                    throw new RuntimeException(errorMsg);
                }
                return countItems;
            }
        });
        // The executor returns a boxed Integer, which this cast unboxes.
        return (int) result;
    }

    /**
     * Returns the CREATE statement text only; the caller decides when to run it.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Wallet_CreateTable);
    }

    /**
     * Returns the DROP statement text only; nothing is executed here.
     */
    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Wallet_DropTable);
    }

    /**
     * Same as the three-argument insert with trackDatabase true.
     */
    public static Wallet insert(Wallet master, boolean useNextTableId) {
        return insert(master, useNextTableId, true);
    }

    /**
     * When useNextTableId is set, a fresh id from DatabaseHelper.getNextTableId overwrites the id
     * on the passed object, so the caller's instance is changed. The same instance is returned.
     */
    public static Wallet insert(final Wallet wallet, final boolean useNextTableId, final boolean trackDatabase) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    String tableName = Table.TABLE_NAME;
                    if (useNextTableId) {
                        String walletId = DatabaseHelper.getNextTableId(tableName);
                        wallet.setWalletId(walletId);
                    }
                    // Positional arguments must follow the placeholder order of sql_Wallet_Insert,
                    // with the id first. Most non-text fields are converted with String.valueOf,
                    // while editor through revId are bound as they are.
                    Object[] bindArgs = new Object[14];
                    bindArgs[0] = String.valueOf(wallet.getWalletId());
                    bindArgs[1] = wallet.getWalletName();
                    bindArgs[2] = String.valueOf(wallet.getImageId());
                    bindArgs[3] = String.valueOf(wallet.getCurrencyTypeId());
                    bindArgs[4] = String.valueOf(wallet.getWalletType());
                    bindArgs[5] = String.valueOf(wallet.getTravelModeEventId());
                    bindArgs[6] = String.valueOf(wallet.getCreatedAt());
                    bindArgs[7] = String.valueOf(wallet.getUpdatedAt());
                    bindArgs[8] = wallet.getEditor();
                    bindArgs[9] = wallet.getEditorDeviceId();
                    bindArgs[10] = wallet.getOwner();
                    bindArgs[11] = wallet.getParticipators();
                    bindArgs[12] = wallet.getTag();
                    bindArgs[13] = wallet.getRevId();

                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Wallet_Insert), bindArgs);

                    // The document is written only after the row insert succeeds. If execSQL
                    // throws, no document is created.
                    if (trackDatabase) {
                        CBLDataManager.upsertDocument(wallet.getCloudId(), wallet.getProperties());
                    }

                    return wallet;
                } catch (Exception ex) {
                    String errorMsg = "WalletDAO - insert : " + ex.getMessage().toString();
                    L.e(errorMsg);
                    throw new RuntimeException(errorMsg);
                }
            }
        });
        return (Wallet) result;
    }

    /**
     * Same as the three-argument list insert with trackDatabase true.
     */
    public static List<Wallet> insert(List<Wallet> wallets, boolean useNextTableId) {
        return insert(wallets, useNextTableId, true);
    }

    /**
     * Inserts the wallets in list order inside a single executeQuery call, giving each a new id
     * when asked. An empty list runs no SQL and is returned as is. A failure on one wallet stops
     * the loop at that wallet and throws.
     */
    public static List<Wallet> insert(final List<Wallet> wallets, final boolean useNextTableId, final boolean trackDatabase) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    for (Wallet wallet : wallets) {
                        String tableName = Table.TABLE_NAME;
                        if (useNextTableId) {
                            String walletId = DatabaseHelper.getNextTableId(tableName);
                            wallet.setWalletId(walletId);
                        }
                        Object[] bindArgs = new Object[14];
                        bindArgs[0] = String.valueOf(wallet.getWalletId());
                        bindArgs[1] = wallet.getWalletName();
                        bindArgs[2] = String.valueOf(wallet.getImageId());
                        bindArgs[3] = String.valueOf(wallet.getCurrencyTypeId());
                        bindArgs[4] = String.valueOf(wallet.getWalletType());
                        bindArgs[5] = String.valueOf(wallet.getTravelModeEventId());
                        bindArgs[6] = String.valueOf(wallet.getCreatedAt());
                        bindArgs[7] = String.valueOf(wallet.getUpdatedAt());
                        bindArgs[8] = wallet.getEditor();
                        bindArgs[9] = wallet.getEditorDeviceId();
                        bindArgs[10] = wallet.getOwner();
                        bindArgs[11] = wallet.getParticipators();
                        bindArgs[12] = wallet.getTag();
                        bindArgs[13] = wallet.getRevId();

                        db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Wallet_Insert), bindArgs);

                        if (trackDatabase) {
                            CBLDataManager.upsertDocument(wallet.getCloudId(), wallet.getProperties());
                        }
                    }
                    // Returns the same list, now holding any ids that were assigned.
                    return wallets;
                } catch (Exception ex) {
                    String errorMsg = "WalletDAO - insert : " + ex.getMessage().toString();
                    L.e(errorMsg);
                    throw new RuntimeException(errorMsg);
                }
            }
        });
        return (List<Wallet>) result;
    }

    /**
     * Turns every row into a Wallet, starting from the first row. A null cursor gives an empty
     * list. On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs.
     * The cursor is not closed here; callers close it.
     */
    public static List<Wallet> manageCursor(Cursor c) {
        try {
            List<Wallet> wallets = new ArrayList<>();

            if (c != null) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    Wallet item = cursorToData(c);
                    wallets.add(item);
                    c.moveToNext();
                }
            }

            return wallets;
        } catch (Exception ex) {
            String errorMsg = "WalletDAO - manageCursor : " + ex.getMessage().toString();
            L.e(errorMsg);
            throw new RuntimeException(errorMsg);
        }
    }

    /**
     * An empty filter means the base query runs unfiltered.
     */
    public static List<Wallet> selectAll() {
        return selectAll("");
    }

    /**
     * The filter is raw SQL text appended after " And ", not bound. This only works if the
     * resource query already ends in a WHERE condition. For example, selectAll("WalletType = 1")
     * runs "<base query> And WalletType = 1". A null or whitespace-only filter is ignored.
     */
    public static List<Wallet> selectAll(final String query) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public List<Wallet> run(SQLiteDatabase db) {
                try {
                    String sqlQuery = NivoApplication.getAppContext().getString(R.string.sql_Wallet_SelectAll);
                    if (query != null && query.trim().length() > 0) {
                        sqlQuery = sqlQuery + " And " + query;
                    }
                    Cursor c = db.rawQuery(sqlQuery,null);

                    List<Wallet> wallets = manageCursor(c);
                    closeCursor(c);
                    return wallets;
                } catch (Exception ex) {
                    String errorMsg = "WalletDAO - selectAll : " + ex.getMessage().toString();
                    L.e(errorMsg);
                    throw new RuntimeException(errorMsg);
                }
            }
        });
        return (List<Wallet>) result;
    }

    /**
     * Returns the first wallet whose id matches, or null when none does.
     */
    public static Wallet selectByWalletID(final String walletId) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Wallet run(SQLiteDatabase db) {
                try {
                    Wallet master = null;
                    List<Wallet> wallets;
                    String[] bindArgs = new String[1];
                    bindArgs[0] = String.valueOf(walletId);
                    Cursor c = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Wallet_SelectByWalletID), bindArgs);
                    wallets = manageCursor(c);
                    closeCursor(c);
                    if (wallets.size() > 0) {
                        master = wallets.get(0);
                    }

                    return master;
                } catch (Exception ex) {
                    String errorMsg = "WalletDAO - selectByWalletID : " + ex.getMessage().toString();
                    L.e(errorMsg);
                    throw new RuntimeException(errorMsg);
                }
            }
        });
        if (result != null) {
            return (Wallet) result;
        } else {
            return null;
        }
    }

    /**
     * Same as update(entity, true).
     */
    public static Boolean update(Wallet entity) {
        return update(entity, true);
    }

    /**
     * Rewrites every column from the object, CreatedAt included, for the row with the wallet's id.
     * It returns true even when no row matches, because execSQL reports no row count.
     */
    public static Boolean update(final Wallet wallet, final boolean trackDatabase) {
        Object result = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    // The order differs from insert: the name comes first and the id is last,
                    // because the id binds the WHERE clause of sql_Wallet_Update.
                    Object[] bindArgs = new Object[14];
                    bindArgs[0] = wallet.getWalletName();
                    bindArgs[1] = String.valueOf(wallet.getImageId());
                    bindArgs[2] = String.valueOf(wallet.getCurrencyTypeId());
                    bindArgs[3] = String.valueOf(wallet.getWalletType());
                    bindArgs[4] = String.valueOf(wallet.getTravelModeEventId());
                    bindArgs[5] = String.valueOf(wallet.getCreatedAt());
                    bindArgs[6] = String.valueOf(wallet.getUpdatedAt());
                    bindArgs[7] = wallet.getEditor();
                    bindArgs[8] = wallet.getEditorDeviceId();
                    bindArgs[9] = wallet.getOwner();
                    bindArgs[10] = wallet.getParticipators();
                    bindArgs[11] = wallet.getTag();
                    bindArgs[12] = wallet.getRevId();
                    bindArgs[13] = String.valueOf(wallet.getWalletId());
                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Wallet_Update),bindArgs);

                    // The document is pushed only after the SQL update succeeds.
                    if (trackDatabase) {
                        CBLDataManager.upsertDocument(wallet.getCloudId(), wallet.getProperties());
                    }

                    return true;
                } catch (Exception ex) {
                    String errorMsg = "WalletDAO - update : " + ex.getMessage().toString();
                    L.e(errorMsg);
                    throw new RuntimeException(errorMsg);
                }
            }
        });
        return (Boolean) result;
    }

    /**
     * Assigns walletOwner to wallets that have an empty owner and no participators. With
     * forceOwner set, it assigns it to every wallet. A blank owner returns at once, before any
     * wallet is read.
     */
    public static void updateWalletsOwner(String walletOwner, boolean forceOwner) {
        if (walletOwner.trim().length() == 0) return;

        List<Wallet> wallets = selectAll();
        for (int i = 0; i < wallets.size(); i++) {
            Wallet wallet = wallets.get(i);
            // Example: with forceOwner false, a wallet with an empty owner but two participators
            // is left unchanged. The same wallet with no participators gets the new owner.
            if ((wallet.getOwner().equals("") && wallet.getWalletParticipators().size() == 0) || forceOwner) {
                wallet.setOwner(walletOwner);
                // Each change goes through update with tracking on, so this runs one executeQuery
                // and one document upsert per changed wallet.
                update(wallet);
            }
        }
    }

    /**
     * Applies an incoming document map to the local table. It returns false, changing nothing,
     * when the map has no "_id" key. Otherwise it inserts or updates by wallet id and returns
     * true.
     */
    public static boolean upsertCouchEntity(Map<String, Object> params, String cloudId) {
        String entityKey = "_id";
        if (params.containsKey(entityKey)) {
            Wallet wallet = new Wallet();
            wallet.setProperties(params, cloudId);

            // The existing row is found by the wallet id taken from the map, not by cloudId.
            Wallet dbWallet = selectByWalletID(wallet.getWalletId());
            if (dbWallet == null) {
                // The incoming id is kept (no new table id), and tracking is off so the change is
                // not written back to the document store.
                insert(wallet, false, false);
            } else {
                // Tracking is off here as well. Every column, CreatedAt included, is replaced with
                // the incoming values.
                update(wallet, false);
            }
            return true;
        }
        return false;
    }

}
