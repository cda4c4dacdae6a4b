/*
 * Copies data both ways between the SQLite tables and a Couchbase Lite store. CBLToSQLTask walks
 * each entity type's documents, deleting removed ones from SQL and upserting those whose revision
 * differs from the one SQL holds. SQLToCBLTask stamps owner info on every entity table, then hands
 * each entity list to CBLDataManager.upsertDocument under its cloud id. ContactInSQLToCBLTask
 * pushes contacts only. Each direction has a volatile busy flag that the async entry points test
 * and set under the instance lock, so a second async request returns early. The tasks post a
 * LocalSyncEvent on the default EventBus when they finish.
 */
package com.pelrolio.personalaccounting.database;

import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.event.LocalSyncEvent;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.CommonDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.LoanDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.DAO.SavingDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.couch.CBLDataManager;
import com.pelrolio.personalaccounting.database.couch.CBLQueries;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Loan;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Saving;
import com.pelrolio.personalaccounting.database.model.Wallet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LocalDatabasesSyncManager {
    /**
     * Assigned on the first getInstance call. The busy flags are fields of this object, so the
     * guards in the sync methods only hold between callers that share this one instance.
     */
    public static LocalDatabasesSyncManager instance;
    /**
     * Read from other threads, hence volatile. The async entry points test and set these under
     * synchronized (this), and each task sets its flag again on start, so synchronous runs are
     * visible to others too.
     */
    public volatile boolean isExecutingCBLToSQL = false;
    public volatile boolean isExecutingSQLToCBL = false;
    /**
     * Separate flag for the contacts-only push. That push is also refused while a full SQL-to-CBL
     * push runs, since the full push uploads contacts as well.
     */
    private volatile boolean isExecutingContactInSQLToCBL = false;

    public static LocalDatabasesSyncManager getInstance() {
        if (instance == null)
            instance = new LocalDatabasesSyncManager();

        return instance;
    }

    /**
     * With async true the flag is set before the thread starts, so a second call made in between
     * sees it and returns. With async false the task runs on the calling thread with no busy
     * check, even while an async run is under way.
     */
    public void syncCBLDataToSQL(boolean async) {
        if (async) {
            synchronized (this) {
                if (isExecutingCBLToSQL)
                    return;

                isExecutingCBLToSQL = true;
            }
            new Thread(new CBLToSQLTask()).start();
        } else {
            new CBLToSQLTask().run();
        }
    }

    /**
     * Sets only its own flag, not isExecutingSQLToCBL, so syncSQLDataToCBL can still start while
     * this push runs.
     */
    public void syncContactInSQLDataToCBL(boolean async) {
        if (async) {
            synchronized (this) {
                if (isExecutingSQLToCBL || isExecutingContactInSQLToCBL)
                    return;

                isExecutingContactInSQLToCBL = true;
            }
            Thread t = new Thread(new ContactInSQLToCBLTask());
            t.start();
        } else {
            new ContactInSQLToCBLTask().run();
        }
    }

    /**
     * Returns early only when another full push is flagged, not while the contacts-only push runs.
     */
    public void syncSQLDataToCBL(boolean async) {
        if (async) {
            synchronized (this) {
                if (isExecutingSQLToCBL)
                    return;

                isExecutingSQLToCBL = true;
            }
            new Thread(new SQLToCBLTask()).start();
        } else {
            new SQLToCBLTask().run();
        }
    }

    /**
     * Each update*ToCBL method reads all rows through its DAO and passes each row's properties to
     * CBLDataManager.upsertDocument under that row's cloud id. An empty table uploads nothing.
     */
    public void updateAccTransactionsToCBL() {
        List<AccTransaction> list = AccTransactionDAO.selectAll();
        for (int i = 0; i < list.size(); i++)
            CBLDataManager.upsertDocument(list.get(i).getCloudId(), list.get(i).getProperties());
    }

    public void updateAccountsToCBL() {
        List<Account> list = AccountDAO.selectAll();
        for (int i = 0; i < list.size(); i++)
            CBLDataManager.upsertDocument(list.get(i).getCloudId(), list.get(i).getProperties());
    }

    public void updateBanksToCBL() {
        List<Bank> list = BankDAO.selectAll();
        for (int i = 0; i < list.size(); i++)
            CBLDataManager.upsertDocument(list.get(i).getCloudId(), list.get(i).getProperties());
    }

    public void updateBudgetsToCBL() {
        List<Budget> list = BudgetDAO.selectAll();
        for (int i = 0; i < list.size(); i++)
            CBLDataManager.upsertDocument(list.get(i).getCloudId(), list.get(i).getProperties());
    }

    public void updateChequesToCBL() {
        List<Cheque> list = ChequeDAO.selectAll();
        for (int i = 0; i < list.size(); i++)
            CBLDataManager.upsertDocument(list.get(i).getCloudId(), list.get(i).getProperties());
    }

    public void updateContactsToCBL() {
        List<Contact> list = ContactDAO.selectAll();
        for (int i = 0; i < list.size(); i++)
            CBLDataManager.upsertDocument(list.get(i).getCloudId(), list.get(i).getProperties());
    }

    /**
     * Runs one UPDATE per entity table, built from the sql_upg_update_local_data_owner_info string
     * resource with tbl_name replaced by the table name. Its placeholders take the cloud email and
     * installation id. For Contact, UserId and ProfileId assignments are appended to the end of
     * that SQL and their two values are bound after the first two. The resource's text must
     * therefore end inside its SET list, and its ? count must match the array.
     */
    public void updateEntityTablesEditorAndEditorDeviceId() {
        List<String> tableNameList = GlobalParams.getDBEntityTablesName();
        for (int i = 0; i < tableNameList.size(); i++) {
            final String tblName = tableNameList.get(i);
            NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public Object run(SQLiteDatabase db) {
                    try {
                        Object[] parms = new Object[]{GlobalParams.getCloudUserEmail(), GlobalParams.getInstallationID()};
                        if (tblName.equals("Contact"))
                            parms = new Object[]{GlobalParams.getCloudUserEmail(), GlobalParams.getInstallationID(), GlobalParams.getCloudUserId(), GlobalParams.getCloudProfileId()};

                        String sql = NivoApplication.getAppContext().getString(R.string.sql_upg_update_local_data_owner_info);
                        sql = sql.replace("tbl_name", tblName);
                        if (tblName.equals("Contact")) {
                            sql += " , UserId = ?, ProfileId = ? ";
                        }
                        db.execSQL(sql, parms);
                        return true;
                    } catch (Exception ex) {
                        AnalyticsTrackHelper.trackException("CloudHelper.transferSQLDataToCBL()", ex);
                        String exMsg = "Update " + tblName + " Editor And EditorDeviceId : " + ex.getMessage().toString();
                        L.e(exMsg);
                        throw new RuntimeException(exMsg);
                    }
                }
            });
        }
    }

    public void updateInstallmentsToCBL() {
        List<Installment> list = InstallmentDAO.selectAll();
        for (int i = 0; i < list.size(); i++)
            CBLDataManager.upsertDocument(list.get(i).getCloudId(), list.get(i).getProperties());
    }

    public void updateLoansToCBL() {
        List<Loan> list = LoanDAO.selectAll();
        for (int i = 0; i < list.size(); i++)
            CBLDataManager.upsertDocument(list.get(i).getCloudId(), list.get(i).getProperties());
    }

    public void updateProjectsToCBL() {
        List<Project> list = ProjectDAO.selectAll();
        for (int i = 0; i < list.size(); i++)
            CBLDataManager.upsertDocument(list.get(i).getCloudId(), list.get(i).getProperties());
    }

    public void updateSavingsToCBL() {
        List<Saving> list = SavingDAO.selectAll();
        for (int i = 0; i < list.size(); i++)
            CBLDataManager.upsertDocument(list.get(i).getCloudId(), list.get(i).getProperties());
    }

    public void updateWalletsToCBL() {
        // The wallet owner is set to the current cloud user id before the rows are read, so the
        // read sees the updated values.
        WalletDAO.updateWalletsOwner(GlobalParams.getCloudUserId(), false);
        List<Wallet> list = WalletDAO.selectAll();
        for (int i = 0; i < list.size(); i++)
            CBLDataManager.upsertDocument(list.get(i).getCloudId(), list.get(i).getProperties());
    }

    public class CBLToSQLTask implements Runnable {
        @Override
        public void run() {
            // Set again here because the synchronous path in syncCBLDataToSQL does not set it.
            // Table names and id columns come from two parallel lists paired by index, so both
            // must keep the same length and order.
            isExecutingCBLToSQL = true;

            List<String> entityTblNames = GlobalParams.getDBEntityTablesName();
            List<String> entityTblIds = GlobalParams.getDBEntityTablesId();
            boolean syncCompleted = true;
            for (int i = 0; i < entityTblNames.size(); i++) {
                String tblName = entityTblNames.get(i);
                String tblId = entityTblIds.get(i);

                Query query = CBLQueries.getQueryByEntityType("acc", tblName);
                // Makes the query return deleted documents too, which is how deletions reach SQL.
                query.setIncludeDeleted(true);

                // Maps each document key to the revision id SQL last stored for this table.
                // Documents SQL already holds at the same revision are skipped.
                HashMap<String, String> dicSqlValues = CommonDAO.getKeyAndRevIdPairs(tblName, tblId);

                try {
                    QueryEnumerator result = query.run();

                    for (int j = 0; j < result.getCount(); ++j) {
                        QueryRow row = result.getRow(j);
                        Document doc = row.getDocument();
                        String docKey = doc.getId();
                        String docRevId = row.getDocumentRevisionId();
                        boolean isDeleted = doc.isDeleted();
                        Map<String, Object> docProperties = doc.getProperties();

                        try {
                            // && binds tighter than ||, so this reads: isDeleted, or (_removed is
                            // present and its text is "true"). A Boolean true passes as well,
                            // since its toString is "true".
                            if (isDeleted || docProperties.containsKey("_removed") && docProperties.get("_removed").toString().equals("true")) // doc is marked to delete
                            {
                                // items[1] is the tag: "acc+Wallet+..." deletes from the Wallet
                                // entity. An id with no separator throws
                                // ArrayIndexOutOfBoundsException, which the catch below turns into
                                // a failure for that one document.
                                String[] items = docKey.split("\\+"); // prefix + collection tag + GUID
                                CommonDAO.deleteEntityByEntityType(docKey, items[1]);
                            } else if (!dicSqlValues.containsKey(docKey) || !dicSqlValues.get(docKey).equals(docRevId)) // doc is modified, insert/edit it to sql
                            {
                                // Reached when SQL lacks the key or holds another revision. The
                                // call sits left of &&, so it still runs after an earlier failure
                                // has made syncCompleted false, and one failed upsert marks the
                                // whole sync incomplete while later documents are still processed.
                                syncCompleted = CommonDAO.upsertEntityIntoSql(doc) && syncCompleted;
                            }
                        } catch (Exception ex) {
                            syncCompleted = false;
                            AnalyticsTrackHelper.trackException("CBLToSQLTask.transferCBLDataToSql", ex);
                        }
                    }
                } catch (CouchbaseLiteException ex) {
                    // A failed query for one table marks the sync incomplete, but the loop goes on
                    // to the next table.
                    syncCompleted = false;
                    AnalyticsTrackHelper.trackException("CBLToSQLTask.transferCBLDataToSql", ex);
                }
            }

            GlobalParams.setCouchSyncCompleted(syncCompleted);
            // Cleared before the event is posted, so a listener can start another sync straight
            // away.
            isExecutingCBLToSQL = false;
            EventBus.getDefault().post(new LocalSyncEvent(LocalSyncEvent.LocalSyncType.CBLToSQL, syncCompleted));
        }
    }

    public class ContactInSQLToCBLTask implements Runnable {
        @Override
        public void run() {
            isExecutingContactInSQLToCBL = true;
            updateContactsToCBL();
            // Always reports success, since updateContactsToCBL returns no result. The flag is
            // cleared only after the event is posted.
            EventBus.getDefault().post(new LocalSyncEvent(LocalSyncEvent.LocalSyncType.SQLToCBL, true));
            isExecutingContactInSQLToCBL = false;
        }
    }

    public class SQLToCBLTask implements Runnable {
        @Override
        public void run() {
            isExecutingSQLToCBL = true;
            // The finally clears the flag even when a step throws, but the success event is posted
            // only after every step has finished. Owner info is stamped on all tables first, so
            // the uploads that follow read the updated rows.
            try {
                updateEntityTablesEditorAndEditorDeviceId();
                updateAccTransactionsToCBL();
                updateContactsToCBL();
                updateAccountsToCBL();
                updateBanksToCBL();
                updateProjectsToCBL();
                updateSavingsToCBL();
                updateBudgetsToCBL();
                updateChequesToCBL();
                updateLoansToCBL();
                updateInstallmentsToCBL();
                updateWalletsToCBL();
                EventBus.getDefault().post(new LocalSyncEvent(LocalSyncEvent.LocalSyncType.SQLToCBL, true));
            } finally {
                isExecutingSQLToCBL = false;
            }
        }
    }
}
