package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Reads received SMS from the phone's SMS provider. */
public class SmsInboxReader {

    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    private static final String[] PROJECTION = {"_id", "address", "body", "date", "thread_id"};

    /**
     * The inbox messages matching the selection (columns _id, address, body, date, thread_id,
     * ...), oldest first. Empty when SMS cannot be read (no permission or no provider).
     */
    public static List<RawSmsMessage> query(Context context, String selection, String[] selectionArgs) {
        List<RawSmsMessage> messages = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(INBOX_URI, PROJECTION, selection, selectionArgs, "date ASC")) {
            if (cursor == null) {
                return messages;
            }
            while (cursor.moveToNext()) {
                messages.add(new RawSmsMessage(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        "inbox"));
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return messages;
        }
        return messages;
    }
}
