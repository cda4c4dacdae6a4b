/*
 * Exercises the local half of cloud sync against Couchbase Lite, with no replication. DAO inserts
 * with tracking turned on write one document per row and record the document's revision on the
 * SQLite row. LocalDatabasesSyncManager.syncCBLDataToSQL then copies documents back into SQLite.
 * To act as changes replicated from another device, the tests edit documents directly with
 * putProperties and then run the CBL-to-SQL pass. They check that the transaction is not
 * duplicated, that an edited installment payment keeps its installment paid, that recurring
 * documents keep their people and stuff names, and that an ownerless wallet stays writable.
 */
package com.pelrolio.personalaccounting.database.couch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.couchbase.lite.Document;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.RecurringAccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.LocalDatabasesSyncManager;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;
import com.pelrolio.personalaccounting.database.model.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Cloud sync, local part: a transaction saved with cloud tracking, as the screens save it, is copied
 * into the Couchbase Lite database "acc" and its revision is recorded on the SQLite row; the
 * CBL-to-SQL pass then finds both in step. No replication, no server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalCloudCopyTest {

    @Test
    public void trackedTransactionLandsAsDocumentAndSyncsBackInStep() throws Exception {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2);
        // A positional constructor: account, group, the date 1405/01/01, note lunch, amount 1500
        // and the wallet. The other fields are empty or zero.
        AccTransaction transaction = new AccTransaction("", food.getAccountId(), food.getAccountName(), "ic",
                food.getGroupId(), "1405/01/01", 1L, "lunch", 1500, "", "", 0L,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, false, "", wallet.getWalletId(),
                wallet.getWalletName(), 0L, 0L, "ed", "dev", "");
        // true turns on cloud tracking, which gives the transaction the cloud id used as the
        // document id below.
        AccTransactionDAO.insert(transaction, true);

        // getExistingDocument returns null when no such document exists, so the non-null check
        // proves the copy was written.
        Document doc = CBLDatabaseManager.getDatabaseInstance().getExistingDocument(transaction.getCloudId());
        assertNotNull(doc);
        assertEquals("AccTransaction", doc.getProperty("EntityType"));
        // The document holds the signed amount, so 1500 appears as -1500.0. Casting to Number
        // accepts whichever numeric type the property comes back as.
        assertEquals(-1500.0, ((Number) doc.getProperty("Amount")).doubleValue(), 0.001);
        // The SQLite row stores the document's current revision id, so the two start out in step.
        assertEquals(doc.getCurrentRevisionId(),
                AccTransactionDAO.selectByTransactionID(transaction.getAccTransactionId()).getRevId());

        // After the pass, the sync-completed flag is set and there is still exactly one
        // transaction, so the document was not copied in a second time.
        LocalDatabasesSyncManager.getInstance().syncCBLDataToSQL(false);
        assertTrue(GlobalParams.isCouchSyncCompleted());
        assertEquals(1, AccTransactionDAO.selectAll().size());

        // A paid installment's payment, edited on another device and replicated here, leaves the installment paid.
        Installment installment = InstallmentDAO.insert(new Installment("", 1L, "1405/01/01", 3000, 3000, 0, "loan", "", 1,
                wallet.getWalletId(), wallet.getWalletName(), 1, "", "", 0L, 0L, "ed", "dev"), true, true);
        // The payment carries the installment's id among its positional fields, and its amount of
        // 3000 matches the installment.
        AccTransaction payment = new AccTransaction("", food.getAccountId(), food.getAccountName(), "ic",
                food.getGroupId(), "1405/01/01", 1L, "installment", 3000, "", "", 0L,
                "", "", "", "", "", "", "", "", "", "", installment.getInstallmentId(), "", "", "", 0, false, "", wallet.getWalletId(),
                wallet.getWalletName(), 0L, 0L, "ed", "dev", "");
        AccTransactionDAO.insert(payment, true);
        Document paymentDoc = CBLDatabaseManager.getDatabaseInstance().getExistingDocument(payment.getCloudId());
        // The copied map keeps the current _rev property, which putProperties needs in order to
        // save a new revision.
        Map<String, Object> edited = new HashMap<>(paymentDoc.getProperties());
        edited.put("Note", "edited");
        paymentDoc.putProperties(edited);
        // The document's revision now differs from the one recorded on the SQLite row, and the
        // pass carries the edited note across.
        LocalDatabasesSyncManager.getInstance().syncCBLDataToSQL(false);
        assertEquals("edited", AccTransactionDAO.selectByTransactionID(payment.getAccTransactionId()).getNote());
        // The status stays 1 and the paid amount stays 3000, neither reset nor doubled to 6000 by
        // the re-synced payment.
        assertEquals(1, InstallmentDAO.selectById(installment.getInstallmentId()).getPaymentStatus());
        assertEquals(3000, InstallmentDAO.selectById(installment.getInstallmentId()).getPaidAmount(), 0.001);
    }

    @Test
    public void recurringTransactionDocumentKeepsItsPeopleAndStuffNames() throws Exception {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account rent = Fixtures.account(wallet, "Rent", 2);
        // A positional constructor with account Rent, amount 9000.0, and people and stuff names
        // set among otherwise empty fields.
        RecurringAccTransaction recurring = new RecurringAccTransaction("", 2, 1L, 0L, "1405/01/01", "", 1,
                0, 0, "", rent.getAccountId(), 9000.0, "rent", 0, 1L, 0, "", "", "", "7", "",
                "", "", "Sara", "", "Flat", wallet.getWalletId(), 0, 0, "", "", "", "");
        RecurringAccTransactionDAO.insert(recurring, true);

        Document doc = CBLDatabaseManager.getDatabaseInstance().getExistingDocument(recurring.getCloudId());
        assertEquals("Sara", doc.getProperty("PeopleName"));
        assertEquals("Flat", doc.getProperty("StuffName"));
    }

    @Test
    public void aWalletDocumentWithNoOwnerStaysWritable() throws Exception {
        Fixtures.activatedUserWithWallet("Home");
        // The wallet is inserted with tracking, so it has a document that can then be edited.
        Wallet trip = WalletDAO.insert(new Wallet("", "Trip", "ic", 1L, "0", "", 0L, 0L, "ed", "dev", "", "", "", ""), true, true);
        Document doc = CBLDatabaseManager.getDatabaseInstance().getExistingDocument(trip.getCloudId());
        Map<String, Object> edited = new HashMap<>(doc.getProperties());
        edited.remove("Owner"); // as a wallet written with no owner arrives
        doc.putProperties(edited);
        // user-1 must still have write privilege on the wallet after the pass, although its
        // document names no owner.
        LocalDatabasesSyncManager.getInstance().syncCBLDataToSQL(false);
        assertTrue(WalletDAO.selectByWalletID(trip.getWalletId()).hasWritePrivilege("user-1"));
    }
}
