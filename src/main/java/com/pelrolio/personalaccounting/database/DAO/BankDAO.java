/*
 * Maps the Bank table of the app's SQLite store to Bank objects and can mirror each write to a
 * Couchbase Lite document store. Every query runs inside an IQueryExecutor handed to the
 * NivoDatabaseManager singleton, reads its SQL text from string resources, and turns rows into
 * objects through manageCursor and cursorToData. Write methods take a trackCloudEntity flag: when
 * it is set, the same change is also upserted into or deleted from Couchbase through
 * CBLDataManager. The sync entry point upsertCouchEntity clears that flag so it writes only
 * locally. Further helpers keep transactions, cheques and recurring transactions consistent when a
 * bank is renamed, removed or replaced, and build a synthetic "undefined" bank for transactions
 * that have no bank.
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
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class keeps no state of its own, so callers use it without
 * creating an instance.
 */
public class BankDAO {
    /**
     * Id of the synthetic bank built by getUndefinedBank; this class never inserts a row with it,
     * and the bank it marks stands for transactions whose BankId is empty.
     */
    public static final String UNDEFINED_BANK_ID = "UndefinedBankId";

    /**
     * cursorToData looks columns up by these strings, so they must match the column names that the
     * resource queries return.
     */
    public interface Table {
        String TABLE_NAME = "Bank";
        String COLUMN_ID = "BankId";
        String COLUMN_BANK_NAME = "BankName";
        String COLUMN_IMAGE_ID = "ImageId";
        String COLUMN_BANK_TYPE = "BankType";
        String COLUMN_BANK_ACCOUNT_NO = "BankAccountNo";
        String COLUMN_BANK_CARD_NO = "BankCardNo";
        String COLUMN_NOTE = "Note";
        String COLUMN_SHEBA = "Sheba";
        String COLUMN_BANK_PROFILE_ID = "BankProfileId";
        String COLUMN_PROVIDER = "Provider";
        String COLUMN_BANK_KEY = "BankKey";
        String COLUMN_BALANCE = "Balance";
        String COLUMN_WALLET_ID = "WalletId";
        String COLUMN_DEPOSIT_NUMBER = "DepositNumber";
        String COLUMN_IS_CONNECTED_TO_BANK = "IsConnectedToBank";
        String COLUMN_BANK_TOKEN = "BankToken";
        String COLUMN_EXPIRATION_DATE_TOKEN = "ExpirationDateToken";
    }

    /**
     * Reads the row the cursor currently points at and does not move the cursor; manageCursor does
     * the advancing. Columns are found by name, so every query whose cursor reaches this method
     * must return all the columns read here.
     */
    public static Bank cursorToData(Cursor cursor) {

        // Each index is looked up by name for every row; getColumnIndex returns -1 for a column
        // that is absent from the result set.
        int bankIdColumnIndex = cursor.getColumnIndex(Table.COLUMN_ID);
        int bankNameColumnIndex = cursor.getColumnIndex(Table.COLUMN_BANK_NAME);
        int imageIdColumnIndex = cursor.getColumnIndex(Table.COLUMN_IMAGE_ID);
        int bankTypeColumnIndex = cursor.getColumnIndex(Table.COLUMN_BANK_TYPE);
        int bankAccountNoColumnIndex = cursor.getColumnIndex(Table.COLUMN_BANK_ACCOUNT_NO);
        int bankCardNoColumnIndex = cursor.getColumnIndex(Table.COLUMN_BANK_CARD_NO);
        int noteColumnIndex = cursor.getColumnIndex(Table.COLUMN_NOTE);
        int shebaColumnIndex = cursor.getColumnIndex(Table.COLUMN_SHEBA);
        int bankProfileIdColumnIndex = cursor.getColumnIndex(Table.COLUMN_BANK_PROFILE_ID);
        int providerColumnIndex = cursor.getColumnIndex(Table.COLUMN_PROVIDER);
        int bankKeyColumnIndex = cursor.getColumnIndex(Table.COLUMN_BANK_KEY);
        int balanceColumnIndex = cursor.getColumnIndex(Table.COLUMN_BALANCE);
        int depositNumberColumnIndex = cursor.getColumnIndex(Table.COLUMN_DEPOSIT_NUMBER);
        int walletIdColumnIndex = cursor.getColumnIndex(Table.COLUMN_WALLET_ID);
        // These shared metadata columns have no constants in Table, but they are read the same way
        // and must be present in the result.
        int createdAtColumnIndex = cursor.getColumnIndex("CreatedAt");
        int updatedAtColumnIndex = cursor.getColumnIndex("UpdatedAt");
        int editorColumnIndex = cursor.getColumnIndex("Editor");
        int editorDeviceIdColumnIndex = cursor.getColumnIndex("EditorDeviceId");
        int revIdColumnIndex = cursor.getColumnIndex("RevId");
        int tagColumnIndex = cursor.getColumnIndex("Tag");
        int isConnectedToBankColumnIndex = cursor.getColumnIndex(Table.COLUMN_IS_CONNECTED_TO_BANK);
        int bankTokenColumnIndex = cursor.getColumnIndex(Table.COLUMN_BANK_TOKEN);
        int expirationDateTokenColumnIndex = cursor.getColumnIndex(Table.COLUMN_EXPIRATION_DATE_TOKEN);

        String bankId = cursor.getString(bankIdColumnIndex);
        String bankName = cursor.getString(bankNameColumnIndex);
        String imageId = cursor.getString(imageIdColumnIndex);
        long bankType = cursor.getLong(bankTypeColumnIndex);
        String bankAccountNo = cursor.getString(bankAccountNoColumnIndex);
        String bankCardNo = cursor.getString(bankCardNoColumnIndex);
        String note = cursor.getString(noteColumnIndex);
        String sheba = cursor.getString(shebaColumnIndex);
        String bankProfileId = cursor.getString(bankProfileIdColumnIndex);
        String provider = cursor.getString(providerColumnIndex);
        String depositNumber = cursor.getString(depositNumberColumnIndex);
        String bankKey = cursor.getString(bankKeyColumnIndex);
        Double balance = cursor.getDouble(balanceColumnIndex);
        String walletId = cursor.getString(walletIdColumnIndex);
        long createdAt = cursor.getLong(createdAtColumnIndex);
        long updatedAt = cursor.getLong(updatedAtColumnIndex);
        String editor = cursor.getString(editorColumnIndex);
        String editorDeviceId = cursor.getString(editorDeviceIdColumnIndex);
        String tag = cursor.getString(tagColumnIndex);
        String revId = cursor.getString(revIdColumnIndex);
        // Insert and update store this flag as "1" or "0"; any stored value other than 1 reads as
        // false.
        boolean isConnectedToBank = cursor.getInt(isConnectedToBankColumnIndex) == 1;
        String bankToken = cursor.getString(bankTokenColumnIndex);
        String expirationDateToken = cursor.getString(expirationDateTokenColumnIndex);


        // The arguments must follow the Bank constructor's parameter order; many neighbouring
        // arguments are Strings, so swapping two of them would still compile.
        return new Bank(
                bankId,
                bankName,
                imageId,
                bankType,
                bankAccountNo,
                bankCardNo,
                note,
                sheba,
                bankProfileId,
                provider,
                depositNumber,
                bankKey,
                balance,
                walletId,
                createdAt,
                updatedAt,
                editor,
                editorDeviceId,
                tag,
                revId,
                isConnectedToBank,
                bankToken,
                expirationDateToken
        );
    }

    /**
     * Converts every row into a Bank, starting from the first row whatever the cursor's earlier
     * position. A null cursor or one with no rows yields an empty list, never null. The cursor
     * stays open for the caller to close through closeCursor. Any failure is logged and rethrown
     * as a RuntimeException that carries only the original message.
     */
    public static List<Bank> manageCursor(Cursor cursor) {

        List<Bank> data = new ArrayList<Bank>();
        try {
            if (cursor != null) {
                // On an empty cursor moveToFirst returns false and isAfterLast is then true, so
                // the loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Bank oneData = cursorToData(cursor);
                    data.add(oneData);
                    cursor.moveToNext();
                }
            }
            return data;
        } catch (Exception exc) {
            String message = "BankDAO - manageCursor : " + exc.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }

    }

    /**
     * Accepts null so callers can pass a rawQuery result without checking it; a failure while
     * closing is logged and rethrown unchecked.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception exc) {
            String message = "BankDAO - closeCursor : " + exc.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * The DDL text lives in string resources and is not built here; it must declare the columns
     * that insert binds and cursorToData reads.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Bank_CreateTable);
    }

    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Bank_DropTable);
    }

    /**
     * Counts rows with the resource count query. A non-blank filter is appended as raw SQL after "
     * And ", so the stored query must already end in a condition. For example, the filter
     * "WalletId = 'w1'" gives "<count query> And WalletId = 'w1'". A null or blank filter leaves
     * the query unchanged.
     */
    public static int getCountItems(final String filter) {
        return (Integer) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            public Object run(SQLiteDatabase db) {
                try {
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Bank_CountItems);
                    if (filter != null && filter.trim().length() > 0)
                        query = query + " And " + filter;
                    // No bind arguments are passed because any filter text is already part of the
                    // SQL string.
                    Cursor cursor = db.rawQuery(query, null);
                    // -1 when the count row could not be read
                    int count = -1;
                    if (cursor != null && cursor.moveToFirst())
                        count = cursor.getInt(0);
                    closeCursor(cursor);
                    return count;
                } catch (Exception exc) {
                    String message = "BankDAO - getCountItems : " + exc.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Uses the same raw-filter rule as getCountItems: the filter must be a SQL condition on Bank
     * columns that fits after " And ". Any exception that reaches this method is logged and
     * rethrown as a RuntimeException with this method's prefix.
     */
    public static List<Bank> selectAll(final String filter) {
        try {
            return (List<Bank>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

                public List<Bank> run(SQLiteDatabase db) {
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Bank_SelectAll);
                    if (filter != null && filter.trim().length() > 0)
                        query = query + " And " + filter;
                    Cursor cursor = db.rawQuery(query, null);
                    List<Bank> data = manageCursor(cursor);
                    closeCursor(cursor);
                    return data;
                }
            });
        } catch (Exception exc) {
            String message = "BankDAO - selectAll : " + exc.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }

    }

    /**
     * The empty filter counts as no filter, so the unfiltered select-all query runs.
     */
    public static List<Bank> selectAll() {
        return selectAll("");
    }

    /**
     * The wallet id is bound as a query parameter instead of being concatenated, so it needs no
     * quoting.
     */
    public static List<Bank> selectAllByWalletId(final String walletId) {
        try {
            return (List<Bank>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

                public List<Bank> run(SQLiteDatabase db) {
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Bank_SelectAll_By_WalletId), new String[]{String.valueOf(walletId)});
                    List<Bank> data = manageCursor(cursor);
                    closeCursor(cursor);
                    return data;
                }
            });
        } catch (Exception exc) {
            String message = "BankDAO - selectAllByLoanId : " + exc.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * The values are bound in the order walletId then bankType to match the placeholders of the
     * resource query; bankType is turned into text, so 2 becomes "2".
     */
    public static List<Bank> selectAllByWalletIdAndBankType(final String walletId, final long bankType) {
        try {
            return (List<Bank>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

                public List<Bank> run(SQLiteDatabase db) {
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Bank_SelectAll_By_WalletId_And_BankType), new String[]{String.valueOf(walletId), String.valueOf(bankType)});
                    List<Bank> data = manageCursor(cursor);
                    closeCursor(cursor);
                    return data;
                }
            });
        } catch (Exception exc) {
            String message = "BankDAO - selectAllByLoanId : " + exc.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Assumes nothing about uniqueness and returns every row matching both provider and bank key;
     * an empty list means no match.
     */
    public static List<Bank> selectByProviderAndBankKey(final String provider, final String bankKey) {
        try {
            return (List<Bank>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

                public List<Bank> run(SQLiteDatabase db) {
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Bank_SelectAll_By_Provider_And_BankKey), new String[]{provider, bankKey});
                    List<Bank> data = manageCursor(cursor);
                    closeCursor(cursor);
                    return data;
                }
            });
        } catch (Exception exc) {
            String message = "BankDAO - selectAllByLoanId : " + exc.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Returns the wallet's banks followed by one synthetic entry from getUndefinedBank. When the
     * method returns, the list is therefore never empty and its last element has the id
     * UNDEFINED_BANK_ID.
     */
    public static List<Bank> selectAllByWalletIdPlusUndefinedBank(final String walletId) {
        try {

            List<Bank> banks = (List<Bank>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

                public List<Bank> run(SQLiteDatabase db) {
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Bank_SelectAll_By_WalletId), new String[]{String.valueOf(walletId)});
                    List<Bank> data = manageCursor(cursor);
                    closeCursor(cursor);
                    // getUndefinedBank runs its own sum query through AccTransactionDAO while this
                    // executor is still running, so that query is a nested database call.
                    Bank undefinedBank = getUndefinedBank(walletId);
                    data.add(undefinedBank);
                    return data;
                }
            });

            return banks;
        } catch (Exception exc) {
            String message = "BankDAO - selectAllByLoanId : " + exc.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Builds an unsaved Bank with type 1 and the localized undefined-bank name, standing for
     * transactions that have no bank assigned. Its total is AccTransactionDAO.getSumAmount over
     * the wallet's transactions whose BankId is empty. An empty BankId is exactly what
     * updateBankReferences writes when a bank is removed.
     */
    public static Bank getUndefinedBank(String walletId) {
        Bank undefinedBank = new Bank(UNDEFINED_BANK_ID, NivoApplication.getAppContext().getString(R.string.bank_undefined), "icon_c_undefined", 1, walletId);

        FilterGroup filter = new FilterGroup();
        filter.add("BankId", "=", "");
        filter.add("WalletId", "=", walletId);
        // Besides the wallet and empty-BankId conditions, the sum leaves out rows tagged
        // exclude_report and rows with either of the two account names below.
        filter.add("Tag", "<>", "exclude_report");
        filter.add("AccountName", "<>", "اضافه کردن به پس انداز");
        filter.add("AccountName", "<>", "برداشت از پس انداز");
        undefinedBank.setTotalAmount(AccTransactionDAO.getSumAmount(filter.getFilterString()));
        return undefinedBank;
    }

    /**
     * Binds only the bank key and returns every row the resource query matches, or an empty list.
     */
    public static List<Bank> selectByBankKey(final String bankKey) {
        try {
            return (List<Bank>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

                public List<Bank> run(SQLiteDatabase db) {
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Bank_SelectAll_By_BankKey), new String[]{bankKey});
                    List<Bank> data = manageCursor(cursor);
                    closeCursor(cursor);
                    return data;
                }
            });
        } catch (Exception exc) {
            String message = "BankDAO - selectAllByBankKey : " + exc.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * The literal "1" is bound for the connected flag because it matches the "1" that insert and
     * update store when getIsConnectedToBank is true.
     */
    public static List<Bank> selectAllConnectedBank() {
        try {
            return (List<Bank>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

                public List<Bank> run(SQLiteDatabase db) {
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Bank_SelectAll_ConnectedBanks), new String[]{"1"});
                    List<Bank> data = manageCursor(cursor);
                    closeCursor(cursor);
                    return data;
                }
            });
        } catch (Exception exc) {
            String message = "BankDAO - selectAllByBankKey : " + exc.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Binds "1" first and the bank key second; the placeholders of the resource query must come in
     * that order.
     */
    public static List<Bank> selectAllConnectedBankAndBankkey(final String bankKey) {
        try {
            return (List<Bank>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

                public List<Bank> run(SQLiteDatabase db) {
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Bank_SelectAll_ConnectedBanksAndBankKey), new String[]{"1",bankKey});
                    List<Bank> data = manageCursor(cursor);
                    closeCursor(cursor);
                    return data;
                }
            });
        } catch (Exception exc) {
            String message = "BankDAO - selectAllByBankKey : " + exc.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Returns the first matching row, or null when none exists; deleteById and
     * updateDeletedBankReferences treat that null as "bank missing". Unlike the list selects, this
     * method wraps errors inside the executor rather than around executeQuery.
     */
    public static Bank selectByBankID(final String Id) {
        Object tempResult = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {


            public Bank run(SQLiteDatabase db) {
                try {
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Bank_SelectByBankID), new String[]{String.valueOf(Id)});
                    List<Bank> data = manageCursor(cursor);
                    closeCursor(cursor);
                    return data.size() > 0 ? data.get(0) : null;

                } catch (Exception exc) {
                    String message = "BankDAO - selectByBankID : " + exc.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
        return (tempResult != null ? ((Bank) tempResult) : null);
    }

    /**
     * This overload defaults to tracking, so each insert made through it is also upserted into
     * Couchbase Lite.
     */
    public static Bank insert(final Bank data, final boolean generateAutoPrimaryKey) {
        return insert(data, generateAutoPrimaryKey, true);
    }


    /**
     * Inserts one row and returns the same Bank instance, which may now carry a new id. The
     * Couchbase upsert runs only after execSQL succeeds, so a failed insert never reaches
     * CBLDataManager.
     */
    public static Bank insert(final Bank data, final boolean generateAutoPrimaryKey, final boolean trackCloudEntity) {
        return (Bank) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            public Bank run(SQLiteDatabase db) {
                try {

                    // With generateAutoPrimaryKey the id is overwritten on the passed object
                    // itself, so the caller sees the new id afterwards. Without it the existing id
                    // is used as given, which is how upsertCouchEntity keeps document ids.
                    if (generateAutoPrimaryKey) {
                        String newId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                        data.setBankId(newId);
                    }

                    // These values must follow the placeholder order of the resource insert
                    // statement; the id comes first here, whereas update binds it last.
                    String[] params =
                            {
                                    String.valueOf(data.getBankId()),
                                    data.getBankName(),
                                    data.getImageId(),
                                    String.valueOf(data.getBankType()),
                                    String.valueOf(data.getBankAccountNo()),
                                    String.valueOf(data.getBankCardNo()),
                                    String.valueOf(data.getNote()),
                                    String.valueOf(data.getSheba()),
                                    String.valueOf(data.getBankProfileId()),
                                    String.valueOf(data.getProvider()),
                                    String.valueOf(data.getDepositNumber()),
                                    String.valueOf(data.getBankKey()),
                                    String.valueOf(data.getBalance()),
                                    String.valueOf(data.getWalletId()),
                                    String.valueOf(data.getCreatedAt()),
                                    String.valueOf(data.getUpdatedAt()),
                                    data.getEditor(),
                                    data.getEditorDeviceId(),
                                    data.getTag(),
                                    data.getRevId(),
                                    data.getIsConnectedToBank() ? "1" : "0",
                                    String.valueOf(data.getBankToken()),
                                    String.valueOf(data.getExpirationDateToken()),
                            };
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Bank_Insert);
                    db.execSQL(query, params);
                    if (trackCloudEntity)
                        CBLDataManager.upsertDocument(data.getCloudId(), data.getProperties());
                    return data;
                } catch (Exception exc) {
                    String message = "BankDAO - insert : " + exc.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Defaults to tracking, so every inserted item is also upserted into Couchbase Lite.
     */
    public static List<Bank> insert(final List<Bank> items, final boolean generateAutoPrimaryKey) {
        return insert(items, generateAutoPrimaryKey, true);
    }

    /**
     * Inserts the items one at a time in list order and returns the same list with any new ids
     * applied. A failure on one item stops the loop and is rethrown, so later items are not
     * processed.
     */
    public static List<Bank> insert(final List<Bank> items, final boolean generateAutoPrimaryKey, final boolean trackCloudEntity) {
        return (List<Bank>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            public List<Bank> run(SQLiteDatabase db) {
                try {
                    for (Bank data : items) {
                        // newId holds the id to bind in both branches: the item's existing id, or
                        // a generated one that is also written back to the item.
                        String newId = data.getBankId();
                        if (generateAutoPrimaryKey) {
                            newId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                            data.setBankId(newId);
                        }

                        String[] params =
                                {
                                        String.valueOf(newId),
                                        data.getBankName(),
                                        data.getImageId(),
                                        String.valueOf(data.getBankType()),
                                        String.valueOf(data.getBankAccountNo()),
                                        String.valueOf(data.getBankCardNo()),
                                        String.valueOf(data.getNote()),
                                        String.valueOf(data.getSheba()),
                                        String.valueOf(data.getBankProfileId()),
                                        String.valueOf(data.getProvider()),
                                        String.valueOf(data.getDepositNumber()),
                                        String.valueOf(data.getBankKey()),
                                        String.valueOf(data.getBalance()),
                                        String.valueOf(data.getWalletId()),
                                        String.valueOf(data.getCreatedAt()),
                                        String.valueOf(data.getUpdatedAt()),
                                        data.getEditor(),
                                        data.getEditorDeviceId(),
                                        data.getTag(),
                                        data.getRevId(),
                                        data.getIsConnectedToBank() ? "1" : "0",
                                        String.valueOf(data.getBankToken()),
                                        String.valueOf(data.getExpirationDateToken()),
                                };
                        String query = NivoApplication.getAppContext().getString(R.string.sql_Bank_Insert);
                        db.execSQL(query, params);
                        if (trackCloudEntity)
                            CBLDataManager.upsertDocument(data.getCloudId(), data.getProperties());
                    }
                    return items;
                } catch (Exception exc) {
                    String message = "BankDAO - insert : " + exc.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }


    /**
     * Defaults to tracking, so the change is also upserted into Couchbase Lite.
     */
    public static Boolean update(final Bank data) {
        return update(data, true);
    }

    /**
     * Rewrites every column of the row whose BankId matches. The id is bound last because it fills
     * the WHERE placeholder of the resource update statement. The method returns true once execSQL
     * finishes; execSQL reports no row count, so true does not confirm that a row matched.
     */
    public static Boolean update(final Bank data, final boolean trackCloudEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            public Object run(SQLiteDatabase db) {
                try {
                    String[] params =
                            {
                                    data.getBankName(),
                                    data.getImageId(),
                                    String.valueOf(data.getBankType()),
                                    String.valueOf(data.getBankAccountNo()),
                                    String.valueOf(data.getBankCardNo()),
                                    String.valueOf(data.getNote()),
                                    String.valueOf(data.getSheba()),
                                    String.valueOf(data.getBankProfileId()),
                                    String.valueOf(data.getProvider()),
                                    String.valueOf(data.getDepositNumber()),
                                    String.valueOf(data.getBankKey()),
                                    String.valueOf(data.getBalance()),
                                    String.valueOf(data.getWalletId()),
                                    String.valueOf(data.getCreatedAt()),
                                    String.valueOf(data.getUpdatedAt()),
                                    data.getEditor(),
                                    data.getEditorDeviceId(),
                                    data.getTag(),
                                    data.getRevId(),
                                    data.getIsConnectedToBank() ? "1" : "0",
                                    String.valueOf(data.getBankToken()),
                                    String.valueOf(data.getExpirationDateToken()),
                                    String.valueOf(data.getBankId()),
                            };
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Bank_Update);
                    db.execSQL(query, params);
                    if (trackCloudEntity)
                        CBLDataManager.upsertDocument(data.getCloudId(), data.getProperties());
                    return true;
                } catch (Exception exc) {
                    String message = "BankDAO - update : " + exc.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Defaults to tracking, so every bank's cloud document is removed as well.
     */
    public static Boolean deleteAll() {
        return deleteAll(true);
    }

    /**
     * With tracking, a nested selectAll first lists the banks and each cloud document is deleted,
     * and only then are the local rows removed. Reversing that order would leave no rows to read
     * the cloud ids from.
     */
    public static Boolean deleteAll(final boolean trackCloudEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            public Object run(SQLiteDatabase db) {
                try {
                    if (trackCloudEntity) {
                        List<Bank> entities = BankDAO.selectAll();
                        for (Bank entity : entities) {
                            CBLDataManager.deleteDocument(entity.getCloudId());
                        }
                    }
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Bank_DeleteAll);
                    db.execSQL(query);
                    return true;
                } catch (Exception exc) {
                    String message = "BankDAO - deleteAll : " + exc.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Deletes local banks that have no saved document in Couchbase Lite, using each BankId as the
     * document id. A null current revision from getDocument means no saved revision exists there.
     * Each local delete goes through deleteById with tracking on. An IOException or
     * CouchbaseLiteException stops the loop and is only reported to analytics, not rethrown.
     */
    public static void deleteAllEntitiesNotInCouch() {
        try {
            List<Bank> entities = BankDAO.selectAll();
            for (int i = 0; i < entities.size(); i++) {
                Bank oneEntity = entities.get(i);
                String cloudId = oneEntity.getBankId();
                if (CBLDatabaseManager.getDatabaseInstance().getDocument(cloudId).getCurrentRevision() == null) {
                    BankDAO.deleteById(cloudId);
                }
            }
        } catch (IOException | CouchbaseLiteException exc) {
            AnalyticsTrackHelper.trackException("BankDAO.deleteAllEntitiesNotInCouch", exc);
        }
    }

    /**
     * Applies an incoming Couchbase document locally. Properties without an "_id" key are ignored
     * and false is returned. Otherwise the row is replaced: any existing row is deleted and a new
     * one inserted, both with tracking off so the local write does not push a change back to
     * Couchbase, and with the id taken from the document instead of a generated one.
     */
    public static boolean upsertCouchEntity(Map<String, Object> properties, String id) {
        if (properties.containsKey("_id")) {
            Bank entity = new Bank();
            entity.setProperties(properties, id);
            // Deleting first turns the insert into a replace; with tracking off, deleteById runs
            // its delete statement even when no row exists.
            deleteById(entity.getBankId(), false);
            BankDAO.insert(entity, false, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Defaults to tracking, so the bank's cloud document is deleted along with its row.
     */
    public static Boolean deleteById(final String Id) {
        return deleteById(Id, true);
    }

    /**
     * With tracking, a missing row returns false before anything is deleted; an existing row has
     * its cloud document deleted first and then its row. Without tracking, the delete statement
     * runs unconditionally and the result is true even if nothing matched.
     */
    public static Boolean deleteById(final String Id, final boolean trackCloudEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {

            public Object run(SQLiteDatabase db) {
                try {
                    if (trackCloudEntity) {
                        Bank entity = BankDAO.selectByBankID(Id);
                        if (entity == null) {
                            return false;
                        } else {
                            CBLDataManager.deleteDocument(entity.getCloudId());
                        }
                    }
                    String[] params =
                            {
                                    String.valueOf(Id),
                            };
                    String query = NivoApplication.getAppContext().getString(R.string.sql_Bank_DeleteById);
                    db.execSQL(query, params);
                    return true;
                } catch (Exception exc) {
                    String message = "Bank - deleteById : " + exc.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Deletes the wallet's banks one at a time through deleteById and passes the tracking flag on,
     * so with tracking each bank's cloud document is removed too. Returns true even when the
     * wallet has no banks.
     */
    public static Boolean deleteByWalletId(final String walletId, final boolean trackCloudEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            public Object run(SQLiteDatabase db) {
                try {
                    // The banks are collected into a list before any delete, so the loop walks a
                    // fixed snapshot while rows are being removed.
                    List<Bank> entities = BankDAO.selectAllByWalletId(walletId);
                    for (int i = 0; i < entities.size(); i++) {
                        BankDAO.deleteById(entities.get(i).getBankId(), trackCloudEntity);
                    }
                    return true;
                } catch (Exception e) {
                    String message = "Bank - deleteById : " + e.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Propagates a bank change to the transactions, cheques and recurring transactions that
     * reference it by BankId. With remove set, each reference loses both its BankId and its
     * BankName, so such transactions can then count toward getUndefinedBank. Otherwise only the
     * cached BankName is refreshed to the item's current name, for use after a rename. Each
     * changed row is saved through its own DAO's update, one call per row.
     */
    public static void updateBankReferences(Bank item, boolean remove) {
        FilterGroup filter;

        filter = new FilterGroup();
        filter.add("BankId", "=", item.getBankId());
        List<AccTransaction> transactions = AccTransactionDAO.selectAll(filter.getFilterString());
        for (int i = 0; i < transactions.size(); i++) {
            AccTransaction transaction = transactions.get(i);
            if (remove) {
                transaction.setBankName("");
                transaction.setBankId("");
            } else {
                transaction.setBankName(item.getBankName());
            }
            AccTransactionDAO.update(transaction);
        }

        filter = new FilterGroup();
        filter.add("BankId", "=", item.getBankId());
        List<Cheque> cheques = ChequeDAO.selectAll(filter.getFilterString());
        for (int i = 0; i < cheques.size(); i++) {
            Cheque cheque = cheques.get(i);
            if (remove) {
                cheque.setBankId("");
                cheque.setBankName("");
            } else {
                cheque.setBankName(item.getBankName());
            }
            ChequeDAO.update(cheque);
        }

        filter = new FilterGroup();
        filter.add("BankId", "=", item.getBankId());
        List<RecurringAccTransaction> recurringTransactions = RecurringAccTransactionDAO.selectAll(filter.getFilterString());
        for (int i = 0; i < recurringTransactions.size(); i++) {
            RecurringAccTransaction transaction = recurringTransactions.get(i);
            if (remove) {
                transaction.setBankName("");
                transaction.setBankId("");
            } else {
                transaction.setBankName(item.getBankName());
            }
            RecurringAccTransactionDAO.update(transaction);
        }
    }

    /**
     * Handles transactions still pointing at a deleted bank. When replaceItemId is null, blank or
     * names no existing bank, each such AccTransaction is deleted. Otherwise each one is moved to
     * the replacement bank, taking its id and name.
     */
    public static void updateDeletedBankReferences(String deletedItemId, String replaceItemId) {

        Bank replaceItem = null;
        // A blank id skips the lookup, and selectByBankID returns null for an unknown id; both
        // cases leave replaceItem null and switch the loop below to deleting.
        if (replaceItemId != null && replaceItemId.trim().length() > 0) {
            replaceItem = BankDAO.selectByBankID(replaceItemId);

        }
        FilterGroup filter;

        filter = new FilterGroup();
        filter.add("BankId", "=", deletedItemId);
        List<AccTransaction> transactions = AccTransactionDAO.selectAll(filter.getFilterString());
        for (int i = 0; i < transactions.size(); i++) {
            AccTransaction transaction = transactions.get(i);
            // For example, deleting bank B7 with replacement B2 rewrites each B7 transaction to
            // BankId B2 and B2's name, while deleting it with replacement "" removes each B7
            // transaction by its id.
            if (replaceItem == null) {
                AccTransactionDAO.deleteById(transaction.getAccTransactionId());
            } else {
                transaction.setBankId(replaceItem.getBankId());
                transaction.setBankName(replaceItem.getBankName());
                AccTransactionDAO.update(transaction);
            }
        }
    }


}
