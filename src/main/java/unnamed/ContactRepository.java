/*
 * Reads contacts from the Android contacts provider into ContactData objects through one shared
 * instance. getContacts queries the Data table for phone, email, postal and note rows of contacts
 * updated after a given time, ordered by display name. It folds these rows into one object per
 * contact id and keeps the first value of each kind. A null cursor, a missing permission or a bad
 * argument gives an empty list.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the phone's address book. */
public class ContactRepository {

    private static ContactRepository sInstance;

    private final Context mContext;

    private ContactRepository(Context context) {
        // Keeping the application context lets the singleton outlive the activity that first asked
        // for it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so that two threads cannot each create an instance; later calls ignore their
     * context.
     */
    public static synchronized ContactRepository getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactRepository(context);
        }
        return sInstance;
    }

    /**
     * The contacts changed after the given time (0 for all), sorted by name, each with its first
     * phone number, email, postal address and note. Empty when contacts cannot be read.
     */
    public List<ContactData> getContacts(long changedAfter) {
        // Keyed by contact id; LinkedHashMap keeps first-seen order, which follows the query's
        // display-name sort.
        Map<Long, ContactData> contacts = new LinkedHashMap<>();
        String[] projection = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.CONTACT_LAST_UPDATED_TIMESTAMP
        };
        // Rows must be newer than changedAfter and of one of the four kinds; args binds the values
        // in placeholder order.
        String selection = ContactsContract.Data.CONTACT_LAST_UPDATED_TIMESTAMP + " > ? AND "
                + ContactsContract.Data.MIMETYPE + " IN (?, ?, ?, ?)";
        String[] args = {
                String.valueOf(changedAfter),
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
        };
        try (Cursor cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection,
                selection, args, ContactsContract.Data.DISPLAY_NAME + " ASC")) {
            if (cursor == null) {
                return new ArrayList<>();
            }
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                ContactData contact = contacts.get(contactId);
                if (contact == null) {
                    contact = new ContactData(cursor.getString(1), cursor.getLong(4));
                    contacts.put(contactId, contact);
                }
                String mimeType = cursor.getString(2);
                String value = cursor.getString(3);
                // Only the first row of each kind fills a field, so a contact with two phone rows
                // keeps the one the cursor returns first. A null DATA1 is stored as "", which
                // leaves the field open for the next row of that kind.
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType) && contact.getPhone().length() == 0) {
                    contact.setPhone(value);
                } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType) && contact.getEmail().length() == 0) {
                    contact.setEmail(value);
                } else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType) && contact.getAddress().length() == 0) {
                    contact.setAddress(value);
                } else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType) && contact.getNote().length() == 0) {
                    contact.setNote(value);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A SecurityException here comes from a missing contacts permission.
            return new ArrayList<>();
        }
        return new ArrayList<>(contacts.values());
    }
}
