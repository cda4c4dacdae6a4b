/*
 * Keeps contacts in a local SQLite table, mirrors them to a Couchbase Lite store, and keeps the
 * people references in transactions, cheques and recurring transactions in step with them. Each
 * database step runs as an IQueryExecutor callback passed to NivoDatabaseManager.executeQuery. The
 * SQL text comes from string resources, and manageCursor with the two cursorTo readers turns rows
 * into Contact objects. Wallet, merge, bank account and bank card ids are stored as
 * semicolon-joined text: the write methods join them and cursorToData splits them back. Write
 * methods take an updateCloud flag that decides whether the Couchbase copy is upserted or deleted
 * too. Deleting, renaming and merging a contact rewrite the PeopleIds and PeopleName strings of
 * records that mention it, looking up each remaining id again with selectByContactID.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.IQueryExecutor;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLDataManager;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.StringHelper;

/**
 * Has only static members and no fields, so every call reads or writes the database directly and
 * nothing is cached between calls.
 */
public class ContactDAO {

    /**
     * The table layout lives in this string resource, so a column change must be made there, in
     * Table, in the cursor readers and in the bind arrays of insert and update together.
     */
    public static String getCreateTable() {
        return NivoApplication.getAppContext()
                .getString(R.string.sql_Contact_CreateTable);
    }

    /**
     * Like the create statement, the drop statement is read from string resources at call time, so
     * an application context must already be available.
     */
    public static String getDropTable() {
        return NivoApplication.getAppContext()
                .getString(R.string.sql_Contact_DropTable);
    }

    /**
     * Column names used by the cursor readers and by the filters in this class. The audit columns
     * CreatedAt, UpdatedAt, Editor, EditorDeviceId, Tag and RevId have no constants here and are
     * read by literal name.
     */
    public interface Table {
        String TABLE_NAME = "Contact";
        String COLUMN_ID = "ContactId";
        String COLUMN_PHONE_CONTACT_ID = "PhoneContactId";
        String COLUMN_DISPLAY_NAME = "DisplayName";
        String COLUMN_PHONES = "Phones";
        String COLUMN_EMAILS = "Emails";
        String COLUMN_IMAGE_URI = "ImageUri";
        String COLUMN_NOTE = "Note";
        String COLUMN_USED_IN_CHEQUE = "UsedInCheque";
        String COLUMN_USED_IN_TRANSACTION = "UsedInTransaction";
        String COLUMN_PROFILE_ID = "ProfileId";
        String COLUMN_USER_ID = "UserId";
        String COLUMN_WALLET_IDS = "WalletIds";
        String COLUMN_BANK_ACCOUNTS = "BankAccounts";
        String COLUMN_BANK_CARDS = "BankCards";
        String COLUMN_MERGE_IDS = "MergeIds";
        /**
         * Holds the reminder time as a long. Insert and update create a reminder only when this
         * value is nonzero, so zero means no reminder.
         */
        String COLUMN_REMINDER_GE_DATE = "ReminderGeDate";
    }

    /**
     * A null cursor is accepted and ignored. If close itself throws, the error is rethrown as a
     * RuntimeException whose message starts with ContactDAO - closeCursor.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception ex) {
            String errorMsg = "ContactDAO - closeCursor : " + ex.getMessage().toString();
            L.e(errorMsg);
            throw new RuntimeException(errorMsg);
        }
    }

    /**
     * Builds a full Contact from the row the cursor is on, so the caller must have positioned the
     * cursor on a row. The query must also return every column looked up here, since a missing
     * column gives index -1 and the read fails.
     */
    public static Contact cursorToData(Cursor cursor) {

        int idIndex = cursor.getColumnIndex(Table.COLUMN_ID);
        int phonContactIdIndex = cursor.getColumnIndex(Table.COLUMN_PHONE_CONTACT_ID);
        int displayNameIndex = cursor.getColumnIndex(Table.COLUMN_DISPLAY_NAME);
        int userIdIndex = cursor.getColumnIndex(Table.COLUMN_USER_ID);
        int profileIdIndex = cursor.getColumnIndex(Table.COLUMN_PROFILE_ID);
        int usedInTransactionIndex = cursor.getColumnIndex(Table.COLUMN_USED_IN_TRANSACTION);
        int phonesIndex = cursor.getColumnIndex(Table.COLUMN_PHONES);
        int emailsIndex = cursor.getColumnIndex(Table.COLUMN_EMAILS);
        int imageUriIndex = cursor.getColumnIndex(Table.COLUMN_IMAGE_URI);
        int usedInChequeIndex = cursor.getColumnIndex(Table.COLUMN_USED_IN_CHEQUE);
        int walletIdsIndex = cursor.getColumnIndex(Table.COLUMN_WALLET_IDS);
        int mergeIdsIndex = cursor.getColumnIndex(Table.COLUMN_MERGE_IDS);
        int reminderGeDateIndex = cursor.getColumnIndex(Table.COLUMN_REMINDER_GE_DATE);
        int noteIndex = cursor.getColumnIndex(Table.COLUMN_NOTE);
        int bankAccountsIndex = cursor.getColumnIndex(Table.COLUMN_BANK_ACCOUNTS);
        int bankCardsIndex = cursor.getColumnIndex(Table.COLUMN_BANK_CARDS);
        // The audit and revision columns are looked up by literal name because Table declares no
        // constants for them.
        int createdAtIndex = cursor.getColumnIndex("CreatedAt");
        int updatedAtIndex = cursor.getColumnIndex("UpdatedAt");
        int editorIndex = cursor.getColumnIndex("Editor");
        int editorDeviceIdIndex = cursor.getColumnIndex("EditorDeviceId");
        int tagIndex = cursor.getColumnIndex("Tag");
        int revIdIndex = cursor.getColumnIndex("RevId");

        // Each id-list column is split on semicolons and then stripped of empty entries. For
        // example a;;b gives [a, b], and an empty column gives an empty list. These four columns
        // must hold non-null text, because split is called on them directly.
        String WalletIdString = cursor.getString(walletIdsIndex);
        List<String> WalletIds = Arrays.asList(WalletIdString.split(";"));
        // Arrays.asList returns a fixed-size list whose removeAll throws as soon as it finds a
        // match, so the list is copied into an ArrayList before empty entries are removed.
        WalletIds = new ArrayList<>(WalletIds);
        WalletIds.removeAll(Collections.singleton(null));
        WalletIds.removeAll(Collections.singleton(""));

        String MergeIdString = cursor.getString(mergeIdsIndex);
        List<String> MergeIds = Arrays.asList(MergeIdString.split(";"));
        MergeIds = new ArrayList<>(MergeIds);
        MergeIds.removeAll(Collections.singleton(null));
        MergeIds.removeAll(Collections.singleton(""));

        String bankAccountsIdString = cursor.getString(bankAccountsIndex);
        List<String> bankAccountsIds = Arrays.asList(bankAccountsIdString.split(";"));
        bankAccountsIds = new ArrayList<>(bankAccountsIds);
        bankAccountsIds.removeAll(Collections.singleton(null));
        bankAccountsIds.removeAll(Collections.singleton(""));

        String bankCardsIdString = cursor.getString(bankCardsIndex);
        List<String> bankCardsIds = Arrays.asList(bankCardsIdString.split(";"));
        bankCardsIds = new ArrayList<>(bankCardsIds);
        bankCardsIds.removeAll(Collections.singleton(null));
        bankCardsIds.removeAll(Collections.singleton(""));

        String ContactId = cursor.getString(idIndex);
        String PhoneContactId = cursor.getString(phonContactIdIndex);
        String DisplayName = cursor.getString(displayNameIndex);
        String UserId = cursor.getString(userIdIndex);
        String ProfileId = cursor.getString(profileIdIndex);
        String Phones = cursor.getString(phonesIndex);
        String Emails = cursor.getString(emailsIndex);
        String ImageUri = cursor.getString(imageUriIndex);
        String Note = cursor.getString(noteIndex);
        // Flags are stored as integers: any positive value reads as true, and zero or a negative
        // value reads as false. This matches the 1 or 0 that insert and update write.
        boolean UsedInTransaction = cursor.getInt(usedInTransactionIndex) > 0 ? true : false;
        boolean UsedInCheque = cursor.getInt(usedInChequeIndex) > 0 ? true : false;
        long ReminderGeDate = cursor.getLong(reminderGeDateIndex);
        long CreatedAt = cursor.getLong(createdAtIndex);
        long UpdatedAt = cursor.getLong(updatedAtIndex);
        String Editor = cursor.getString(editorIndex);
        String EditorDeviceId = cursor.getString(editorDeviceIdIndex);
        String Tag = cursor.getString(tagIndex);
        String RevId = cursor.getString(revIdIndex);

        return new Contact(ContactId, PhoneContactId, DisplayName, UserId, ProfileId,
                Phones, Emails, ImageUri, Note, UsedInTransaction, UsedInCheque, WalletIds, bankCardsIds,
                bankAccountsIds, MergeIds, ReminderGeDate, CreatedAt, UpdatedAt,
                Editor, EditorDeviceId, Tag, RevId);
    }

    /**
     * Reads only the id, the phone contact id and the display name, which are the columns the
     * display-name-only query returns. Every other field gets an empty string, false, an empty
     * list or zero. Passing such a Contact to update would overwrite all the stored columns with
     * those blanks.
     */
    public static Contact cursorToDataOnlyDisplayName(Cursor cursor) {

        int idIndex = cursor.getColumnIndex(Table.COLUMN_ID);
        int phonContactIdIndex = cursor.getColumnIndex(Table.COLUMN_PHONE_CONTACT_ID);
        int displayNameIndex = cursor.getColumnIndex(Table.COLUMN_DISPLAY_NAME);

        String ContactId = cursor.getString(idIndex);
        String PhoneContactId = cursor.getString(phonContactIdIndex);
        String DisplayName = cursor.getString(displayNameIndex);

        return new Contact(ContactId, PhoneContactId, DisplayName, "", "", "",
                "", "", "", false, false, new ArrayList<String>(),
                new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(),
                0, 0, 0, "", "", "", "");
    }

    /**
     * Walks the cursor from its first row to its last and converts each row, using the light
     * reader or the full reader as justDisplayName chooses. A null cursor or a cursor with no rows
     * gives an empty list. The cursor stays open, and the caller must close it.
     */
    public static List<Contact> manageCursor(Cursor cursor, boolean justDisplayName) {
        List<Contact> data = new ArrayList<Contact>();
        try {
            if (cursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast already reports true, so
                // the loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (justDisplayName) {
                        data.add(cursorToDataOnlyDisplayName(cursor));
                    } else {
                        data.add(cursorToData(cursor));
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            // A failure on any row discards the rows read so far and surfaces as a
            // RuntimeException carrying the original message.
            String errorMsg = "ContactDAO - manageCursor : " + ex.getMessage().toString();
            L.e(errorMsg);
            throw new RuntimeException(errorMsg);
        }
        return data;
    }

    /**
     * Creates and saves a contact that has only a display name. The contact is owned by the
     * current cloud user and profile and is marked as used in both transactions and cheques. It is
     * then linked into the transactions that match. A null name returns null without touching the
     * database. Any exception is printed and swallowed, so null is also the result of a failed
     * save.
     */
    public static Contact createContactAndUpdateTransactions(String contactDisplayName, String phonNumber) {
        Contact saveContact = null;
        try {
            if (contactDisplayName != null) {
                // The empty id is replaced because insert is called with genNextId true.
                // Timestamps start at zero, and Editor and EditorDeviceId take the current cloud
                // user id and the installation id.
                Contact contact = new Contact(
                        "", "", contactDisplayName, GlobalParams.getCloudUserId(),
                        GlobalParams.getCloudProfileId(), "", "", "", "",
                        true, true, new ArrayList<String>(), new ArrayList<String>(),
                        new ArrayList<String>(), new ArrayList<String>(), 0, 0, 0,
                        GlobalParams.getCloudUserId(),
                        GlobalParams.getInstallationID(),
                        "", "");
                saveContact = insert(contact, true);
                // This must run after insert, because the id assigned there is the value written
                // into the matching transactions.
                updateNewContactWithOldContactTransactionReference(contactDisplayName, saveContact);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return saveContact;
    }

    /**
     * Adds the given contact to every transaction in the active wallet whose PeopleName contains
     * oldContactDisplayname as a substring. For each match it rebuilds PeopleIds and PeopleName
     * from the ids that still resolve to stored contacts, then appends the new contact. For
     * example, take PeopleIds 3;7 where only contact 3, named Ann, exists, and a new contact 12
     * named Bob: the result is PeopleIds 3;12 and PeopleName Ann;Bob.
     */
    public static void updateNewContactWithOldContactTransactionReference(String oldContactDisplayname, Contact contact) {
        FilterGroup filterGroup = new FilterGroup();
        // The like pattern wraps the name in percent signs, so a name that appears inside a longer
        // name also matches.
        filterGroup.add("PeopleName", "like", "%" + oldContactDisplayname + "%");
        // Limits the change to the active wallet, so GlobalParams.getActiveWallet must return a
        // wallet whenever this method runs.
        filterGroup.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());
        //updating transactions
        List<AccTransaction> accTransactionList = AccTransactionDAO.selectAll(filterGroup.getFilterString());
        for (AccTransaction insertedTransaction : accTransactionList) {
            String[] peopleIds = insertedTransaction.getPeopleIds().split(";");

            String ContactsStringCloudId = "";
            String ContactsString = "";
            // An id with no stored contact is dropped from both strings at once, which keeps the
            // ids and the names in the same order and count.
            for (String peopleId : peopleIds) {
                Contact existingContact = ContactDAO.selectByContactID(peopleId);
                if (existingContact != null) {
                    if (ContactsString.length() > 0)
                        ContactsString += ";";

                    ContactsString += existingContact.getDisplayName();
                    if (ContactsStringCloudId.length() > 0)
                        ContactsStringCloudId += ";";


                    ContactsStringCloudId += existingContact.getContactId();

                }
            }

            // When no earlier id survives, the new contact becomes the only entry instead of being
            // added after a leading semicolon.
            if (ContactsStringCloudId.length() > 0) {
                ContactsStringCloudId += ";" + contact.getContactId();
                ContactsString += ";" + contact.getDisplayName();
            } else {
                ContactsStringCloudId = contact.getContactId();
                ContactsString = contact.getDisplayName();
            }
            insertedTransaction.setPeopleName(ContactsString);
            insertedTransaction.setPeopleIds(ContactsStringCloudId);
            // Each transaction is saved as soon as its people strings are rebuilt, before the next
            // one is processed.
            AccTransactionDAO.update(insertedTransaction);
        }
    }

    /**
     * Single-contact insert with updateCloud on, so the Couchbase copy is always upserted.
     */
    public static Contact insert(final Contact contact, final boolean genNextId) {
        return insert(contact, genNextId, true);
    }

    /**
     * Writes one contact row inside executeQuery and returns the same Contact object, with its id
     * replaced when genNextId is set. The contact's four id lists must be non-null, because their
     * sizes are read without checks. A failure at any step is rethrown as a RuntimeException whose
     * message starts with ContactDAO - insert.
     */
    public static Contact insert(final Contact contact, final boolean genNextId, final boolean updateCloud) {
        Contact object = (Contact) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Contact run(SQLiteDatabase db) {
                try {
                    String id = contact.getContactId();
                    // With genNextId the caller's id is discarded, and the next table id is
                    // written back into the contact. The cloud upsert, the reminder calls and the
                    // caller all then see the new id.
                    if (genNextId) {
                        id = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                        contact.setContactId(id);
                    }
                    // Joins each list with semicolons and no trailing separator. For example [w1,
                    // w2] becomes w1;w2 and an empty list becomes an empty string, which is the
                    // form cursorToData splits back.
                    String WalletIds = "";
                    for (int i = 0; i < contact.getWalletIds().size(); i++) {
                        if (WalletIds.length() > 0)
                            WalletIds += ";";

                        WalletIds += contact.getWalletIds().get(i);
                    }

                    String MergeIds = "";
                    for (int i = 0; i < contact.getMergeIds().size(); i++) {
                        if (MergeIds.length() > 0)
                            MergeIds += ";";

                        MergeIds += contact.getMergeIds().get(i);
                    }


                    String bankAccountsIds = "";
                    for (int i = 0; i < contact.getBankAccounts().size(); i++) {
                        if (bankAccountsIds.length() > 0)
                            bankAccountsIds += ";";

                        bankAccountsIds += contact.getBankAccounts().get(i);
                    }

                    String bankCardsIds = "";
                    for (int i = 0; i < contact.getBankCards().size(); i++) {
                        if (bankCardsIds.length() > 0)
                            bankCardsIds += ";";

                        bankCardsIds += contact.getBankCards().get(i);
                    }

                    // These values must follow the placeholders of the insert statement resource:
                    // the id first, then the scalar columns, then the four joined lists with bank
                    // accounts before bank cards, then the reminder and time values, and finally
                    // the audit fields.
                    Object[] bindArgs = {
                            String.valueOf(id),
                            contact.getPhoneContactId(),
                            contact.getDisplayName(),
                            contact.getPhoneNumbers(),
                            contact.getEmails(),
                            contact.getImageUri(),
                            contact.getNote(),
                            String.valueOf((contact.usedInCheque()) ? 1 : 0),
                            String.valueOf((contact.usedInTransaction()) ? 1 : 0),
                            contact.getProfileId(),
                            contact.getUserId(),
                            WalletIds,
                            bankAccountsIds,
                            bankCardsIds,
                            MergeIds,
                            String.valueOf(contact.getReminderGeDate()),
                            String.valueOf(contact.getCreatedAt()),
                            String.valueOf(contact.getUpdatedAt()),
                            contact.getEditor(),
                            contact.getEditorDeviceId(),
                            contact.getTag(),
                            contact.getRevId(),
                    };
                    db.execSQL(NivoApplication.getAppContext()
                            .getString(R.string.sql_Contact_Insert), bindArgs);

                    if (updateCloud) {
                        // Runs only after the SQL statement succeeds, so a failing insert stops
                        // before the Couchbase copy is touched.
                        CBLDataManager.upsertDocument(contact.getCloudId(), contact.getProperties());
                    }

                    // Reminder handling runs on every single insert, whatever updateCloud says,
                    // including the inserts made by upsertCouchEntity. A new reminder is created
                    // only for a nonzero ReminderGeDate.
                    ReminderHelper.removeContactReminder(NivoApplication.getAppContext(), contact.getContactId());
                    if (contact.getReminderGeDate() != 0) {
                        ReminderHelper.createContactReminder(NivoApplication.getAppContext(), contact);
                    }
                    return contact;
                } catch (Exception ex) {
                    String errorMessage = "ContactDAO - insert : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return object;
    }

    /**
     * List insert with updateCloud on, so every contact is also upserted to Couchbase.
     */
    public static List<Contact> insert(final List<Contact> contacts, final boolean genNextId) {
        return insert(contacts, genNextId, true);
    }

    /**
     * Inserts the contacts in list order within one executeQuery call. It uses the same id
     * generation, list joining and cloud upsert as the single insert, and returns the same list
     * with any new ids set. Unlike the single insert, it never calls ReminderHelper. The first
     * failing contact ends the loop with a RuntimeException, so the contacts after it are not
     * written.
     */
    public static List<Contact> insert(final List<Contact> contacts, final boolean genNextId, final boolean updateCloud) {
        Object object = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    for (Contact contact : contacts) {
                        String id = contact.getContactId();
                        if (genNextId) {
                            id = DatabaseHelper.getNextTableId(Table.TABLE_NAME);
                            contact.setContactId(id);
                        }
                        String WalletIds = "";
                        for (int i = 0; i < contact.getWalletIds().size(); i++) {
                            if (WalletIds.length() > 0)
                                WalletIds += ";";

                            WalletIds += contact.getWalletIds().get(i);
                        }

                        String MergeIds = "";
                        for (int i = 0; i < contact.getMergeIds().size(); i++) {
                            if (MergeIds.length() > 0)
                                MergeIds += ";";

                            MergeIds += contact.getMergeIds().get(i);
                        }


                        String bankAccountsIds = "";
                        for (int i = 0; i < contact.getBankAccounts().size(); i++) {
                            if (bankAccountsIds.length() > 0)
                                bankAccountsIds += ";";

                            bankAccountsIds += contact.getBankAccounts().get(i);
                        }

                        String bankCardsIds = "";
                        for (int i = 0; i < contact.getBankCards().size(); i++) {
                            if (bankCardsIds.length() > 0)
                                bankCardsIds += ";";

                            bankCardsIds += contact.getBankCards().get(i);
                        }

                        // The value order is the same as in the single insert and must also track
                        // the insert statement resource.
                        Object[] bindArgs = {
                                String.valueOf(id),
                                contact.getPhoneContactId(),
                                contact.getDisplayName(),
                                contact.getPhoneNumbers(),
                                contact.getEmails(),
                                contact.getImageUri(),
                                contact.getNote(),
                                String.valueOf((contact.usedInCheque()) ? 1 : 0),
                                String.valueOf((contact.usedInTransaction()) ? 1 : 0),
                                contact.getProfileId(),
                                contact.getUserId(),
                                WalletIds,
                                bankAccountsIds,
                                bankCardsIds,
                                MergeIds,
                                String.valueOf(contact.getReminderGeDate()),
                                String.valueOf(contact.getCreatedAt()),
                                String.valueOf(contact.getUpdatedAt()),
                                contact.getEditor(),
                                contact.getEditorDeviceId(),
                                contact.getTag(),
                                contact.getRevId(),
                        };
                        db.execSQL(NivoApplication.getAppContext()
                                .getString(R.string.sql_Contact_Insert), bindArgs);

                        if (updateCloud) {
                            CBLDataManager.upsertDocument(contact.getCloudId(), contact.getProperties());
                        }

                    }
                    return contacts;
                } catch (Exception ex) {
                    String errorMessage = "ContactDAO - insert : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return (List<Contact>) object;
    }

    /**
     * Update with updateCloud on, so the Couchbase copy is always upserted.
     */
    public static Boolean update(final Contact contact, final boolean addReminder) {
        return update(contact, addReminder, true);
    }

    /**
     * Rewrites every column of the contact's row from the object, matching the row by contact id,
     * and returns true on success. Failures are rethrown as a RuntimeException. Because every
     * column is written, the Contact must be fully loaded and not a display-name-only one.
     * Reminders are removed and re-created only when addReminder is set.
     */
    public static Boolean update(final Contact contact, final boolean addReminder, final boolean updateCloud) {
        Boolean object = (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                try {
                    String WalletIds = "";
                    for (int i = 0; i < contact.getWalletIds().size(); i++) {
                        if (WalletIds.length() > 0)
                            WalletIds += ";";

                        WalletIds += contact.getWalletIds().get(i);
                    }

                    String MergeIds = "";
                    for (int i = 0; i < contact.getMergeIds().size(); i++) {
                        if (MergeIds.length() > 0)
                            MergeIds += ";";

                        MergeIds += contact.getMergeIds().get(i);
                    }


                    String bankAccountsIds = "";
                    for (int i = 0; i < contact.getBankAccounts().size(); i++) {
                        if (bankAccountsIds.length() > 0)
                            bankAccountsIds += ";";

                        bankAccountsIds += contact.getBankAccounts().get(i);
                    }

                    String bankCardsIds = "";
                    for (int i = 0; i < contact.getBankCards().size(); i++) {
                        if (bankCardsIds.length() > 0)
                            bankCardsIds += ";";

                        bankCardsIds += contact.getBankCards().get(i);
                    }
                    // The values follow the update statement's placeholders: every column except
                    // the id, in the same order insert uses, then the contact id last to match the
                    // row.
                    Object[] bindArgs = {
                            contact.getPhoneContactId(),
                            contact.getDisplayName(),
                            contact.getPhoneNumbers(),
                            contact.getEmails(),
                            contact.getImageUri(),
                            contact.getNote(),
                            String.valueOf((contact.usedInCheque()) ? 1 : 0),
                            String.valueOf((contact.usedInTransaction()) ? 1 : 0),
                            contact.getProfileId(),
                            contact.getUserId(),
                            WalletIds,
                            bankAccountsIds,
                            bankCardsIds,
                            MergeIds,
                            String.valueOf(contact.getReminderGeDate()),
                            String.valueOf(contact.getCreatedAt()),
                            String.valueOf(contact.getUpdatedAt()),
                            contact.getEditor(),
                            contact.getEditorDeviceId(),
                            contact.getTag(),
                            contact.getRevId(),
                            contact.getContactId(),
                    };
                    db.execSQL(NivoApplication.getAppContext()
                            .getString(R.string.sql_Contact_Update), bindArgs);

                    // When updateCloud is false only the local row changes, and the Couchbase copy
                    // keeps its previous properties.
                    if (updateCloud) {
                        CBLDataManager.upsertDocument(contact.getCloudId(), contact.getProperties());
                    }

                    // mergeContacts passes false here, so merging never changes reminders.
                    if (addReminder) {
                        ReminderHelper.removeContactReminder(NivoApplication.getAppContext(), contact.getContactId());
                        if (contact.getReminderGeDate() != 0) {
                            ReminderHelper.createContactReminder(NivoApplication.getAppContext(), contact);
                        }
                    }
                    return true;
                } catch (Exception ex) {
                    String errorMessage = "ContactDAO - update : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return object;
    }

    /**
     * Detaches a contact from every transaction, cheque and recurring transaction whose PeopleIds
     * contain its id. In each record it replaces the id token and the display-name token with an
     * empty string and then saves the record. The like pattern is a substring match, so records
     * whose ids merely contain the contact id as text are also loaded and passed through the token
     * removal. deleteById calls this before removing the row, while the contact's id and name are
     * still at hand.
     */
    public static void updateContactDeleted(Contact contact) {
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.add("PeopleIds", "like", "%" + contact.getContactId() + "%");
        //updating transactions
        List<AccTransaction> accTransactionList = AccTransactionDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < accTransactionList.size(); i++) {
            AccTransaction transaction = accTransactionList.get(i);
            // Transactions keep a trace of the people in their note: the current PeopleName is
            // appended after a space, or becomes the whole note when the note was null or empty.
            // For example, note rent with PeopleName Ann;Bob becomes rent Ann;Bob.
            transaction.setNote(((transaction.getNote() != null) &&
                    (transaction.getNote() != null && transaction.getNote().length() > 0)) ?
                    transaction.getNote() + " " + transaction.getPeopleName() : transaction.getPeopleName());
            // The text that StringHelper.separatedToken finds in PeopleIds is removed with
            // String.replace, which removes every occurrence of that exact text in the string.
            transaction.setPeopleIds(transaction.getPeopleIds().replace(
                    StringHelper.separatedToken(";", contact.getContactId(), transaction.getPeopleIds()), ""));
            transaction.setPeopleName(transaction.getPeopleName().replace(
                    StringHelper.separatedToken(";", contact.getDisplayName(), transaction.getPeopleName()), ""));
            AccTransactionDAO.update(transaction);
        }

        //updating cheques
        filterGroup.clear();
        // The group was cleared just above, so the cheque query carries only this PeopleIds
        // condition.
        filterGroup.add("PeopleIds", "like", "%" + contact.getContactId() + "%");
        List<Cheque> chequeList = ChequeDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < chequeList.size(); i++) {
            Cheque cheque = chequeList.get(i);
            // Cheques get the same removal of the id and name tokens as transactions, but their
            // notes are left as they are.
            cheque.setPeopleIds(cheque.getPeopleIds().replace(
                    StringHelper.separatedToken(";", contact.getContactId(), cheque.getPeopleIds()), ""));
            cheque.setPeopleName(cheque.getPeopleName().replace(
                    StringHelper.separatedToken(";", contact.getDisplayName(), cheque.getPeopleName()), ""));
            ChequeDAO.update(cheque);
        }
        //updating recurring transactions
        filterGroup.clear();
        filterGroup.add("PeopleIds", "like", "%" + contact.getContactId() + "%");
        List<RecurringAccTransaction> accRecTransactionList = RecurringAccTransactionDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < accRecTransactionList.size(); i++) {
            RecurringAccTransaction recurringTransaction = accRecTransactionList.get(i);
            // Recurring transactions are handled like cheques: tokens are removed and the notes
            // are untouched.
            recurringTransaction.setPeopleIds(recurringTransaction.getPeopleIds().replace(
                    StringHelper.separatedToken(";", contact.getContactId(), recurringTransaction.getPeopleIds()), ""));
            recurringTransaction.setPeopleName(recurringTransaction.getPeopleName().replace(
                    StringHelper.separatedToken(";", contact.getDisplayName(), recurringTransaction.getPeopleName()), ""));
            RecurringAccTransactionDAO.update(recurringTransaction);
        }
    }

    /**
     * Rebuilds PeopleName from PeopleIds for the transactions, cheques and recurring transactions
     * that match the PeopleIds filters, so each record shows the display names currently stored
     * for its contacts. PeopleIds itself is never changed here.
     */
    public static void updateContactReferences(Contact srcContact) {
        FilterGroup filterGroup = new FilterGroup();
        //updating transactions
        filterGroup.add("PeopleIds", "like", "%" + srcContact.getContactId() + "%");
        List<AccTransaction> accTransactionList = AccTransactionDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < accTransactionList.size(); i++) {
            AccTransaction transaction = accTransactionList.get(i);
            String[] peopleIds = transaction.getPeopleIds().split(";");
            String ContactsString = "";
            for (int j = 0; j < peopleIds.length; j++) {
                // Blank tokens, such as those left after a token is replaced with an empty string,
                // are skipped, and so are ids with no stored contact. For example, 3;;9 with
                // contact 9 gone and contact 3 named Ann gives Ann.
                if (peopleIds[j].trim().length() != 0) {
                    Contact existingContact = ContactDAO.selectByContactID(peopleIds[j]);
                    if (existingContact != null) {
                        if (ContactsString.length() > 0)
                            ContactsString += ";";

                        ContactsString += existingContact.getDisplayName();
                    }
                }
            }
            // Names are joined with semicolons in the order of their ids, and the record is saved
            // at once.
            transaction.setPeopleName(ContactsString);
            AccTransactionDAO.update(transaction);
        }

        //updating cheques
        filterGroup.add("PeopleIds", "like", "%" + srcContact.getContactId() + "%");
        // Cheques get the same name rebuild from their own PeopleIds.
        List<Cheque> chequeList = ChequeDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < chequeList.size(); i++) {
            Cheque cheque = chequeList.get(i);
            String[] peopleIds = cheque.getPeopleIds().split(";");
            String ContactsString = "";
            for (int j = 0; j < peopleIds.length; j++) {
                if (peopleIds[j].trim().length() != 0) {
                    Contact existingContact = ContactDAO.selectByContactID(peopleIds[j]);
                    if (existingContact != null) {
                        if (ContactsString.length() > 0)
                            ContactsString += ";";

                        ContactsString += existingContact.getDisplayName();
                    }
                }
            }
            cheque.setPeopleName(ContactsString);
            ChequeDAO.update(cheque);
        }

        //updating recurring transactions
        filterGroup.add("PeopleIds", "like", "%" + srcContact.getContactId() + "%");
        // Recurring transactions get the same name rebuild as transactions and cheques.
        List<RecurringAccTransaction> accRecTransactionList = RecurringAccTransactionDAO.selectAll(filterGroup.getFilterString());
        for (int i = 0; i < accRecTransactionList.size(); i++) {
            RecurringAccTransaction recurringTransaction = accRecTransactionList.get(i);
            String[] peopleIds = recurringTransaction.getPeopleIds().split(";");
            String ContactsString = "";
            for (int j = 0; j < peopleIds.length; j++) {
                if (peopleIds[j].trim().length() != 0) {
                    Contact existingContact = ContactDAO.selectByContactID(peopleIds[j]);
                    if (existingContact != null) {
                        if (ContactsString.length() > 0)
                            ContactsString += ";";

                        ContactsString += existingContact.getDisplayName();
                    }
                }
            }
            recurringTransaction.setPeopleName(ContactsString);
            RecurringAccTransactionDAO.update(recurringTransaction);
        }
    }

    /**
     * Returns all contacts, in the order set by the order clause resource, with no extra
     * condition.
     */
    public static List<Contact> selectAll() {
        return selectAll("");
    }

    /**
     * Appends sql to the select-all query after And, adds the ordering clause, and converts every
     * row with the full reader. The fragment goes into the query as it is, so it must be valid SQL
     * over the contact columns. A null or blank fragment adds nothing.
     */
    public static List<Contact> selectAll(final String sql) {
        Object object = null;
        try {
            object = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Contact> run(SQLiteDatabase db) {
                    String query = NivoApplication.getAppContext()
                            .getString(R.string.sql_Contact_SelectAll);
                    // Appending with And only forms valid SQL if the base query resource already
                    // ends in a WHERE clause.
                    if (sql != null && sql.trim().length() > 0)
                        query += " And " + sql;
                    query += " " + NivoApplication.getAppContext()
                            .getString(R.string.sql_Contact_Order_Part);

                    Cursor cursor = db.rawQuery(query, null);
                    List<Contact> data = manageCursor(cursor, false);
                    // The cursor is closed after manageCursor has copied every row into Contact
                    // objects, which remain usable afterwards.
                    closeCursor(cursor);
                    return data;
                }
            });
        } catch (Exception ex) {
            // Errors from the callback or from executeQuery are rethrown as a RuntimeException
            // with the selectAll prefix.
            String errorMessage = "ContactDAO - selectAll : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
        return (List<Contact>) object;
    }

    /**
     * Finds a stored contact that matches the given phone numbers, emails and display name, and
     * returns the first row or null. PhoneNumbers must be non-null, since its length is read
     * before any null check. Each non-blank semicolon-separated phone and email adds a substring
     * like filter, and a non-empty display name adds an exact match. How these filters combine is
     * decided by FilterGroup.
     */
    public static Contact getExistingContact(final String displayName, final String PhoneNumbers, final String Emails) {
        Object object = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Contact run(SQLiteDatabase db) {
                try {
                    // A call with no phone numbers never matches anything, even when emails or a
                    // name are given.
                    if (PhoneNumbers.length() == 0) {
                        return null;
                    }
                    String query = NivoApplication.getAppContext()
                            .getString(R.string.sql_Contact_SelectAll);

                    FilterGroup filterGroup = new FilterGroup();
                    if (PhoneNumbers != null && PhoneNumbers.length() > 0) {
                        String[] Phones = PhoneNumbers.split(";");
                        for (int x = 0; x < Phones.length; x++) {
                            if (Phones[x].trim().length() != 0) {
                                filterGroup.add(Table.COLUMN_PHONES, "like", "%" + Phones[x] + "%");
                            }
                        }
                    }

                    if (Emails != null && Emails.length() > 0) {
                        String[] emailsString = Emails.split(";");
                        for (int x = 0; x < emailsString.length; x++) {
                            if (emailsString[x].trim().length() != 0) {
                                filterGroup.add(Table.COLUMN_EMAILS, "like", "%" + emailsString[x] + "%");
                            }
                        }
                    }

                    if (displayName != null && displayName.length() > 0) {
                        filterGroup.add(Table.COLUMN_DISPLAY_NAME, "=", displayName);
                    }

                    // If every phone token is blank and no email or name is given, no condition is
                    // added, and the first row of the unfiltered base query is returned.
                    if (filterGroup.getFilterList().size() > 0) {
                        query += " And " + filterGroup.getFilterString();
                    }

                    Cursor cursor = db.rawQuery(query, null);
                    Contact contact = null;
                    // Only the first row is read; any further matches are ignored.
                    if (cursor != null && cursor.moveToFirst()) {
                        contact = cursorToData(cursor);
                    }
                    closeCursor(cursor);
                    return contact;
                } catch (Exception ex) {
                    String errorMessage = "ContactDAO - getExistingContact : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return (Contact) object;
    }

    /**
     * Works like selectAll(sql) but uses the display-name-only query and reader, so each returned
     * contact carries only its id, phone contact id and display name.
     */
    public static List<Contact> selectAllOnlyDisplayName(final String sql) {
        Object object = null;
        try {
            object = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
                @Override
                public List<Contact> run(SQLiteDatabase db) {
                    String query = NivoApplication.getAppContext()
                            .getString(R.string.sql_Contact_SelectAll_Just_Display_Name);
                    if (sql != null && sql.trim().length() > 0)
                        query += " And " + sql;
                    query += " " + NivoApplication.getAppContext()
                            .getString(R.string.sql_Contact_Order_Part);

                    Cursor cursor = db.rawQuery(query, null);
                    List<Contact> data = manageCursor(cursor, true);
                    closeCursor(cursor);
                    return data;
                }
            });
        } catch (Exception ex) {
            String errorMessage = "ContactDAO - selectAll : " + ex.getMessage().toString();
            L.e(errorMessage);
            throw new RuntimeException(errorMessage);
        }
        return (List<Contact>) object;
    }

    /**
     * Returns the first contact that the bound select-by-name query finds, or null. The name is
     * passed as a bound argument, and a null name becomes the literal text null through
     * String.valueOf.
     */
    public static Contact selectByDisplayName(final String displayName) {
        Object object = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Contact run(SQLiteDatabase db) {
                try {
                    String[] selectionArgs = {
                            String.valueOf(displayName),
                    };
                    String sql = NivoApplication.getAppContext()
                            .getString(R.string.sql_Contact_SelectByDisplayName);
                    Cursor cursor = db.rawQuery(sql, selectionArgs);
                    List<Contact> data = manageCursor(cursor, false);
                    closeCursor(cursor);
                    return data.size() > 0 ? data.get(0) : null;
                } catch (Exception ex) {
                    String errorMessage = "ContactDAO - sql_Contact_SelectByDisplayName : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        // executeQuery's result is null-checked before the cast, and null is passed through as
        // null.
        return object != null ? (Contact) object : null;
    }

    /**
     * Loads one contact by id with the bound select-by-id query and returns the first row or null.
     * A null id is searched as the text null. Several methods here call it once for each id token,
     * and each call is its own executeQuery round trip.
     */
    public static Contact selectByContactID(final String Id) {
        Object object = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Contact run(SQLiteDatabase db) {
                try {
                    String[] selectionArgs = {
                            String.valueOf(Id),
                    };
                    String sql = NivoApplication.getAppContext()
                            .getString(R.string.sql_Contact_SelectByContactID);
                    Cursor cursor = db.rawQuery(sql, selectionArgs);
                    List<Contact> data = manageCursor(cursor, false);
                    closeCursor(cursor);
                    return data.size() > 0 ? data.get(0) : null;
                } catch (Exception ex) {
                    String errorMessage = "ContactDAO - selectByContactID : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return object != null ? (Contact) object : null;
    }

    /**
     * Deletes all contacts and their Couchbase documents.
     */
    public static Boolean deleteAll() {
        return deleteAll(true);
    }

    /**
     * Deletes every contact row and returns true. With updateCloud set, the Couchbase document of
     * each contact is deleted first. References in transactions, cheques and recurring
     * transactions are left unchanged.
     */
    public static Boolean deleteAll(final boolean updateCloud) {
        Boolean object = (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Boolean run(SQLiteDatabase db) {
                try {
                    // The contact list must be read before the delete statement runs, because
                    // afterwards no rows remain to supply cloud ids.
                    if (updateCloud) {
                        List<Contact> contacts = selectAll();
                        for (Contact contact : contacts) {
                            CBLDataManager.deleteDocument(contact.getCloudId());
                        }
                    }
                    db.execSQL(
                            NivoApplication.getAppContext()
                                    .getString(R.string.sql_Contact_DeleteAll));
                    return true;
                } catch (Exception ex) {
                    String errorMessage = "ContactDAO - deleteAll : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return object;
    }

    /**
     * For each local contact, asks the Couchbase database for the document whose id is the contact
     * id. When that document has no current revision, the local contact is deleted. The
     * two-argument deleteById keeps updateCloud on and passes false as DeleteReference, so records
     * that name the contact keep their references. An IOException or CouchbaseLiteException ends
     * the scan and is passed to AnalyticsTrackHelper; other exceptions propagate.
     */
    public static void deleteAllEntitiesNotInCouch() {
        try {
            List<Contact> items = selectAll();
            for (int i = 0; i < items.size(); i++) {
                String id = items.get(i).getContactId();
                Document doc = CBLDatabaseManager.getDatabaseInstance().getDocument(id);
                if (doc.getCurrentRevision() == null) {
                    // Contacts whose document does have a current revision are left untouched.
                    deleteById(id, false);
                }
            }
        } catch (IOException | CouchbaseLiteException e) {
            AnalyticsTrackHelper.trackException("ContactDAO.deleteAllEntitiesNotInCouch", e);
        }
    }

    /**
     * Keeps updateCloud on; the boolean given here is DeleteReference, not updateCloud.
     */
    public static Boolean deleteById(String Id, boolean DeleteReference) {
        return deleteById(Id, true, DeleteReference);
    }

    /**
     * Deletes one contact and returns false when the id is null or no contact has it, true
     * otherwise. The contact is loaded first so its cloud id and display name are known. The
     * Couchbase document is then deleted if updateCloud is set, references are stripped if
     * DeleteReference is set, and only then is the row removed, because the reference cleanup
     * needs the stored contact. Failures are rethrown as a RuntimeException.
     */
    public static Boolean deleteById(final String Id, final boolean updateCloud, final boolean DeleteReference) {
        Boolean object = (Boolean) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Boolean run(SQLiteDatabase db) {
                try {
                    //contact seciton
                    Contact selectedContact = selectByContactID(Id);
                    // selectByContactID has already run, so a null id was looked up as the text
                    // null before this check returns false.
                    if (selectedContact == null || Id == null)
                        return false;

                    if (updateCloud) {
                        CBLDataManager.deleteDocument(selectedContact.getCloudId());
                    }

                    if (DeleteReference) {
                        updateContactDeleted(selectedContact);
                    }

                    Object[] bindArgs = {
                            String.valueOf(Id),
                    };

                    // The row is deleted last, after the cloud and reference steps have finished.
                    db.execSQL(NivoApplication.getAppContext()
                            .getString(R.string.sql_Contact_DeleteById), bindArgs);
                    return true;
                } catch (Exception ex) {
                    String errorMessage = "Contact - deleteById : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return object;
    }

    /**
     * Returns the first column of the count query's first row, or -1 when the cursor is null or
     * empty. Failures are rethrown as a RuntimeException.
     */
    public static int getCountItems() {
        Object object = NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Integer run(SQLiteDatabase db) {
                try {
                    int count = -1;
                    Cursor cursor = db
                            .rawQuery(
                                    NivoApplication.getAppContext()
                                            .getString(R.string.sql_Contact_CountItems),
                                    null);
                    if (cursor != null && cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                    closeCursor(cursor);
                    return count;
                } catch (Exception ex) {
                    String errorMessage = "ContactDAO - getCountItems : " + ex.getMessage().toString();
                    L.e(errorMessage);
                    throw new RuntimeException(errorMessage);
                }
            }
        });
        return (Integer) object;
    }

    /**
     * Applies a Couchbase document to the local table and returns true. With an _id key, it builds
     * a Contact from the properties and revision id, deletes any local row with that id, and
     * inserts the contact again, without writing back to the cloud or touching references.
     * Properties without _id change nothing and return false.
     */
    public static boolean upsertCouchEntity(Map<String, Object> properties, String revID) {
        if (properties.containsKey("_id")) {
            Contact contact = new Contact();
            contact.setProperties(properties, revID);
            // Deleting before inserting replaces the row instead of adding a second one, and
            // deleteById simply returns false when no row exists. Passing genNextId false keeps
            // the document's id as the contact id, and the single insert still refreshes the
            // reminder.
            ContactDAO.deleteById(contact.getContactId(), false, false);
            ContactDAO.insert(contact, false, false);
            return true;
        }
        return false;
    }

    /**
     * Folds each contact in peopleIds into destinationContact and returns destinationContact. For
     * each source, it rewrites the transactions and cheques whose PeopleIds contain the source id.
     * It then copies the source's missing phones, emails and wallet ids into the destination,
     * saves the destination, and saves the source with both used flags cleared. Every source id
     * must exist in the table, because the reloaded contact is used without a null check.
     */
    public static Contact mergeContacts(List<Contact> peopleIds, Contact destinationContact) {
        for (int i = 0; i < peopleIds.size(); i++) {
            // The source is reloaded by id, so its stored phones, emails and wallet ids are merged
            // instead of the caller's copy.
            Contact singlePeople = ContactDAO.selectByContactID(peopleIds.get(i).getContactId());

            FilterGroup filterGroup = new FilterGroup();
            filterGroup.add("PeopleIds", "like", "%" + singlePeople.getContactId() + "%");
            List<AccTransaction> transactions = AccTransactionDAO.selectAll(filterGroup.getFilterString());
            for (int j = 0; j < transactions.size(); j++) {
                AccTransaction transaction = transactions.get(j);
                String newPeopleIds = transaction.getPeopleIds();
                // If the record already names the destination, the source token is removed.
                // Otherwise the source id text is replaced by the destination id; for example,
                // with source 5 and destination 8, PeopleIds 5;9 becomes 8;9.
                if (transaction.getPeopleIds().contains(destinationContact.getContactId())) {
                    newPeopleIds = newPeopleIds.replace(
                            (StringHelper.separatedToken(";", singlePeople.getContactId(), transaction.getPeopleIds())), "");
                } else {
                    newPeopleIds = newPeopleIds.replace(singlePeople.getContactId(), destinationContact.getContactId());
                }
                transaction.setPeopleIds(newPeopleIds);
                // PeopleName is rebuilt from the new ids, joined with commas, and ids that resolve
                // to no stored contact are skipped.
                String[] peopleId = newPeopleIds.split(";");
                String PeopleStringNew = "";
                for (int z = 0; z < peopleId.length; z++) {
                    Contact contact = ContactDAO.selectByContactID(peopleId[z]);
                    if (contact != null) {
                        if (PeopleStringNew.length() > 0)
                            PeopleStringNew += ",";

                        PeopleStringNew += contact.getDisplayName();
                    }
                }
                transaction.setPeopleName(PeopleStringNew);
                AccTransactionDAO.update(transaction);
            }

            filterGroup.clear();
            filterGroup.add("PeopleIds", "like", "%" + singlePeople.getContactId() + "%");
            List<Cheque> cheques = ChequeDAO.selectAll(filterGroup.getFilterString());
            for (int j = 0; j < cheques.size(); j++) {
                Cheque cheque = cheques.get(j);
                String newPeopleIds = cheque.getPeopleIds();
                // For cheques the removal path replaces the plain source id text and does not use
                // separatedToken.
                if (cheque.getPeopleIds().contains(destinationContact.getContactId())) {
                    newPeopleIds = newPeopleIds.replace(singlePeople.getContactId(), "");
                } else {
                    newPeopleIds = newPeopleIds.replace(singlePeople.getContactId(), destinationContact.getContactId());
                }

                cheque.setPeopleIds(newPeopleIds);
                String[] peopleId = newPeopleIds.split(";");
                String PeopleStringNew = "";
                for (int z = 0; z < peopleId.length; z++) {
                    Contact contact = ContactDAO.selectByContactID(peopleId[z]);
                    if (contact != null) {
                        if (PeopleStringNew.length() > 0)
                            PeopleStringNew += ",";

                        PeopleStringNew += contact.getDisplayName();
                    }
                }
                cheque.setPeopleName(PeopleStringNew);
                ChequeDAO.update(cheque);
            }


            // Each non-blank source phone that does not already appear as a substring of the
            // destination's phone string is appended after a semicolon. For example, destination
            // 111 and source 111;222 give 111;222.
            String[] phones = singlePeople.getPhoneNumbers().split(";");
            for (int j = 0; j < phones.length; j++) {
                if (!phones[j].trim().equals("")) {
                    if (!destinationContact.getPhoneNumbers().contains(phones[j].trim())) {
                        String temp = destinationContact.getPhoneNumbers() + ";" + phones[j];
                        destinationContact.setPhoneNumbers(temp);
                    }
                }
            }

            // Emails are merged the same way, reusing the phones array variable for the email
            // tokens.
            phones = singlePeople.getEmails().split(";");
            for (int j = 0; j < phones.length; j++) {
                if (!phones[j].trim().equals("")) {
                    if (!destinationContact.getEmails().contains(phones[j].trim())) {
                        String temp = destinationContact.getEmails() + ";" + phones[j];
                        destinationContact.setEmails(temp);
                    }
                }
            }

            // Wallet ids are added to the destination's own list object when not already present,
            // so update joins and writes them with the rest.
            for (int j = 0; j < singlePeople.getWalletIds().size(); j++) {
                if (destinationContact != null && destinationContact.getWalletIds() != null && !destinationContact.getWalletIds().contains(singlePeople.getWalletIds().get(j))) {
                    destinationContact.getWalletIds().add(singlePeople.getWalletIds().get(j));
                }
            }

            // The destination is saved once for each source, right after that source's data is
            // folded in. This update leaves reminders alone but still upserts the destination to
            // Couchbase.
            ContactDAO.update(destinationContact, false);
            // The source keeps its row but is marked unused in transactions and cheques, and is
            // saved together with its cloud copy.
            singlePeople.setUsedInTransaction(false);
            singlePeople.setUsedInCheque(false);
            ContactDAO.update(singlePeople, false);
        }
        return destinationContact;
    }
}
