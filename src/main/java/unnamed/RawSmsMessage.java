package unnamed;

/** One SMS as read from the phone: all values are the texts of the SMS provider's columns. */
public class RawSmsMessage {

    private final String mId;
    private final String mSender;
    private final String mBody;
    private final String mDate;
    private final String mThreadId;
    private final String mBox;

    /**
     * @param date the time in milliseconds, as text
     * @param box  "inbox" or "sent"
     */
    public RawSmsMessage(String id, String sender, String body, String date, String threadId, String box) {
        mId = id;
        mSender = sender;
        mBody = body;
        mDate = date;
        mThreadId = threadId;
        mBox = box;
    }

    public String getId() {
        return mId;
    }

    public String getSender() {
        return mSender;
    }

    public String getBody() {
        return mBody;
    }

    public String getDate() {
        return mDate;
    }

    public String getThreadId() {
        return mThreadId;
    }

    public String getBox() {
        return mBox;
    }
}
