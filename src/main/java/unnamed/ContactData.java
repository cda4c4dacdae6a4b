/*
 * Holds one address-book contact: a fixed name and change time, four details that the setters
 * fill, and a selection flag for lists. Every text field stays non-null, since a null name or
 * detail is stored as "", so callers can call length() on any getter's result.
 */
package unnamed;

/** A contact of the phone's address book, as offered for selection. */
public class ContactData {

    private final String mName;
    private String mPhone = "";
    private String mEmail = "";
    private String mAddress = "";
    private String mNote = "";
    private final long mTimestamp;
    private boolean mSelected;

    public ContactData(String name, long timestamp) {
        mName = name == null ? "" : name;
        mTimestamp = timestamp;
    }

    public String getName() {
        return mName;
    }

    /**
     * Gives the same value as getName.
     */
    public String getDisplayName() {
        return mName;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone == null ? "" : phone;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email == null ? "" : email;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address == null ? "" : address;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note == null ? "" : note;
    }

    /** When the contact was last changed, in milliseconds. */
    public long getTimestamp() {
        return mTimestamp;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Gives the name, so a widget that shows items through toString, such as an ArrayAdapter,
     * lists contacts by name.
     */
    @Override
    public String toString() {
        return mName;
    }
}
