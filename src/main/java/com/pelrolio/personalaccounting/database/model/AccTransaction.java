/*
 * Holds one accounting transaction and converts it to and from a flat property map for cloud
 * storage. getProperties writes every field under a fixed key, and setProperties reads those same
 * keys back through the setters, with numbers parsed by NumberParser. Each setter except setRevId
 * calls EntityUpdated after storing its value. Identity for equals and hashCode rests only on the
 * transaction id and the creation and update timestamps. Amounts are written with a sign chosen by
 * account group, and the Fa registration date is normalized when it is both stored and read.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.tools.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.DateTextFormatter;
import unnamed.NumberParser;

public class AccTransaction extends BaseModel {
    /**
     * These keys are not referenced by the code below; they are public constants that sit beside
     * the transaction fields.
     */
    public static final String KEY_BANK_INITIAL_BALANCE = "bank_initial_balance";
    public static final String KEY_EXCLUDE_TRANSACTION_FLAG = "exclude_report";
    public static final String KEY_INSTALLMENT_FEE_TRANSACTION_FLAG = "installment_fee";
    public static final String KEY_TRANSFER_FEE_TRANSACTION_FLAG = "transfer_fee";
    public static final String KEY_TRANSFER_INTERNAL_TRANSACTION_FLAG = "transfer_internal";
    public static final String KEY_TRANSFER_WALLET_TRANSACTION_FLAG = "transfer_between_wallets";

    public static final String KEY_BANK_TRANSACTION_FLAG = "bank_transaction";
    public static final String KEY_BANK_TRANSACTION_SUBMITTED_FLAG = "bank_validated_transaction";
    public static final String KEY_SMS_TRANSACTION_FLAG = "sms_transaction";
    public static final String KEY_SMS_TRANSACTION_SUBMITTED_FLAG = "sms_validated_transaction";

    private String mAccTransactionId;
    private String mAccountId;
    private String mAccountName;
    private String mAccountImageId;
    private long mAccountGroupId;
    private String mRegFaDate;
    private long mRegGeDate;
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
    private String mEventName;
    private String mStuffName;
    private String mPeopleIds;
    private String mTerminalId;
    private String mTerminalName;
    private String mGeneralReferenceId;
    private String mMasterAccTransactionId;
    /**
     * Boxed, so it can hold null; setPayedDebtAmount accepts null, while getDebtRemainingAmount
     * unboxes it.
     */
    private Double mPayedDebtAmount;
    private boolean mDebtIsFinished;
    private String mTag;
    private String mWalletId;
    private String mWalletName;
    /**
     * Revision id passed into setProperties alongside the map rather than read from it; setRevId
     * does not call EntityUpdated.
     */
    private String revId;

    public AccTransaction() {
    }

    /**
     * Full constructor used when loading or creating a transaction. editor and editorDeviceId must
     * be non-null, because equals is called on them directly.
     */
    public AccTransaction(String mAccTransactionId,
                          String mAccountId,
                          String mAccountName,
                          String mAccountImageId,
                          long mAccountGroupId,
                          String mRegFaDate,
                          long mRegGeDate,
                          String mNote,
                          double mAmount,
                          String mImageId,
                          String mReminderFaDate,
                          long mReminderGeDate,
                          String mBankId,
                          String mProjectId,
                          String mStuffId,
                          String mEventId,
                          String mBankName,
                          String mProjectName,
                          String mPeopleName,
                          String mPeopleIds,
                          String mEventName,
                          String mStuffName,
                          String mGeneralReferenceId,
                          String mMasterAccTransactionId,
                          String mTerminalId,
                          String mTerminalName,
                          double payedDebtAmount,
                          boolean debtIsFinished,
                          String tag,
                          String walletId,
                          String walletName,
                          long createdAt,
                          long updatedAt,
                          String editor,
                          String editorDeviceId,
                          String revId
    ) {

        // A zero createdAt marks a new record: both timestamps are set to the same current time,
        // so a fresh transaction starts with updatedAt equal to createdAt.
        if (createdAt == 0) {
            createdAt = System.currentTimeMillis();
            updatedAt = createdAt;
        }

        this.mAccTransactionId = mAccTransactionId;
        this.mAccountId = mAccountId;
        this.mAccountName = mAccountName;
        this.mAccountImageId = mAccountImageId;
        this.mAccountGroupId = mAccountGroupId;
        this.mRegFaDate = mRegFaDate;
        this.mRegGeDate = mRegGeDate;
        this.mNote = mNote;
        this.mAmount = mAmount;
        this.mImageId = mImageId;
        this.mReminderFaDate = mReminderFaDate;
        this.mReminderGeDate = mReminderGeDate;

        this.mBankId = mBankId;
        this.mProjectId = mProjectId;
        this.mStuffId = mStuffId;
        this.mEventId = mEventId;
        this.mBankName = mBankName;
        this.mProjectName = mProjectName;
        this.mPeopleName = mPeopleName;
        this.mEventName = mEventName;
        this.mStuffName = mStuffName;
        this.mPeopleIds = mPeopleIds;
        this.mTerminalId = mTerminalId;
        this.mTerminalName = mTerminalName;
        this.mGeneralReferenceId = mGeneralReferenceId;
        this.mMasterAccTransactionId = mMasterAccTransactionId;
        this.mPayedDebtAmount = payedDebtAmount;
        // Goes through the setter rather than a direct assignment, so EntityUpdated runs here
        // before the timestamps below are assigned.
        this.setDebtIsFinished(debtIsFinished);
        this.mTag = tag;
        this.mWalletId = walletId;
        this.mWalletName = walletName;


        this.mCreatedAt = createdAt;
        this.mUpdatedAt = updatedAt;

        // An empty device id or editor is replaced by this installation's id and the cloud user's
        // email, so a record always names who wrote it.
        this.mEditorDeviceId = (editorDeviceId.equals("")) ? GlobalParams.getInstallationID() : editorDeviceId;
        this.mEditor = (editor.equals("")) ? GlobalParams.getCloudUserEmail() : editor;
        this.revId = revId;

    }


    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        if (object instanceof AccTransaction) {
            AccTransaction acc = (AccTransaction) object;
            sameSame = (acc.getAccTransactionId().equals(this.getAccTransactionId()) &&
                    acc.getCreatedAt().equals(this.getCreatedAt()) && acc.getUpdatedAt().equals(this.getUpdatedAt()));
        }

        return sameSame;
    }

    /**
     * Built from the same id, createdAt and updatedAt that equals compares.
     */
    @Override
    public int hashCode() {
        int result = (getAccTransactionId() != null) ? getAccTransactionId().hashCode() : 0;
        result = 31 * result + ((getCreatedAt() != null) ? getCreatedAt().hashCode() : 0);
        result = 31 * result + ((getUpdatedAt() != null) ? getUpdatedAt().hashCode() : 0);
        return result;
    }


    public String getAccTransactionId() {
        return mAccTransactionId;
    }

    public long getAccountGroupId() {
        return mAccountGroupId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getAccountImageId() {
        return mAccountImageId;
    }

    public String getAccountName() {
        return mAccountName;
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


    @Override
    public String[] getChannel() {
        // A one-element array holding the wallet id, so the channel follows whichever wallet is
        // set, including null.
        return new String[]{getWalletId()};
    }


    @Override
    public String getCloudId() {
        // The transaction id doubles as the cloud document id, and getProperties stores it under
        // "_id".
        return getAccTransactionId();
    }

    @Override
    public String getCloudType() {
        // Fixed type tag, also written into the map under "EntityType".
        return "AccTransaction";
    }

    public boolean getDebtIsFinished() {
        return mDebtIsFinished;
    }

    /**
     * Compares magnitudes so the sign of either value does not matter. For example, amount -500
     * with 200 paid gives 500 - 200 = 300. A null payed amount fails on unboxing.
     */
    public Double getDebtRemainingAmount() {
        double amount = Math.abs(this.getAmount());
        double payedAmount = Math.abs(this.getPayedDebtAmount());

        return amount - payedAmount;
    }

    public String getEventId() {
        return mEventId;
    }

    public String getEventName() {
        return mEventName;
    }

    public String getGeneralReferenceId() {
        return mGeneralReferenceId;
    }

    public String getImageId() {
        return mImageId;
    }

    public String getMasterAccTransactionId() {
        return mMasterAccTransactionId;
    }

    public String getNote() {
        return mNote;
    }

    public Double getPayedDebtAmount() {
        return mPayedDebtAmount;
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

    @Override
    public Map<String, Object> getProperties() {
        Map result = new HashMap<String, Object>();
        result.put("_id", this.getCloudId());
        result.put("AccountId", this.getAccountId());
        result.put("AccountName", this.getAccountName());
        result.put("AccountGroupId", this.getAccountGroupId());
        result.put("AccountImageId", this.getAccountImageId());
        result.put("ImageId", this.getImageId());
        result.put("Note", this.getNote());
        result.put("RegFaDate", this.getRegFaDate());
        result.put("RegGeDate", this.getRegGeDate());
        result.put("ReminderFaDate", this.getReminderFaDate());
        result.put("ReminderGeDate", this.getReminderGeDate());
        // The stored amount's own sign is discarded. For example, 150 or -150 both become -150 in
        // the expense group and 150 in any other group.
        double amount = Math.abs(this.getAmount());
        // account group 2 is stored with a negative amount
        if (this.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID) {
            amount = 0 - amount;
        }
        result.put("Amount", amount);
        result.put("GeneralReferenceId", this.getGeneralReferenceId());
        result.put("MasterAccTransactionId", this.getMasterAccTransactionId());
        result.put("BankId", this.getBankId());
        result.put("BankName", this.getBankName());
        result.put("ProjectId", this.getProjectId());
        result.put("ProjectName", this.getProjectName());
        result.put("StuffId", this.getStuffId());
        result.put("StuffName", this.getStuffName());
        result.put("EventId", this.getEventId());
        result.put("EventName", this.getEventName());
        result.put("PeopleName", this.getPeopleName());
        result.put("PeopleIds", this.getPeopleIds());
        result.put("TerminalId", this.getTerminalId());
        result.put("TerminalName", this.getTerminalName());
        result.put("PayedDebtAmount", this.getPayedDebtAmount());
        result.put("DebtIsFinished", this.getDebtIsFinished());
        result.put("Tag", this.getTag());
        result.put("WalletName", this.getWalletName());
        result.put("WalletId", this.getWalletId());
        result.put("Editor", this.getEditor());
        result.put("EditorDeviceId", this.getEditorDeviceId());
        result.put("CreatedAt", this.getCreatedAt());
        result.put("UpdatedAt", this.getUpdatedAt());
        // Stored as a String array, not a string.
        result.put("Channel", this.getChannel());
        result.put("EntityType", this.getCloudType());
        result.put("Tag", this.getTag());
        return result;
    }

    public String getRegFaDate() {
        // Normalized on read as well as in setRegFaDate, so a value set through the constructor
        // also comes out normalized.
        return DateTextFormatter.normalizeDate(this.mRegFaDate);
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

    public String getTerminalId() {
        return mTerminalId;
    }

    public String getTerminalName() {
        return mTerminalName;
    }

    public String getWalletId() {
        return mWalletId;
    }

    public String getWalletName() {
        return mWalletName;
    }

    public void setAccTransactionId(String accTransactionId) {
        this.mAccTransactionId = accTransactionId;
        this.EntityUpdated();
    }

    public void setAccountGroupId(long accountGroupId) {
        this.mAccountGroupId = accountGroupId;
        this.EntityUpdated();
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
        this.EntityUpdated();
    }

    public void setAccountImageId(String imageId) {
        this.mAccountImageId = imageId;
        this.EntityUpdated();
    }

    public void setAccountName(String accountName) {
        this.mAccountName = accountName;
        this.EntityUpdated();
    }

    public void setAmount(double amount) {
        this.mAmount = amount;
        this.EntityUpdated();
    }

    public void setBankId(String bankId) {
        this.mBankId = bankId;
        this.EntityUpdated();
    }

    public void setBankName(String bankName) {
        this.mBankName = bankName;
        this.EntityUpdated();
    }

    public void setDebtIsFinished(boolean debtIsFinished) {
        this.mDebtIsFinished = debtIsFinished;
        this.EntityUpdated();
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
        this.EntityUpdated();
    }

    public void setEventName(String eventName) {
        this.mEventName = eventName;
        this.EntityUpdated();
    }

    public void setGeneralReferenceId(String generalReferenceId) {
        this.mGeneralReferenceId = generalReferenceId;
        this.EntityUpdated();
    }

    public void setImageId(String imageId) {
        this.mImageId = imageId;
        this.EntityUpdated();
    }

    public void setMasterAccTransactionId(String masterAccTransactionId) {
        this.mMasterAccTransactionId = masterAccTransactionId;
        this.EntityUpdated();
    }

    public void setNote(String note) {
        this.mNote = note;
        this.EntityUpdated();
    }

    public void setPayedDebtAmount(Double payedDebtAmount) {
        this.mPayedDebtAmount = payedDebtAmount;
        this.EntityUpdated();
    }

    public void setPeopleIds(String peopleIds) {
        this.mPeopleIds = peopleIds;
        this.EntityUpdated();
    }

    public void setPeopleName(String peopleName) {
        this.mPeopleName = peopleName;
        this.EntityUpdated();
    }

    public void setProjectId(String projectId) {
        this.mProjectId = projectId;
        this.EntityUpdated();
    }

    public void setProjectName(String projectName) {
        this.mProjectName = projectName;
        this.EntityUpdated();
    }

    @Override
    public void setProperties(Map<String, Object> properties, String revId) {
        this.setAccTransactionId(String.valueOf(properties.get("_id")));
        this.setAccountId(String.valueOf(properties.get("AccountId")));
        this.setAccountGroupId(NumberParser.parseLong(properties.get("AccountGroupId") + ""));
        this.setAccountName(String.valueOf(properties.get("AccountName")));
        this.setAccountImageId(String.valueOf(properties.get("AccountImageId")));
        this.setImageId(String.valueOf(properties.get("ImageId")));
        this.setNote(String.valueOf(properties.get("Note")));
        // Amount is read back as stored, so an expense-group record keeps the negative sign
        // getProperties gave it.
        this.setAmount(NumberParser.parseDouble(properties.get("Amount") + ""));
        this.setRegFaDate(String.valueOf(properties.get("RegFaDate")));
        this.setRegGeDate(NumberParser.parseLong(properties.get("RegGeDate") + ""));
        this.setReminderFaDate(String.valueOf(properties.get("ReminderFaDate")));
        this.setReminderGeDate(NumberParser.parseLong(properties.get("ReminderGeDate") + ""));
        this.setGeneralReferenceId(String.valueOf(properties.get("GeneralReferenceId")));
        this.setBankId(String.valueOf(properties.get("BankId")));
        this.setBankName(String.valueOf(properties.get("BankName")));
        this.setStuffId(String.valueOf(properties.get("StuffId")));
        this.setStuffName(String.valueOf(properties.get("StuffName")));
        this.setProjectId(String.valueOf(properties.get("ProjectId")));
        this.setProjectName(String.valueOf(properties.get("ProjectName")));
        this.setEventId(String.valueOf(properties.get("EventId")));
        this.setEventName(String.valueOf(properties.get("EventName")));
        this.setPeopleName(String.valueOf(properties.get("PeopleName")));
        this.setPeopleIds(String.valueOf(properties.get("PeopleIds")));
        this.setMasterAccTransactionId(String.valueOf(properties.get("MasterAccTransactionId")));
        this.setTerminalId(String.valueOf(properties.get("TerminalId")));
        this.setTerminalName(String.valueOf(properties.get("TerminalName")));
        this.setPayedDebtAmount(NumberParser.parseDouble(properties.get("PayedDebtAmount") + ""));
        this.setDebtIsFinished(NumberParser.parseBoolean(properties.get("DebtIsFinished") + ""));
        this.setTag(String.valueOf(properties.get("Tag")));
        this.setWalletId(String.valueOf(properties.get("WalletId")));
        this.setWalletName(String.valueOf(properties.get("WalletName")));

        this.setCreatedAt(NumberParser.parseLong(properties.get("CreatedAt") + ""));
        this.setUpdatedAt(NumberParser.parseLong(properties.get("UpdatedAt") + ""));
        this.setEditor(String.valueOf(properties.get("Editor")));
        this.setEditorDeviceId(String.valueOf(properties.get("EditorDeviceId")));
        this.setTag(String.valueOf(properties.get("Tag")));
        // The revision comes from the caller's argument, not from the map.
        this.setRevId(revId);

    }

    public void setRegFaDate(String regFaDate) {
        // The date is normalized before it is stored, so mRegFaDate never holds the raw input.
        this.mRegFaDate = DateTextFormatter.normalizeDate(regFaDate);
        this.EntityUpdated();
    }

    public void setRegGeDate(long regGeDate) {
        this.mRegGeDate = regGeDate;
        this.EntityUpdated();
    }

    public void setReminderFaDate(String reminderFaDate) {
        this.mReminderFaDate = reminderFaDate;
        this.EntityUpdated();
    }

    public void setReminderGeDate(long reminderGeDate) {
        this.mReminderGeDate = reminderGeDate;
        this.EntityUpdated();
    }

    public void setRevId(String revId) {
        this.revId = revId;
    }

    public void setStuffId(String stuffId) {
        this.mStuffId = stuffId;
        this.EntityUpdated();
    }

    public void setStuffName(String stuffName) {
        this.mStuffName = stuffName;
        this.EntityUpdated();
    }

    public void setTag(String tag) {
        this.mTag = tag;
        this.EntityUpdated();
    }

    public void setTerminalId(String terminalId) {
        this.mTerminalId = terminalId;
        this.EntityUpdated();
    }

    public void setTerminalName(String terminalName) {
        this.mTerminalName = terminalName;
        this.EntityUpdated();
    }


    public void setWalletId(String walletId) {
        this.mWalletId = walletId;
        this.EntityUpdated();
    }

    public void setWalletName(String walletName) {
        this.mWalletName = walletName;
        this.EntityUpdated();
    }

}
