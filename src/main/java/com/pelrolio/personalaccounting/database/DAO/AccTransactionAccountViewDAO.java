/*
 * Loads per-account transaction totals and arranges them into parent accounts carrying their child
 * accounts. selectAccountMasterView builds its SQL from two string resources with the caller's
 * filter between them and runs it through NivoDatabaseManager's executor. manageCursor and
 * cursorToData turn each row into a model, and cursorToData also looks up the account for its
 * parent id and fallback image. Rows are then split into parents and children, children are
 * attached to matching parents, and the parents are sorted by amount. Every failure is logged and
 * rethrown as a RuntimeException that carries only the message text.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;
import com.pelrolio.personalaccounting.database.model.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccTransactionAccountViewDAO {
    /**
     * Column names the SQL resources return. AccountId and AccountImageId must be present because
     * cursorToData reads them before any missing-column check. The other columns fall back to
     * empty or zero when absent.
     */
    public interface Table {
        String COLUMN_ID = "AccTransactionId";
        String COLUMN_AMOUNT = "Amount";
        String COLUMN_ACCOUNT_NAME = "AccountName";
        String COLUMN_ACCOUNT_ID = "AccountId";
        String COLUMN_ACCOUNT_IMAGE_ID = "AccountImageId";
        String COLUMN_ACCOUNT_GROUP_ID = "AccountGroupId";
    }

    /**
     * A null cursor is ignored. A failure while closing is logged and rethrown unchecked.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            String message = "AccTransactionAccountViewDAO - closeCursor : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Reads the row at the cursor's current position without moving it. The account lookup
     * supplies the parent id, which stays empty when no account is found. It also supplies the
     * image when the row's own image is blank or only whitespace.
     */
    public static AccTransactionViewByAccount cursorToData(Cursor cursor) {
        int accountIdColIndex = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_ID);
        int accountNameColIndex = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_NAME);
        int imageIdColIndex = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_IMAGE_ID);
        int amountColIndex = cursor.getColumnIndex(Table.COLUMN_AMOUNT);
        int accountGroupIdIndex = cursor.getColumnIndex(Table.COLUMN_ACCOUNT_GROUP_ID);
        String parentAcountId = "";
        String imageId = cursor.getString(imageIdColIndex);
        Account account = AccountDAO.selectByAccountID(cursor.getString(accountIdColIndex));
        if (account != null) {
            parentAcountId=account.getParentAccountId();
            if (imageId.trim().equals("")) {
                imageId = account.getImageId();
            }
        }
        AccTransactionViewByAccount data = new AccTransactionViewByAccount(
                accountIdColIndex == -1 ? "" : cursor.getString(accountIdColIndex),
                parentAcountId,
                accountNameColIndex == -1 ? "" : cursor.getString(accountNameColIndex),
                imageIdColIndex == -1 ? "" : imageId,
                accountGroupIdIndex == -1 ? 0 : cursor.getLong(accountGroupIdIndex),
                amountColIndex == -1 ? 0 : cursor.getDouble(amountColIndex));
        return data;
    }

    /**
     * Walks from the first row until past the last, so both a null cursor and an empty one give an
     * empty list. The caller stays responsible for closing the cursor.
     */
    public static List<AccTransactionViewByAccount> manageCursor(Cursor cursor) {
        List<AccTransactionViewByAccount> result = new ArrayList<>();
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    AccTransactionViewByAccount data = cursorToData(cursor);
                    result.add(data);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            String message = "AccTransactionAccountViewDAO - manageCursor : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
        return result;
    }

    /**
     * query is appended after the first SQL part with " And ", so it must be a bare condition such
     * as PieChartLibrary's filter string. A null or blank query adds nothing. The returned list
     * holds only parent entries; children are reachable through them.
     */
    public static List<AccTransactionViewByAccount> selectAccountMasterView(final String query) {
        List<AccTransactionViewByAccount> result;
        try {
            result = (List<AccTransactionViewByAccount>) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<AccTransactionViewByAccount> run(SQLiteDatabase database) {
                    String selectQuery = NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByAccountMasterView);
                    if (query != null && query.trim().length() > 0) {
                        selectQuery += " And " + query;
                    }
                    selectQuery += " " + NivoApplication.getAppContext().getString(R.string.sql_AccTransaction_SelectByAccountMasterView_Part2);
                    // No bind arguments are used, so every value reaches the SQL through the
                    // concatenated filter string.
                    Cursor cursor = database.rawQuery(selectQuery, null);
                    List<AccTransactionViewByAccount> result = manageCursor(cursor);
                    AccTransactionAccountViewDAO.closeCursor(cursor);

                    List<AccTransactionViewByAccount> parents=new ArrayList<>();
                    List<AccTransactionViewByAccount> children=new ArrayList<>();
                    for (AccTransactionViewByAccount data : result){
                        // A null or empty parent id marks a top-level row.
                        if(data.getParentAccountId()==null || data.getParentAccountId().length()<=0){
                            parents.add(data);
                        }else{
                            children.add(data);
                        }
                    }

                    // attach children to their parent, loading the parent account when it has no row of its own
                    for (AccTransactionViewByAccount data:children){
                        boolean isAdded=false;
                        // Every parent with a matching id receives the child, so duplicate parent
                        // rows would each get a copy of the reference.
                        for (AccTransactionViewByAccount parent:parents){
                            if(parent.getAccountId().equals(data.getParentAccountId())){
                                isAdded=true;
                                parent.addChild(data);
                            }
                        }
                        // Example: a child sits under account P, which has no transaction row of
                        // its own. P is loaded, given amount 0.0 and the child, and appended to
                        // parents. A later child of P then finds this new entry in the loop above.
                        // If the lookup returns null, the child is dropped from the result.
                        if(!isAdded){
                            Account account = AccountDAO.selectByAccountID(data.getParentAccountId());
                            if(account!=null){
                                AccTransactionViewByAccount parent=new AccTransactionViewByAccount(account.getAccountId(),
                                        account.getParentAccountId(),
                                        account.getAccountName(),
                                        account.getImageId(),
                                        account.getGroupId(),
                                        0.0);
                                parent.addChild(data);
                                parents.add(parent);
                            }
                        }
                    }

                    // Sorts ascending by getAmount. For example, parents with amounts 300, 0.0 and
                    // 120 end up in the order 0.0, 120, 300.
                    Collections.sort(parents,(d1, d2)->Double.valueOf(d1.getAmount()).compareTo(d2.getAmount()));

                    return parents;
                }
            });
        } catch (Exception ex) {
            String message = "AccTransactionAccountViewDAO - selectAll : " + ex.getMessage().toString();
            L.e(message);
            throw new RuntimeException(message);
        }
        return result;
    }

}
