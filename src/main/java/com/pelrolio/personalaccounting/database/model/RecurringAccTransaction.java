/*
 * Models a recurring accounting transaction: its schedule and the account, amount and linked bank,
 * project, stuff, event, people and wallet it applies to. The schedule covers period type and
 * step, end rule, occurrence counts and chosen week days, with start and end dates kept both as
 * epoch milliseconds (Ge fields) and as strings (Fa fields). getProperties flattens the entity
 * into a key map with "_id" set to the recurring id, and setProperties rebuilds it from such a map
 * plus a revision id. Each data setter calls the inherited EntityUpdated after storing its value.
 * The two calendar getters each reuse one cached PersianCalendar and reset it from the stored
 * milliseconds on every call.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.tools.model.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import persian.calendar.PersianCalendar;

import unnamed.NumberParser;

public class RecurringAccTransaction extends BaseModel {

    /**
     * Values for mPeriodType; this class only stores and serializes them and never branches on
     * them.
     */
    public static final long PERIOD_DAILY = 1;
    public static final long PERIOD_WEEKLY = 2;
    public static final long PERIOD_MONTHLY = 3;
    public static final long PERIOD_YEARLY = 4;

    /**
     * Values for mRecurringEndType; like the period constants, they are only stored and serialized
     * here.
     */
    public static final long END_TYPE_EXACT_NUMBER = 1;
    public static final long END_TYPE_TILL_DATE = 2;
    public static final long END_TYPE_UNLIMITED = 3;

    /**
     * Caches filled lazily by getEndDateCalendar and getStartDateCalendar. They are public, so a
     * caller can read or null them, and a null cache is recreated on the next getter call.
     */
    public PersianCalendar endDateCalendar = null; // maybe null
    public PersianCalendar startDateCalendar = null; // maybe null

    private String mRecurringAccTransactionId;
    private String mAccTransactionAccountId;
    private Double mAccTransactionAmount;
    private long mOccurredNumber;
    private String mNote;
    private long mPeriodType;
    /**
     * Start and end instants in epoch milliseconds, fed to PersianCalendar.setTimeInMillis by the
     * calendar getters.
     */
    private long mGeStartDate;
    private long mGeEndDate;
    private String mFaStartDate;
    private String mFaEndDate;
    private long mRecurringEndType;
    private long mOccurrenceNumber;
    private long mRecurringStep;
    /**
     * Chosen week days. This stays null when the constructor gets a string with no tokens, such as
     * ";", and getSelectedWeekDaysString then returns an empty string.
     */
    private ArrayList<Integer> mSelectedWeekDays;
    private String mPeopleIds;
    private String mWalletId;
    private long mNextOccurringDate;
    private long mLastTimeOccurred;
    private String mBankId;
    private String mProjectId;
    private String mStuffId;
    private String mEventId;
    private String mBankName;
    private String mProjectName;
    private String mPeopleName;
    private String mEventName;
    private String mStuffName;
    /**
     * tag and revId lack the m prefix. revId is set only by the constructor and setRevId, and
     * getProperties leaves it out.
     */
    private String tag;
    private String revId;

    /**
     * Builds an entity from stored values. Empty editor or editor device id strings are replaced
     * by values from GlobalParams; non-empty ones are kept as given.
     */
    public RecurringAccTransaction(String recurringAccTransactionId
      , long periodType, long geStartDate
      , long geEndDate, String faStartDate
      , String faEndDate, long recurringStep
      , long occurrenceNumber, long recurringEndType
      , String selectedWeekDaysString, String accTransactionAccountId
      , Double accTransactionAmount, String note
      , long occurredNumber, long nextOccurringDate
      , long lastTimeOccurred, String bankId
      , String projectId, String stuffId
      , String peopleIds, String eventId
      , String bankName, String projectName
      , String peopleName, String eventName
      , String stuffName, String walletId
      , long createdAt, long updatedAt
      , String editor, String editorDeviceId
      , String tag, String revId) {
        // A new entity gets the current time as both creation and update time
        if (createdAt == 0) {
            createdAt = System.currentTimeMillis();
            updatedAt = createdAt;
        }

        mPeriodType = periodType;
        mGeStartDate = geStartDate;
        mGeEndDate = geEndDate;
        mRecurringStep = recurringStep;
        mRecurringEndType = recurringEndType;
        mOccurrenceNumber = occurrenceNumber;
        // Goes through the parser so the stored ";"-joined text, for example "1;3;5", becomes the
        // list [1, 3, 5]. This call and setWalletId below also trigger EntityUpdated, while every
        // other field is assigned directly.
        setSelectedWeekDaysByString(selectedWeekDaysString);
        mFaEndDate = faEndDate;
        mFaStartDate = faStartDate;
        mRecurringAccTransactionId = recurringAccTransactionId;
        mNextOccurringDate = nextOccurringDate;
        mOccurredNumber = occurredNumber;
        mLastTimeOccurred = lastTimeOccurred;
        mNote = note;
        mAccTransactionAccountId = accTransactionAccountId;
        mAccTransactionAmount = accTransactionAmount;
        mBankId = bankId;
        mProjectId = projectId;
        mStuffId = stuffId;
        mEventId = eventId;
        mBankName = bankName;
        mProjectName = projectName;
        mPeopleName = peopleName;
        mEventName = eventName;
        mStuffName = stuffName;
        mPeopleIds = peopleIds;
        setWalletId(walletId);
        mCreatedAt = createdAt;
        mUpdatedAt = updatedAt;
        // An empty string is replaced by this installation's id and the current cloud user's
        // email.
        mEditorDeviceId = editorDeviceId.equals("") ? GlobalParams.getInstallationID() : editorDeviceId;
        mEditor = editor.equals("") ? GlobalParams.getCloudUserEmail() : editor;
        this.tag = tag;
        this.revId = revId;
    }

    /**
     * Leaves every field at its Java default (ids and week days null, numbers 0); setProperties
     * can fill it afterwards.
     */
    public RecurringAccTransaction() {

    }

    public String getAccTransactionAccountId() {
        return mAccTransactionAccountId;
    }

    public Double getAccTransactionAmount() {
        return mAccTransactionAmount;
    }

    public String getBankId() {
        return mBankId;
    }

    public String getBankName() {
        return mBankName;
    }

    @Override
    public String[] getChannel() {
        // The wallet id is the sole channel entry, so a null wallet id yields a one-element array
        // holding null.
        String[] channel = new String[1];
        channel[0] = getWalletId();
        return channel;
    }

    @Override
    public String getCloudId() {
        // The recurring id doubles as the cloud id and is written under "_id" by getProperties.
        return getRecurringAccTransactionId();
    }

    @Override
    public String getCloudType() {
        // Written under "EntityType" by getProperties.
        return "RecurringAccTransaction";
    }

    public PersianCalendar getEndDateCalendar() {
        // Reuses the cached calendar and resets it from mGeEndDate on every call. Every call
        // therefore returns the same instance, and changes a caller made to it are overwritten at
        // the next call.
        if(endDateCalendar == null)
            endDateCalendar = new PersianCalendar();
        endDateCalendar.setTimeInMillis(getGeEndDate());
        return endDateCalendar;
    }

    public String getEventId() {
        return mEventId;
    }

    public String getEventName() {
        return mEventName;
    }

    public String getFaEndDate() {
        return mFaEndDate;
    }

    public String getFaStartDate() {
        return mFaStartDate;
    }

    public long getGeEndDate() {
        return mGeEndDate;
    }

    public long getGeStartDate() {
        return mGeStartDate;
    }

    public long getLastTimeOccurred() {
        return mLastTimeOccurred;
    }

    public long getNextOccurringDate() {
        return mNextOccurringDate;
    }

    public String getNote() {
        return mNote;
    }

    public long getOccurredNumber() {
        return mOccurredNumber;
    }

    public long getOccurrenceNumber() {
        return mOccurrenceNumber;
    }

    public String getPeopleIds() {
        return mPeopleIds;
    }

    public String getPeopleName() {
        return mPeopleName;
    }

    public long getPeriodType() {
        return mPeriodType;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getProjectName() {
        return mProjectName;
    }

    @Override
    public Map<String, Object> getProperties() {
        // Keys here must match those read in setProperties for a value to round-trip. Numbers are
        // boxed as Long or Double, SelectedWeekDays is put as the list itself, and Channel as the
        // String array from getChannel.
        Map<String, Object> properties = new HashMap<>();
        properties.put("_id", getCloudId());
        properties.put("AccTransactionAccountId", getAccTransactionAccountId());
        properties.put("AccTransactionAmount", getAccTransactionAmount());
        properties.put("FaEndDate", getFaEndDate());
        properties.put("FaStartDate", getFaStartDate());
        properties.put("GeEndDate", getGeEndDate());
        properties.put("GeStartDate", getGeStartDate());
        properties.put("Note", getNote());
        properties.put("OccurredNumber", getOccurredNumber());
        properties.put("OccurrenceNumber", getOccurrenceNumber());
        properties.put("PeriodType", getPeriodType());
        properties.put("RecurringEndType", getRecurringEndType());
        properties.put("SelectedWeekDays", getSelectedWeekDays());
        properties.put("RecurringStep", getRecurringStep());
        properties.put("PeopleIds", getPeopleIds());

        properties.put("NextOccurringDate", getNextOccurringDate());
        // The key name differs from the getter: the last occurrence is stored as
        // "LastTimeOccurredDate".
        properties.put("LastTimeOccurredDate", getLastTimeOccurred());

        properties.put("BankId", getBankId());
        properties.put("EventId", getEventId());
        properties.put("ProjectId", getProjectId());
        properties.put("StuffId", getStuffId());
        properties.put("BankName", getBankName());
        properties.put("EventName", getEventName());
        properties.put("ProjectName", getProjectName());
        properties.put("PeopleName", getPeopleName());
        properties.put("StuffName", getStuffName());
        properties.put("WalletId", getWalletId());
        properties.put("Editor", getEditor());
        properties.put("EditorDeviceId", getEditorDeviceId());
        properties.put("CreatedAt", getCreatedAt());
        properties.put("UpdatedAt", getUpdatedAt());
        properties.put("Channel", getChannel());
        properties.put("EntityType", getCloudType());
        properties.put("Tag", getTag());

        return properties;
    }

    public String getRecurringAccTransactionId() {
        return mRecurringAccTransactionId;
    }

    public long getRecurringEndType() {
        return mRecurringEndType;
    }

    public long getRecurringStep() {
        return mRecurringStep;
    }

    public String getRevId() {
        return revId;
    }

    public ArrayList<Integer> getSelectedWeekDays() {
        return mSelectedWeekDays;
    }

    public String getSelectedWeekDaysString() {
        // Inverse of setSelectedWeekDaysByString. [1, 3, 5] becomes "1;3;5", because a separator
        // goes before every element except the first; a null or empty list gives "".
        ArrayList<Integer> list = getSelectedWeekDays();
        String returnedVal = "";
        if (list != null)
            for (int i = 0; i < list.size(); i++) {
                if (returnedVal.length() > 0)
                    returnedVal += ";";
                returnedVal += list.get(i);
            }
        return returnedVal;
    }

    public PersianCalendar getStartDateCalendar() {
        // Same caching as getEndDateCalendar, but the calendar is reset from mGeStartDate.
        if(startDateCalendar == null)
            startDateCalendar = new PersianCalendar();
        startDateCalendar.setTimeInMillis(getGeStartDate());
        return startDateCalendar;
    }

    public String getStuffId() {
        return mStuffId;
    }

    public String getStuffName() {
        return mStuffName;
    }

    public String getTag() {
        return tag;
    }

    public String getWalletId() {
        return mWalletId;
    }

    public void setAccTransactionAccountId(String accTransactionAccountId) {
        this.mAccTransactionAccountId = accTransactionAccountId;
        EntityUpdated();
    }

    public void setAccTransactionAmount(Double accTransactionAmount) {
        this.mAccTransactionAmount = accTransactionAmount;
        EntityUpdated();
    }

    public void setBankId(String bankId) {
        this.mBankId = bankId;
        EntityUpdated();
    }

    public void setBankName(String bankName) {
        this.mBankName = bankName;
        EntityUpdated();
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
        EntityUpdated();
    }

    public void setEventName(String eventName) {
        this.mEventName = eventName;
        EntityUpdated();
    }

    public void setFaEndDate(String faEndDate) {
        this.mFaEndDate = faEndDate;
        EntityUpdated();
    }

    public void setFaStartDate(String faStartDate) {
        this.mFaStartDate = faStartDate;
        EntityUpdated();
    }

    public void setGeEndDate(long GeEndDate) {
        this.mGeEndDate = GeEndDate;
        EntityUpdated();
    }

    public void setGeStartDate(long geStartDate) {
        this.mGeStartDate = geStartDate;
        EntityUpdated();
    }

    public void setLastTimeOccurred(long lastTimeOccurred) {
        mLastTimeOccurred = lastTimeOccurred;
        EntityUpdated();
    }

    public void setNextOccurringDate(long nextOccurringDate) {
        mNextOccurringDate = nextOccurringDate;
        EntityUpdated();
    }

    public void setNote(String note) {
        this.mNote = note;
        EntityUpdated();
    }

    public void setOccurredNumber(long occurredNumber) {
        this.mOccurredNumber = occurredNumber;
        EntityUpdated();
    }

    public void setOccurrenceNumber(long OccurrenceNumber) {
        this.mOccurrenceNumber = OccurrenceNumber;
        EntityUpdated();
    }

    public void setPeopleIds(String peopleIds) {
        this.mPeopleIds = peopleIds;
        EntityUpdated();
    }

    public void setPeopleName(String peopleName) {
        this.mPeopleName = peopleName;
        EntityUpdated();
    }

    public void setPeriodType(long periodType) {
        this.mPeriodType = periodType;
        EntityUpdated();
    }

    public void setProjectId(String projectId) {
        this.mProjectId = projectId;
        EntityUpdated();
    }

    public void setProjectName(String projectName) {
        this.mProjectName = projectName;
        EntityUpdated();
    }

    /**
     * Rebuilds the entity from a map like the one getProperties produces, plus a revision id
     * supplied by the caller. Each value goes through its public setter, so EntityUpdated runs
     * once per field. An absent key reads as the text "null", since both String.valueOf and "" +
     * null produce it, and for numeric fields that text is passed to NumberParser.
     */
    @Override
    public void setProperties(Map<String, Object> properties, String revId) {
        setRecurringAccTransactionId(String.valueOf(properties.get("_id")));
        setAccTransactionAccountId(String.valueOf(properties.get("AccTransactionAccountId")));
        setAccTransactionAmount(NumberParser.parseDouble(String.valueOf("" + properties.get("AccTransactionAmount"))));
        setOccurredNumber(NumberParser.parseLong(String.valueOf("" + properties.get("OccurredNumber"))));
        setNote(String.valueOf("" + properties.get("Note")));
        setPeriodType(NumberParser.parseLong(String.valueOf("" + properties.get("PeriodType"))));
        setGeStartDate(NumberParser.parseLong(String.valueOf("" + properties.get("GeStartDate"))));
        setGeEndDate(NumberParser.parseLong(String.valueOf("" + properties.get("GeEndDate"))));
        setFaStartDate("" + properties.get("FaStartDate"));
        setFaEndDate("" + properties.get("FaEndDate"));
        setRecurringEndType(NumberParser.parseLong(String.valueOf("" + properties.get("RecurringEndType"))));
        setOccurrenceNumber(NumberParser.parseLong(String.valueOf("" + properties.get("OccurrenceNumber"))));
        // Unchecked cast: the stored value must be an ArrayList or null, or a ClassCastException
        // is thrown here. Only the ArrayList type is checked at runtime, not the element type.
        setSelectedWeekDays((ArrayList<Integer>) properties.get("SelectedWeekDays"));
        setRecurringStep(NumberParser.parseLong(String.valueOf("" + properties.get("RecurringStep"))));
        // This is the only key checked for presence: when it is absent, the current people ids are
        // kept rather than replaced by "null".
        if(properties.containsKey("PeopleIds"))
            setPeopleIds(String.valueOf(properties.get("PeopleIds")));
        setWalletId(String.valueOf(properties.get("WalletId")));
        setCreatedAt(NumberParser.parseLong(String.valueOf("" + properties.get("CreatedAt"))));
        setUpdatedAt(NumberParser.parseLong(String.valueOf("" + properties.get("UpdatedAt"))));
        setEditor(String.valueOf(properties.get("Editor")));
        setEditorDeviceId(String.valueOf(properties.get("EditorDeviceId")));
        setTag(String.valueOf(properties.get("Tag")));
        // The revision comes from the argument, since getProperties writes no revision key.
        setRevId(revId);
    }

    public void setRecurringAccTransactionId(String recurringAccTransactionId) {
        this.mRecurringAccTransactionId = recurringAccTransactionId;
        EntityUpdated();
    }

    public void setRecurringEndType(long recurringEndType) {
        this.mRecurringEndType = recurringEndType;
        EntityUpdated();
    }

    public void setRecurringStep(long recurringStep) {
        this.mRecurringStep = recurringStep;
        EntityUpdated();
    }

    /**
     * Unlike the other setters, this does not call EntityUpdated.
     */
    public void setRevId(String revId) {
        this.revId = revId;
    }

    public void setSelectedWeekDays(ArrayList<Integer> selectedWeekDays) {
        this.mSelectedWeekDays = selectedWeekDays;
        EntityUpdated();
    }

    // Parses a semicolon-separated list of week days
    public void setSelectedWeekDaysByString(String selectedWeekDaysString) {
        // String.split drops trailing empty tokens, so ";" yields no tokens and the list is left
        // unchanged without calling EntityUpdated. "1;3;5" yields the tokens "1", "3" and "5".
        String[] daysString = selectedWeekDaysString.split(";");
        if (daysString != null && daysString.length != 0) {
            Integer[] days = new Integer[daysString.length];
            for (int i = 0; i < daysString.length; i++) {
                days[i] = NumberParser.parseInt(daysString[i]);
            }
            // A fresh ArrayList wraps the values so the list can later grow or shrink;
            // Arrays.asList on its own returns a fixed-size list.
            mSelectedWeekDays = new ArrayList<>(Arrays.asList(days));
            EntityUpdated();
        }
    }

    public void setStuffId(String stuffId) {
        this.mStuffId = stuffId;
        EntityUpdated();
    }

    public void setStuffName(String stuffName) {
        this.mStuffName = stuffName;
        EntityUpdated();
    }

    public void setTag(String tag) {
        this.tag = tag;
        EntityUpdated();
    }

    public void setWalletId(String walletId) {
        this.mWalletId = walletId;
        EntityUpdated();
    }

}
