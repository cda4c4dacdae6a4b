/*
 * Reads and writes Account rows in SQLite and keeps a CBLDataManager document in step with each
 * tracked change. Every database call is wrapped in an IQueryExecutor passed to
 * NivoDatabaseManager.getInstance().executeQuery, and its Object result is cast back to the
 * caller's type. All SQL text comes from string resources, and a few statements are assembled or
 * patched at run time. Cursors pass through manageCursor and cursorToData, which can place one
 * level of child accounts in the list right after their parent. Other methods copy account details
 * into transactions, budgets and recurring transactions, or delete those records when an account
 * goes away.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLDataManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.FilterHelper;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All members are static. Most query methods log a failure through L.e and rethrow it as a
 * RuntimeException that carries only the message text.
 */
public class AccountDAO {

    /**
     * Column names used when reading cursors and building FilterGroup conditions; TABLE_NAME is
     * also the key passed to DatabaseHelper.getNextTableId.
     */
    public interface Table {
        String TABLE_NAME = "Account";
        String COLUMN_ID = "AccountId";
        String COLUMN_ACCOUNT_NAME = "AccountName";
        String COLUMN_IMAGE_ID = "ImageId";
        String COLUMN_GROUP_ID = "GroupId";
        String COLUMN_PARENT_ACCOUNT_ID = "ParentAccountId";
        String COLUMN_PREDEFINED_TYPE = "PredefinedType";
        String COLUMN_IS_LOCKED = "IsLocked";
        String COLUMN_CREATION_ORDER = "CreationOrder";
        String COLUMN_WALLET_ID = "WalletId";
    }

    /**
     * Closes a cursor without letting a failure escape. A null cursor is ignored, and any
     * exception from close is reported to AnalyticsTrackHelper instead of being thrown, so callers
     * can close in their normal flow after reading.
     */
    public static void closeCursor(Cursor cur) {
        try {
            if (cur != null)
                cur.close();
        }
        catch (Exception e) {
            AnalyticsTrackHelper.trackException("AccountDAO.closeCursor", e);
        }
    }

    /**
     * Builds one Account from the cursor's current row, so the caller must already have positioned
     * the cursor. Each column is found by name, so every column listed here, including the audit
     * columns from CreatedAt to RevId, must be in the query's result. The argument order below
     * must match the Account constructor.
     */
    public static Account cursorToData(Cursor cur) {
        int index = cur.getColumnIndex(Table.COLUMN_ID);
        int index1 = cur.getColumnIndex(Table.COLUMN_ACCOUNT_NAME);
        int index2 = cur.getColumnIndex(Table.COLUMN_IMAGE_ID);
        int index3 = cur.getColumnIndex(Table.COLUMN_GROUP_ID);
        int index4 = cur.getColumnIndex(Table.COLUMN_PARENT_ACCOUNT_ID);
        int index5 = cur.getColumnIndex(Table.COLUMN_PREDEFINED_TYPE);
        int index6 = cur.getColumnIndex(Table.COLUMN_IS_LOCKED);
        int index7 = cur.getColumnIndex(Table.COLUMN_CREATION_ORDER);
        int index8 = cur.getColumnIndex(Table.COLUMN_WALLET_ID);
        // These audit and sync columns are not in Table, so their names are written out here.
        int index9 = cur.getColumnIndex("CreatedAt");
        int index10 = cur.getColumnIndex("UpdatedAt");
        int index11 = cur.getColumnIndex("Editor");
        int index12 = cur.getColumnIndex("EditorDeviceId");
        int index13 = cur.getColumnIndex("Tag");
        int index14 = cur.getColumnIndex("RevId");

        // IsLocked is stored as a number and only the value 1 reads as true; 0 or any other value
        // gives an unlocked account.
        Account account = new Account(cur.getString(index), cur.getString(index1),
                cur.getString(index2), cur.getLong(index3), cur.getString(index4),
                cur.getLong(index5), cur.getLong(index6) == 1, cur.getLong(index7),
                cur.getString(index8), cur.getLong(index9), cur.getLong(index10),
                cur.getString(index11), cur.getString(index12), cur.getString(index13),
                cur.getString(index14));
        return account;
    }

    /**
     * Reads just the AccountId of the current row, for id-only listings.
     */
    public static String cursorToDataId(Cursor cur) {
        int index = cur.getColumnIndex(Table.COLUMN_ID);
        return cur.getString(index);
    }

    /**
     * Deletes with tracking on, so each account's document is removed as well.
     */
    public static Boolean deleteAll() {
        return deleteAll(true);
    }

    /**
     * Clears the whole table. With tracking on, the accounts are selected first, while the rows
     * still exist, and each one with a non-empty cloud id has its document deleted. The delete-all
     * statement runs afterward. Returns true or throws.
     */
    public static Boolean deleteAll(final boolean trackDeleteEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    if (trackDeleteEntity) {
                        // selectAll with its defaults expands children, so each parent's children
                        // are listed after it.
                        List<Account> Accounts = AccountDAO.selectAll();

                        for (Account ac : Accounts) {
                            // Accounts whose cloud id is empty are skipped, so deleteDocument only
                            // ever receives a non-empty id.
                            if (ac.getCloudId().length() > 0)
                                CBLDataManager.deleteDocument(ac.getCloudId());
                        }
                    }

                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Account_DeleteAll));

                    return true;
                } catch (Exception ex) {
                    String message = "AccountDAO - deleteAll : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Deletes one account with tracking on.
     */
    public static boolean deleteById(final String Id) {
        return deleteById(Id, true);
    }

    /**
     * With tracking on, the account is looked up first, and if no row has this id the method
     * returns false and runs no delete. With tracking off there is no lookup: the delete statement
     * always runs and true is returned whether or not a row matched. The document is deleted
     * before the SQL row. Exceptions are not caught here.
     */
    public static boolean deleteById(final String Id, final boolean trackDeleteEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                if (trackDeleteEntity) {
                    Account ac = AccountDAO.selectByAccountID(Id);

                    if(ac == null)
                        return false;

                    if (ac.getCloudId().length() > 0)
                        CBLDataManager.deleteDocument(ac.getCloudId());
                }

                // The id is bound as the statement's only argument.
                String[] selectionArgs = {String.valueOf(Id)};
                db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Account_DeleteById), selectionArgs);

                return true;
            }
        });
    }


    /**
     * Deletes every account of a wallet one at a time through deleteById, so each one gets its own
     * document removal when tracking is on. showAll is false, which makes the select expand
     * children, so child accounts are deleted in the same pass. The empty filter becomes the bound
     * pattern %%.
     */
    public static Boolean deleteByWalletId(final String walletId, final boolean trackDeleteEntity) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    List<Account> accounts = AccountDAO.selectAllByWalletId(false, "", walletId);

                    for(int i = 0; i < accounts.size(); i++) {
                        // Each call runs its own executeQuery from inside this one, and with
                        // tracking on it looks the account up again by id.
                        AccountDAO.deleteById(accounts.get(i).getAccountId(), trackDeleteEntity);
                    }

                    return true;
                } catch (Exception ex) {
                    String message = "Account - deleteById : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Returns the first column of the child-count query for this parent id. The other count
     * methods below follow the same pattern.
     */
    public static int getCountChildItems(final long parentAccountId) {
        return (int) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    // Stays -1 when the cursor is null or has no row, which keeps that case apart
                    // from a real count of 0.
                    int accountsCount = -1;
                    String[] selectionArgs = {String.valueOf(parentAccountId)};
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Account_CountChildItems)
                            , selectionArgs);

                    if (cursor != null && cursor.moveToFirst())
                        accountsCount = cursor.getInt(0);
                    closeCursor(cursor);

                    return accountsCount;
                } catch (Exception ex) {
                    String message = "AccountDAO - getCountChildItems : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Counts the accounts of one wallet, returning -1 when no row comes back.
     */
    public static int getCountItems(final String walletId) {
        return (int) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    int accountsCount = -1;
                    String[] selectionArgs = {String.valueOf(walletId)};
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Account_CountItems)
                            , selectionArgs);

                    if (cursor != null && cursor.moveToFirst())
                        accountsCount = cursor.getInt(0);
                    closeCursor(cursor);

                    return accountsCount;
                } catch (Exception ex) {
                    String message = "AccountDAO - getCountItems : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Counts a wallet's accounts in one group. The arguments are bound group id first, then wallet
     * id, and that order must match the statement's placeholders.
     */
    public static int getCountItemsByGroupId(final long groupId, final String walletId) {
        return (int) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    int accountsCount = -1;
                    String[] selectionArgs = {String.valueOf(groupId), String.valueOf(walletId)};
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Account_CountItemsByGroupId)
                            , selectionArgs);

                    if (cursor != null && cursor.moveToFirst())
                        accountsCount = cursor.getInt(0);
                    closeCursor(cursor);

                    return accountsCount;
                } catch (Exception ex) {
                    String message = "AccountDAO - getCountItemsByGroupId : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Only returns the CREATE statement text from resources; nothing is executed here.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Account_CreateTable);
    }

    /**
     * Only returns the DROP statement text from resources; nothing is executed here.
     */
    public static String getDropTable() {
        return NivoApplication.getAppContext().getString(R.string.sql_Account_DropTable);
    }

    /**
     * Returns the first column of the max-order query for a parent id, or -1 when no row comes
     * back; the local is named accountsCount but holds that value.
     */
    public static int getMaxChildItemsOrder(final long parentAccountId) {
        return (int) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    int accountsCount = -1;
                    String[] selectionArgs = {String.valueOf(parentAccountId)};
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Account_MaxChildItemsOrder)
                            , selectionArgs);

                    if (cursor != null && cursor.moveToFirst())
                        accountsCount = cursor.getInt(0);
                    closeCursor(cursor);

                    return accountsCount;
                } catch (Exception ex) {
                    String message = "AccountDAO - getMaxChildItemsOrder : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Inserts with tracking on.
     */
    public static Account insert(Account  data, final boolean mustGenerateId) {
        return insert(data, mustGenerateId, true);
    }

    /**
     * Writes one account row and, with tracking on, upserts its document afterward, so a failed
     * SQL write never reaches CBLDataManager. When mustGenerateId is true, a fresh id from
     * DatabaseHelper.getNextTableId replaces the id on the passed object itself, and that same
     * object is returned. Exceptions are not caught here.
     */
    public static Account insert(final Account account, final boolean mustGenerateId, final boolean trackInsertEntity) {
        return (Account) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                Account content = account;
                String currentId = account.getAccountId();

                // Generate new Id, if required
                if (mustGenerateId) {
                    currentId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                    content.setAccountId(currentId);
                }
                // Positional arguments for the insert statement: the id first, then the fields in
                // the same order cursorToData reads them, with IsLocked written as 1 or 0.
                // Changing this order without changing the resource SQL would write values into
                // the wrong columns.
                String[] contentArray = new String[]{  String.valueOf(currentId)
                        , content.getAccountName()
                        , String.valueOf(content.getImageId())
                        , String.valueOf(content.getGroupId())
                        , String.valueOf(content.getParentAccountId())
                        , String.valueOf(content.getPredefinedType())
                        , String.valueOf(content.isLocked() ? 1 : 0)
                        , String.valueOf(content.getCreationOrder())
                        , String.valueOf(content.getWalletId())
                        , String.valueOf(content.getCreatedAt())
                        , String.valueOf(content.getUpdatedAt())
                        , content.getEditor()
                        , content.getEditorDeviceId()
                        , content.getTag()
                        , content.getRevId()
                };

                db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Account_Insert), contentArray);

                // The cloud id and properties are read after the id was set above.
                if (trackInsertEntity)
                    CBLDataManager.upsertDocument(content.getCloudId(), content.getProperties());

                return content;
            }
        });
    }

    /**
     * Inserts the list with tracking on.
     */
    public static List<Account> insert(List<Account>  dataList, final boolean mustGenerateId) {
        return insert(dataList, mustGenerateId, true);
    }

    /**
     * Inserts each account in list order, the same way as the single insert, and returns the same
     * list with any generated ids written into its items. This method opens no transaction itself.
     * A failure is logged and rethrown as a RuntimeException.
     */
    public static List<Account> insert(final List<Account> accounts, final boolean mustGenerateId, final boolean trackInsertEntity) {
        return (List<Account>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    for (Account item : accounts) {

                        Account content = item;
                        String currentId = item.getAccountId();

                        // Generate new Id, if required
                        if (mustGenerateId) {
                            currentId = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                            content.setAccountId(currentId);
                        }
                        // Same positional order as the single insert: the id, then the fields as
                        // cursorToData reads them.
                        String[] contentArray = new String[]{  String.valueOf(currentId)
                                , content.getAccountName()
                                , String.valueOf(content.getImageId())
                                , String.valueOf(content.getGroupId())
                                , String.valueOf(content.getParentAccountId())
                                , String.valueOf(content.getPredefinedType())
                                , String.valueOf(content.isLocked() ? 1 : 0)
                                , String.valueOf(content.getCreationOrder())
                                , String.valueOf(content.getWalletId())
                                , String.valueOf(content.getCreatedAt())
                                , String.valueOf(content.getUpdatedAt())
                                , content.getEditor()
                                , content.getEditorDeviceId()
                                , content.getTag()
                                , content.getRevId()
                        };

                        db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Account_Insert), contentArray);

                        if (trackInsertEntity)
                            CBLDataManager.upsertDocument(content.getCloudId(), content.getProperties());
                    }

                    return accounts;

                } catch (Exception ex) {
                    String message = "AccountDAO - insert : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * True only when the query's count is above 0; the -1 left by a missing row also gives false.
     */
    public static boolean isParent(final String accountId) {
        return (boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    int count = -1;
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext().getString(R.string.sql_Account_IsParent),
                            new String[]{String.valueOf(accountId)});

                    if (cursor != null && cursor.moveToFirst())
                        count = cursor.getInt(0);
                    closeCursor(cursor);

                    return count > 0;
                } catch (Exception ex) {
                    String message = "AccountDAO - isParent : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });
    }

    /**
     * Turns a cursor into a list. With loadChilds, each row is followed directly by its children
     * from selectAllChildren, which are also attached to the parent's getChildItems. Children are
     * loaded with loadChilds false, so only one level is expanded. Example: parent P with children
     * C1 and C2 gives [P, C1, C2], and P.getChildItems() holds C1 and C2. A null cursor gives an
     * empty list.
     */
    public static List<Account> manageCursor(Cursor cursor, boolean loadChilds) {
        List<Account> dataList = new ArrayList<Account>();

        if (cursor != null) {
            // On an empty cursor isAfterLast is true, so the loop body never runs.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Account data = cursorToData(cursor);
                dataList.add(data);
                if(loadChilds) {
                    // Each row costs one more query through executeQuery when children are loaded.
                    List<Account> childList = selectAllChildren(data.getAccountId());
                    if (childList.size() > 0) {
                        data.getChildItems().addAll(childList);
                        dataList.addAll(childList);
                    }
                }
                cursor.moveToNext();
            }
        }

        return dataList;
    }


    /**
     * Walks the cursor the same way as manageCursor but keeps only AccountId values; a null cursor
     * gives an empty list.
     */
    public static List<String> manageCursorId(Cursor cursor) {
        List<String> ids = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                ids.add(cursorToDataId(cursor));

                cursor.moveToNext();
            }
        }

        return ids;
    }

    /**
     * All accounts, with children expanded and no extra condition.
     */
    public static List<Account> selectAll() {
        return selectAll("");
    }

    public static List<Account> selectAll(final String query) {
        return selectAll(query, true);
    }

    /**
     * Builds the SQL from part1, then " And " plus the caller's condition when it is non-blank,
     * then a space and part2. The query must therefore be a bare condition that fits after part1.
     * Example: "GroupId = 3" gives part1 + " And GroupId = 3" + " " + part2. A null or blank query
     * adds nothing. The try wraps the executeQuery call itself.
     */
    public static List<Account> selectAll(final String query, final boolean loadChilds) {
        try {
            return (List<Account>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Account> run(SQLiteDatabase db) {
                    String selectAllSql = NivoApplication.getAppContext().getString(R.string.sql_Account_SelectAll_part1);
                    if(query != null &&query.trim().length() > 0) {
                        selectAllSql += " And " + query;
                    }
                    selectAllSql += " " + NivoApplication.getAppContext().getString(R.string.sql_Account_SelectAll_part2);
                    Cursor cur = db.rawQuery(selectAllSql, null);
                    List<Account> dataList = manageCursor(cur, loadChilds);
                    closeCursor(cur);

                    return dataList;
                }
            });
        } catch (Exception ex) {
            String message = "AccountDAO - selectAll : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Lists a wallet's accounts, excluding every id FilterHelper.getAllLockedAccounts returns for
     * it, and always passes true to manageCursor so children are expanded. The conditions are
     * added to the caller's filterGroup object itself, so it still holds them after the call.
     * Example: locked ids 7 and 9 add AccountId <> 7, AccountId <> 9 and then WalletId = walletId
     * before the filter string is read.
     */
    public static List<Account> selectAllBaseAccounts(final String walletId, final boolean loadChilds
            , final FilterGroup filterGroup) {
        try {
            return (List<Account>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Account> run(SQLiteDatabase db) {
                    List<String> accountsId = FilterHelper.getAllLockedAccounts(walletId, true);

                    for (String id : accountsId) {
                        // Each locked id becomes its own not-equal condition.
                        filterGroup.add(AccountDAO.Table.COLUMN_ID, "<>", id);
                    }

                    filterGroup.add(AccountDAO.Table.COLUMN_WALLET_ID, "=", walletId);

                    String selectAllSql = NivoApplication.getAppContext().getString(R.string.sql_Account_SelectAll_part1);

                    String filter = filterGroup.getFilterString();

                    // A blank filter leaves part1 and part2 joined by a single space.
                    if(filter != null && filter.trim().length() > 0) {
                        selectAllSql += " And " + filter;
                    }

                    selectAllSql += " " + NivoApplication.getAppContext().getString(R.string.sql_Account_SelectAll_part2);
                    Cursor cur = db.rawQuery(selectAllSql, null);
                    List<Account> dataList = manageCursor(cur, true);
                    closeCursor(cur);

                    return dataList;
                }
            });
        } catch (Exception ex) {
            String message = "AccountDAO - selectAll : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * A topX of 0 means no row limit.
     */
    public static List<Account> selectAllByWalletId(final boolean showAll, final String filterString,  String walletId) {
        return selectAllByWalletId(showAll, filterString, walletId, 0);
    }

    /**
     * Lists a wallet's accounts, binding filterString wrapped in % signs as the second argument.
     * With showAll true, only the query's rows are returned. With showAll false, loadChilds is
     * true, so each row is followed by its children.
     */
    public static List<Account> selectAllByWalletId(final boolean showAll, final String filterString,  final String walletId, final int topX) {
        try {
            return (List<Account>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Account> run(SQLiteDatabase db) {

                    String selectString = NivoApplication.getAppContext().getString(R.string.sql_Account_SelectAllByWalletId);

                    // Replaces the {topx} placeholder in the resource SQL with a LIMIT clause when
                    // topX is positive, and removes it otherwise. Example: topX 5 gives "LIMIT 5",
                    // while 0 or -1 gives "". The limit applies to the query's rows, so children
                    // added by manageCursor come on top of it.
                    String selectAllByGroupId = selectString
                            .replace("{topx}",  (topX > 0 ? "LIMIT " + topX : ""));

                    // The wallet id is the first bound argument and the wrapped filter the second;
                    // an empty filterString gives %%.
                    Cursor cur = db.rawQuery(selectAllByGroupId, new String[]{String.valueOf(walletId), "%" + filterString + "%"});
                    List<Account> dataList = manageCursor(cur, !showAll);
                    closeCursor(cur);

                    return dataList;
                }
            });
        } catch (Exception ex) {
            String message = "AccountDAO - selectAllByWalletId : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Lists a wallet's accounts of one predefined type, each followed by its children.
     */
    public static List<Account> selectAllByWalletIdAndPredefinedType(final String walletId, final long predefinedType) {
        try {
            return (List<Account>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Account> run(SQLiteDatabase db) {
                    Cursor c = db.rawQuery(NivoApplication.getAppContext()
                            .getString(R.string.sql_Account_SelectAllByWalletIdAndPredefinedType)
                            , new String[]{String.valueOf(walletId), String.valueOf(predefinedType)});

                    List<Account> dataList = manageCursor(c, true);
                    closeCursor(c);

                    return dataList;
                }
            });
        } catch (Exception ex) {
            String message = "AccountDAO - selectAllByWalletIdAndPredefinedType : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Lists the children of one parent; loadChilds is false, so their own children are not
     * expanded.
     */
    public static List<Account> selectAllChildren(final String parentAccountId) {
        try {
            return (List<Account>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Account> run(SQLiteDatabase db) {
                    String[] selectionArgs = {parentAccountId};
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext()
                            .getString(R.string.sql_Account_SelectAllChildren), selectionArgs);

                    List<Account> dataList = manageCursor(cursor, false);
                    closeCursor(cursor);

                    return dataList;
                }
            });
        } catch (Exception ex) {
            String message = "AccountDAO - selectAllChildren : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Runs the same children query as selectAllChildren but returns only the ids.
     */
    public static List<String> selectAllChildrenAccountIds(final String parentAccountId) {
        try {
            return (List<String>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<String> run(SQLiteDatabase db) {
                    String[] selectionArgs = {parentAccountId};
                    Cursor cursor = db.rawQuery(NivoApplication.getAppContext()
                            .getString(R.string.sql_Account_SelectAllChildren), selectionArgs);

                    List<String> ids = manageCursorId(cursor);
                    closeCursor(cursor);

                    return ids;
                }
            });
        } catch (Exception ex) {
            String message = "AccountDAO - selectAllChildren : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Returns the first row for the id, without children, or null when none matches.
     */
    public static Account selectByAccountID(final String Id) {
        Object data = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Account run(SQLiteDatabase db) {
                try {
                    String[] selectionArgs = {String.valueOf(Id)};
                    Cursor cur = db.rawQuery(NivoApplication.getAppContext()
                            .getString(R.string.sql_Account_SelectByAccountID), selectionArgs);
                    List<Account> accountList = manageCursor(cur, false);
                    closeCursor(cur);

                    // Without children the list holds only query rows, so index 0 is the first
                    // match.
                    return accountList.size() > 0 ? accountList.get(0) : null;
                } catch (Exception ex) {
                    String message = "AccountDAO - selectByAccountID : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }
            }
        });

        return data != null ? (Account) data : null;
    }

    /**
     * Lists a group without a text filter; the empty string becomes the bound pattern %%.
     */
    public static List<Account> selectByGroupId(final long groupId, final boolean showAll, final String walletId) {
        return selectByGroupId(groupId, showAll, walletId, "");
    }

    /**
     * Lists a wallet's accounts in one group. Arguments are bound as wallet id, group id, then
     * filterString wrapped in % signs, and that order must match the statement's placeholders.
     * showAll works as in selectAllByWalletId: false expands children.
     */
    public static List<Account> selectByGroupId(final long groupId, final boolean showAll, final String walletId, final String filterString) {
        try {
            return (List<Account>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Account> run(SQLiteDatabase db) {
                    Cursor c = db.rawQuery(NivoApplication.getAppContext()
                            .getString(R.string.sql_Account_SelectByGroupId)
                            , new String[]{String.valueOf(walletId), String.valueOf(groupId), "%" + filterString + "%"});
                    List<Account> dataList = manageCursor(c, !showAll);
                    closeCursor(c);

                    return dataList;
                }
            });
        } catch (Exception ex) {
            String message = "AccountDAO - selectByGroupId : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Uses the wallet that GlobalParams reports as active.
     */
    public static Account selectByPredefinedType(long predefinedType) {
       return selectByPredefinedType(GlobalParams.getActiveWallet().getWalletId(), predefinedType);
    }

    /**
     * Returns the first account of that type, or null. The list is built with children expanded,
     * but index 0 is always a row from the query itself, never an added child.
     */
    public static Account selectByPredefinedType(String walletId, long predefinedType) {
        List<Account> list = selectAllByWalletIdAndPredefinedType(walletId, predefinedType);

        if (list.size() == 0)
            return null;

        return list.get(0);
    }

    /**
     * Updates with tracking on.
     */
    public static Boolean update(Account  data) {
        return update(data, true);
    }

    /**
     * Rewrites every stored column of the row with this account's id, then upserts the document
     * when tracking is on. The id comes last in the argument array, so the statement must take it
     * as its final placeholder. The method returns true once the write finishes and does not check
     * whether a row matched. Any failure is logged and rethrown.
     */
    public static Boolean update(final Account  account, final boolean trackUpdateInfo) {
        return (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    String[] contentArray = new String[]{  account.getAccountName()
                            , String.valueOf(account.getImageId())
                            , String.valueOf(account.getGroupId())
                            , String.valueOf(account.getParentAccountId())
                            , String.valueOf(account.getPredefinedType())
                            , String.valueOf(account.isLocked() ? 1 : 0)
                            , String.valueOf(account.getCreationOrder())
                            , String.valueOf(account.getWalletId())
                            , String.valueOf(account.getCreatedAt())
                            , String.valueOf(account.getUpdatedAt())
                            , account.getEditor()
                            , account.getEditorDeviceId()
                            , account.getTag()
                            , account.getRevId()
                            , String.valueOf(account.getAccountId())
                    };

                    db.execSQL(NivoApplication.getAppContext().getString(R.string.sql_Account_Update), contentArray);

                    // Runs only after execSQL returned, so a failed write is not mirrored.
                    if (trackUpdateInfo)
                        CBLDataManager.upsertDocument(account.getCloudId(), account.getProperties());

                } catch (Exception ex) {
                    String message = "AccountDAO - update : " + ex.getMessage().toString();
                    L.e(message);
                    throw new RuntimeException(message);
                }

                return true;
            }
        });

    }

    /**
     * Copies the account's group, image and name into every transaction and budget whose AccountId
     * matches, saving each through its own DAO. Recurring transactions are matched on
     * AccTransactionAccountId and saved again with the same account id.
     */
    public static void updateAccountReferences (Account account) {
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.add("AccountId", "=", account.getAccountId());

        List<AccTransaction> accTransactions = AccTransactionDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < accTransactions.size(); i++) {
            AccTransaction tran = accTransactions.get(i);
            tran.setAccountGroupId(account.getGroupId());
            tran.setAccountImageId(account.getImageId());
            tran.setAccountName(account.getAccountName());

            AccTransactionDAO.update(tran);
        }

        // Cleared before each reuse, so the next query's filter string holds only the one
        // AccountId condition.
        filterGroup.clear();
        filterGroup.add("AccountId", "=", account.getAccountId());

        List<Budget> budgets = BudgetDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < budgets.size(); i++) {
            Budget budget = budgets.get(i);
            budget.setAccountGroupId(account.getGroupId());
            budget.setAccountImageId(account.getImageId());
            budget.setAccountName(account.getAccountName());

            BudgetDAO.update(budget);
        }

        filterGroup.clear();
        // Recurring transactions refer to the account through the AccTransactionAccountId column
        // instead.
        filterGroup.add("AccTransactionAccountId", "=", account.getAccountId());

        List<RecurringAccTransaction> recurringAccTransactions = RecurringAccTransactionDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < recurringAccTransactions.size(); i++) {
            RecurringAccTransaction recurring = recurringAccTransactions.get(i);
            recurring.setAccTransactionAccountId(account.getAccountId());

            RecurringAccTransactionDAO.update(recurring);
        }
    }

    /**
     * Moves or removes every record that referred to oldAccountId. When newAccountId names an
     * existing account, transactions and budgets take its id, group, image and name, and recurring
     * transactions take its id. When newAccountId is null, blank or matches no row, newAccount
     * stays null, and every referring transaction, budget and recurring transaction is deleted
     * instead.
     */
    public static void updateDeletedAccountReferences(String oldAccountId, String newAccountId) {
        Account newAccount = null;

        if(newAccountId != null && newAccountId.trim().length() > 0)
           newAccount = selectByAccountID(newAccountId);

        FilterGroup filterGroup = new FilterGroup();
        filterGroup.add("AccountId", "=", oldAccountId);

        List<AccTransaction> accTransactions = AccTransactionDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < accTransactions.size(); i++) {
            AccTransaction tran = accTransactions.get(i);

            // The single lookup above decides, for every record, between deleting and reassigning.
            if(newAccount == null) {
                AccTransactionDAO.deleteById(tran.getAccTransactionId());
            }
            else {
                tran.setAccountId(newAccount.getAccountId());
                tran.setAccountGroupId(newAccount.getGroupId());
                tran.setAccountImageId(newAccount.getImageId());
                tran.setAccountName(newAccount.getAccountName());

                AccTransactionDAO.update(tran);
            }
        }

        filterGroup.clear();
        filterGroup.add("AccountId", "=", oldAccountId);

        List<Budget> budgets = BudgetDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < budgets.size(); i++) {
            Budget budget = budgets.get(i);

            if(newAccount == null) {
                BudgetDAO.deleteById(budget.getBudgetId());
            }
            else {
                budget.setAccountId(newAccount.getAccountId());
                budget.setAccountGroupId(newAccount.getGroupId());
                budget.setAccountImageId(newAccount.getImageId());
                budget.setAccountName(newAccount.getAccountName());

                BudgetDAO.update(budget);
            }
        }

        filterGroup.clear();
        filterGroup.add("AccTransactionAccountId", "=", oldAccountId);

        List<RecurringAccTransaction> recurringAccTransactions = RecurringAccTransactionDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < recurringAccTransactions.size(); i++) {
            RecurringAccTransaction recurring = recurringAccTransactions.get(i);

            if(newAccount == null) {
                RecurringAccTransactionDAO.deleteById(recurring.getRecurringAccTransactionId());
            }
            else {
                recurring.setAccTransactionAccountId(newAccount.getAccountId());

                RecurringAccTransactionDAO.update(recurring);
            }
        }
    }

    /**
     * Applies an incoming document to the local table. Only properties with an "_id" key are
     * handled: the account is rebuilt from them and the cloud id, its row is deleted, and a new
     * row is inserted that keeps the rebuilt id. Both steps run with tracking off, so no document
     * is deleted or upserted in return. Returns false and changes nothing when "_id" is absent.
     */
    public static boolean upsertCouchEntity(Map<String, Object> properties, String cloudId) {

        if (properties.containsKey("_id")) {
            Account entity = new Account();
            entity.setProperties(properties, cloudId);

            // Delete Old Item
            deleteById(entity.getAccountId(), false);

            // Insert new one
            insert(entity, false, false);

            return true;
        }

        return false;
    }
}
