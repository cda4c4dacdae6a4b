/*
 * Holds one cheque: its type, status, bank account, number, amount, note and image, the bank,
 * project, stuff, event and people it relates to, and the wallet and transaction it links to. It
 * converts itself to and from a key-value map for cloud sync through the BaseModel hooks. Each of
 * the registration, receivable and reminder dates is kept twice, once as text and once as a long,
 * and the two forms are set independently. getProperties writes every field under a fixed key,
 * plus the channel (the wallet id), the entity type, the editor fields and the timestamps, and
 * setProperties reads those keys back.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.tools.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.DateTextFormatter;
import unnamed.NumberParser;

public class Cheque extends BaseModel {

    /**
     * Values for mChequeStatus. Neither setChequeStatus nor setProperties checks that a stored
     * status is one of these four.
     */
    public static final long KEY_CHEQUE_STATUS_ONGOING = 1;
    public static final long KEY_CHEQUE_STATUS_PASSED = 2;
    public static final long KEY_CHEQUE_STATUS_REJECTED = 3;
    public static final long KEY_CHEQUE_STATUS_PASSED_TRANSACTION_SUBMITTED = 4;

    private String mChequeId;
    private long mChequeType;
    private String mChequeBankAccount;
    private String mChequeNo;
    /**
     * Holds whatever text setRegFaDate produced with DateTextFormatter. The constructor, however,
     * stores its regFaDate argument as given.
     */
    private String mRegFaDate;
    private long mRegGeDate;
    private String mReceivableFaDate;
    private long mReceivableGeDate;
    private String mNote;
    private double mAmount;
    private String mImageId;
    private String mReminderFaDate;
    private long mReminderGeDate;
    private String mBankId;
    private String mProjectId;
    private String mStuffId;
    private String mEventId;
    private String mBankName;
    private String mProjectName;
    private String mPeopleName;
    private String mPeopleIds;
    private String mEventName;
    private String mStuffName;
    private long mChequeStatus;
    /**
     * Backs getTag and setTag, and receives the constructor's tag argument. It is the value
     * written under the "Tag" key.
     */
    private String mTag;

    private String mAccTransactionId;
    private String mWalletId;
    private String mWalletName;

    private String tag;
    private String revId;

    public Cheque() {

    }

    /**
     * Assigns the fields directly, so none of the setters here run and EntityUpdated is not called
     * for them. The editor name and device id go through the inherited setters unchanged. Unlike
     * Budget, an empty string gets no default here.
     */
    public Cheque(String chequeId, long chequeType, long chequeStatus, String chequeBankAccount, String chequeNo, String regFaDate, long regGeDate, String receivableFaDate, long receivableGeDate, String reminderFaDate, long reminderGeDate, String note, double amount, String imageId, String bankId, String projectId, String stuffId, String eventId, String bankName, String projectName, String peopleName, String peopleIds, String eventName, String stuffName, String tag, String accTransactionId, String walletId, String walletName, long createdAt, long updatedAt, String editorName, String editorDeviceId, String revId) {

        // A zero createdAt marks a new cheque: both timestamps become the current time.
        if (createdAt == 0) {
            createdAt = System.currentTimeMillis();
            updatedAt = createdAt;
        }

        mChequeId = chequeId;
        mChequeType = chequeType;
        mChequeBankAccount = chequeBankAccount;
        mChequeNo = chequeNo;
        mRegFaDate = regFaDate;
        mRegGeDate = regGeDate;
        mReceivableFaDate = receivableFaDate;
        mReceivableGeDate = receivableGeDate;
        mNote = note;
        mAmount = amount;
        mImageId = imageId;
        mReminderFaDate = reminderFaDate;
        mReminderGeDate = reminderGeDate;
        mBankId = bankId;
        mProjectId = projectId;
        mStuffId = stuffId;
        mEventId = eventId;
        mBankName = bankName;
        mProjectName = projectName;
        mPeopleName = peopleName;
        mPeopleIds = peopleIds;
        mEventName = eventName;
        mStuffName = stuffName;
        mChequeStatus = chequeStatus;
        mTag = tag;
        mAccTransactionId = accTransactionId;
        mWalletId = walletId;
        mWalletName = walletName;
        // Passed to the inherited BaseModel setters rather than assigned to the fields directly.
        setEditor(editorName);
        setEditorDeviceId(editorDeviceId);
        mCreatedAt = createdAt;
        mUpdatedAt = updatedAt;
        this.revId = revId;
    }

    public String getAccTransactionId() {
        return mAccTransactionId;
    }

    public double getAmount() {
        return mAmount;
    }

    public String getBankId() {
        return mBankId;
    }

    public String getBankName() {
        return mBankName;
    }

    /**
     * One-element array holding the wallet id. getProperties stores it under "Channel".
     */
    @Override
    public String[] getChannel() {
        return new String[]{getWalletId()};
    }

    public String getChequeBankAccount() {
        return mChequeBankAccount;
    }

    public String getChequeId() {
        return mChequeId;
    }

    public String getChequeNo() {
        return mChequeNo;
    }

    public long getChequeStatus() {
        return mChequeStatus;
    }

    public long getChequeType() {
        return mChequeType;
    }

    @Override
    public String getCloudId() {
        return getChequeId();
    }

    @Override
    public String getCloudType() {
        return "Cheque";
    }

    public String getEventId() {
        return mEventId;
    }

    public String getEventName() {
        return mEventName;
    }

    public String getImageId() {
        return mImageId;
    }

    public String getNote() {
        return mNote;
    }

    public String getPeopleIds() {
        return mPeopleIds;
    }

    public String getPeopleName() {
        return mPeopleName;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getProjectName() {
        return mProjectName;
    }

    /**
     * Every value comes from its getter, so "RegFaDate" holds the text after DateTextFormatter has
     * run in getRegFaDate. The revision id is not part of the map.
     */
    @Override
    public Map<String, Object> getProperties() {
        HashMap properties = new HashMap();

        properties.put("_id", getCloudId());
        properties.put("Amount", getAmount());
        properties.put("BankId", getBankId());
        properties.put("BankName", getBankName());
        properties.put("ChequeBankAccount", getChequeBankAccount());
        properties.put("ChequeNo", getChequeNo());
        properties.put("ChequeStatus", getChequeStatus());
        properties.put("ChequeType", getChequeType());
        properties.put("EventId", getEventId());
        properties.put("EventName", getEventName());
        properties.put("ImageId", getImageId());
        properties.put("Note", getNote());
        properties.put("PeopleName", getPeopleName());
        properties.put("PeopleIds", getPeopleIds());
        properties.put("ProjectId", getProjectId());
        properties.put("ProjectName", getProjectName());
        properties.put("ReceivableFaDate", getReceivableFaDate());
        properties.put("ReceivableGeDate", getReceivableGeDate());
        properties.put("RegFaDate", getRegFaDate());
        properties.put("RegGeDate", getRegGeDate());
        properties.put("ReminderFaDate", getReminderFaDate());
        properties.put("ReminderGeDate", getReminderGeDate());
        properties.put("StuffId", getStuffId());
        properties.put("StuffName", getStuffName());
        properties.put("Tag", getTag());
        properties.put("AccTransactionId", getAccTransactionId());
        properties.put("WalletId", getWalletId());
        properties.put("WalletName", getWalletName());
        properties.put("Editor", getEditor());
        properties.put("EditorDeviceId", getEditorDeviceId());
        properties.put("CreatedAt", getCreatedAt());
        properties.put("UpdatedAt", getUpdatedAt());
        properties.put("Channel", getChannel());
        properties.put("EntityType", getCloudType());
        properties.put("Tag", getTag());

        return properties;
    }

    public String getReceivableFaDate() {
        return mReceivableFaDate;
    }

    public long getReceivableGeDate() {
        return mReceivableGeDate;
    }

    /**
     * Formats on every read. A value set through setRegFaDate was already formatted on the way in,
     * so it goes through DateTextFormatter a second time here.
     */
    public String getRegFaDate() {
        return DateTextFormatter.format(mRegFaDate);
    }

    public long getRegGeDate() {
        return mRegGeDate;
    }

    public String getReminderFaDate() {
        return mReminderFaDate;
    }

    public long getReminderGeDate() {
        return mReminderGeDate;
    }

    public String getRevId() {
        return revId;
    }

    public String getStuffId() {
        return mStuffId;
    }

    public String getStuffName() {
        return mStuffName;
    }

    public String getTag() {
        return mTag;
    }

    public String getWalletId() {
        return mWalletId;
    }

    public String getWalletName() {
        return mWalletName;
    }

    public void setAccTransactionId(String accTransactionId) {
        mAccTransactionId = accTransactionId;
        EntityUpdated();
    }

    public void setAmount(double amount) {
        mAmount = amount;
        EntityUpdated();
    }

    public void setBankId(String bankId) {
        mBankId = bankId;
        EntityUpdated();
    }

    public void setBankName(String bankName) {
        mBankName = bankName;
        EntityUpdated();
    }

    public void setChequeBankAccount(String chequeBankAccount) {
        mChequeBankAccount = chequeBankAccount;
        EntityUpdated();
    }

    public void setChequeId(String chequeId) {
        mChequeId = chequeId;
        EntityUpdated();
    }

    public void setChequeNo(String chequeNo) {
        mChequeNo = chequeNo;
        EntityUpdated();
    }

    public void setChequeStatus(long chequeStatus) {
        mChequeStatus = chequeStatus;
        EntityUpdated();
    }

    public void setChequeType(long chequeType) {
        mChequeType = chequeType;
        EntityUpdated();
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
        EntityUpdated();
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
        EntityUpdated();
    }

    public void setImageId(String imageId) {
        mImageId = imageId;
        EntityUpdated();
    }

    public void setNote(String note) {
        mNote = note;
        EntityUpdated();
    }

    public void setPeopleIds(String peopleIds) {
        mPeopleIds = peopleIds;
        EntityUpdated();
    }

    public void setPeopleName(String peopleName) {
        mPeopleName = peopleName;
        EntityUpdated();
    }

    public void setProjectId(String projectId) {
        mProjectId = projectId;
        EntityUpdated();
    }

    public void setProjectName(String projectName) {
        mProjectName = projectName;
        EntityUpdated();
    }

    /**
     * A missing key becomes the text "null". String fields store that text as is, and numeric
     * fields pass it to NumberParser. Every setter used here calls EntityUpdated except the one
     * for the revision id.
     */
    @Override
    public void setProperties(Map<String, Object> props, String revisionId) {
        // String fields come from String.valueOf, so an absent key is stored as the text "null",
        // not as a Java null.
        setChequeId(String.valueOf(props.get("_id")));
        // Amount and the numeric date and status fields go through NumberParser, which receives
        // "null" when the key is missing.
        setAmount(NumberParser.parseDouble("" + props.get("Amount")));
        setBankId(String.valueOf(props.get("BankId")));
        setBankName(String.valueOf(props.get("BankName")));
        setChequeBankAccount(String.valueOf(props.get("ChequeBankAccount")));
        setChequeNo(String.valueOf(props.get("ChequeNo")));
        setChequeStatus(NumberParser.parseLong("" + props.get("ChequeStatus")));
        setChequeType(NumberParser.parseLong("" + props.get("ChequeType")));
        setEventId(String.valueOf(props.get("EventId")));
        setEventName(String.valueOf(props.get("EventName")));
        setImageId(String.valueOf(props.get("ImageId")));
        setNote(String.valueOf(props.get("Note")));
        setPeopleName(String.valueOf(props.get("PeopleName")));
        // The only key checked for presence. When a map lacks "PeopleIds", the current value is
        // kept instead of being replaced by the text "null".
        if (props.containsKey("PeopleIds"))
            setPeopleIds(String.valueOf(props.get("PeopleIds")));
        setProjectId(String.valueOf(props.get("ProjectId")));
        setProjectName(String.valueOf(props.get("ProjectName")));
        setReceivableFaDate(String.valueOf(props.get("ReceivableFaDate")));
        setReceivableGeDate(NumberParser.parseLong("" + props.get("ReceivableGeDate")));
        // Goes through setRegFaDate, so the incoming text is formatted before it is stored.
        setRegFaDate(String.valueOf(props.get("RegFaDate")));
        setRegGeDate(NumberParser.parseLong("" + props.get("RegGeDate")));
        setReminderFaDate(String.valueOf(props.get("ReminderFaDate")));
        setReminderGeDate(NumberParser.parseLong("" + props.get("ReminderGeDate")));
        setStuffId(String.valueOf(props.get("StuffId")));
        setStuffName(String.valueOf(props.get("StuffName")));
        setTag(String.valueOf(props.get("Tag")));
        setAccTransactionId(String.valueOf(props.get("AccTransactionId")));
        setWalletId(String.valueOf(props.get("WalletId")));
        setWalletName(String.valueOf(props.get("WalletName")));
        setCreatedAt(NumberParser.parseLong("" + props.get("CreatedAt")));
        setUpdatedAt(NumberParser.parseLong("" + props.get("UpdatedAt")));
        setEditor(String.valueOf(props.get("Editor")));
        setEditorDeviceId(String.valueOf(props.get("EditorDeviceId")));
        setTag(String.valueOf(props.get("Tag")));
        // The revision id comes from the argument, not from the map, because getProperties never
        // writes one.
        setRevId(revisionId);
    }

    /**
     * Like the other persisted fields, the two receivable date setters call EntityUpdated.
     */
    public void setReceivableFaDate(String receivableFaDate) {
        mReceivableFaDate = receivableFaDate;
        EntityUpdated();
    }

    public void setReceivableGeDate(long receivableGeDate) {
        mReceivableGeDate = receivableGeDate;
        EntityUpdated();
    }

    /**
     * Formats on the way in, so a value read back by getRegFaDate has been through
     * DateTextFormatter twice. Calling this method also marks the entity as updated.
     */
    public void setRegFaDate(String regFaDate) {
        regFaDate = DateTextFormatter.format(regFaDate);

        mRegFaDate = regFaDate;
        EntityUpdated();
    }

    public void setRegGeDate(long regGeDate) {
        mRegGeDate = regGeDate;
        EntityUpdated();
    }

    public void setReminderFaDate(String reminderFaDate) {
        mReminderFaDate = reminderFaDate;
        EntityUpdated();
    }

    public void setReminderGeDate(long reminderGeDate) {
        mReminderGeDate = reminderGeDate;
        EntityUpdated();
    }

    /**
     * The revision id is sync metadata, and this setter does not call EntityUpdated.
     */
    public void setRevId(String revId) {
        this.revId = revId;
    }

    public void setStuffId(String stuffId) {
        mStuffId = stuffId;
        EntityUpdated();
    }

    public void setStuffName(String stuffName) {
        mStuffName = stuffName;
        EntityUpdated();
    }

    /**
     * Writes mTag, the field that getTag and getProperties read.
     */
    public void setTag(String tag) {
        mTag = tag;
        EntityUpdated();
    }

    /**
     * Also changes the value returned by getChannel, since the channel is built from the wallet
     * id.
     */
    public void setWalletId(String walletId) {
        mWalletId = walletId;
        EntityUpdated();
    }

    public void setWalletName(String walletName) {
        mWalletName = walletName;
        EntityUpdated();
    }
}
