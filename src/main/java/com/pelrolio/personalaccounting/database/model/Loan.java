/*
 * Model of a loan that maps itself to and from a key/value document for cloud storage through the
 * BaseModel overrides getProperties, setProperties, getCloudId, getCloudType and getChannel. The
 * loan id doubles as the document "_id", and the wallet id is the only channel. Setters for stored
 * fields call EntityUpdated(), while the setters for totals and installment counts do not, and
 * those totals are never written to the document. The next installment is fetched from
 * InstallmentDAO on demand.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.tools.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.NumberParser;

public class Loan extends BaseModel {

    /**
     * Interval codes held in mInstallmentsInterval; the one-year code is 12, on the same scale as
     * the month codes 1 to 6.
     */
    public static final int LOAN_INTERVAL_1MONTH = 1;
    public static final int LOAN_INTERVAL_2MONTH = 2;
    public static final int LOAN_INTERVAL_3MONTH = 3;
    public static final int LOAN_INTERVAL_4MONTH = 4;
    public static final int LOAN_INTERVAL_5MONTH = 5;
    public static final int LOAN_INTERVAL_6MONTH = 6;
    public static final int LOAN_INTERVAL_1YEAR = 12;
    /**
     * Direction codes held in mLoanType.
     */
    public static final int LOAN_TYPE_IN = 0;
    public static final int LOAN_TYPE_OUT = 1;
    private Installment nextInstallment = null;
    private String mLoanId;
    private String mLoanName;
    private String mImageId;
    /**
     * Kept as text and never parsed here; the Ge start date is a separate long field.
     */
    private String mFaStartDate;
    private long mGeStartDate;
    private int mInstallmentsInterval;
    private int mLoanType;
    private String mNote;

    private String mReminderTypes;

    private String mWalletId;
    private String mWalletName;

    /**
     * The count and amount fields are filled by the constructor or their setters only; they are
     * not part of the document map and are not read back by setProperties.
     */
    private int mTotalInstallmentsCount;

    private int mTotalPaidInstallmentsCount;
    private double mTotalAmount;
    private double mTotalAmountPaidInstallments;

    private String revId;
    private String tag;

    public Loan() {

    }

    public Loan(String mLoanId,
                String mLoanName,
                String mImageId,
                String mFaStartDate,
                long mGeStartDate,
                int mInstallmentsInterval,
                int mLoanType,
                String mNote,
                String mReminderTypes,
                String mWalletId,
                String mWalletName,
                int mTotalInstallmentsCount,
                int mTotalPaidInstallmentsCount,
                double mTotalAmount,
                double mTotalAmountPaidInstallments,
                long createdAt,
                long updatedAt,
                String editor,
                String editorDeviceId,
                String revId,
                String tag
    ) {
        // A zero createdAt marks a new entity: both timestamps become the current time, so any
        // updatedAt passed in is discarded. A nonzero createdAt keeps both values as given.
        if (createdAt == 0) {
            createdAt = System.currentTimeMillis();
            updatedAt = createdAt;
        }

        this.mLoanId                        = mLoanId;
        this.mLoanName                      = mLoanName;
        this.mImageId                       = mImageId;
        this.mFaStartDate                   = mFaStartDate;
        this.mGeStartDate                   = mGeStartDate;
        this.mInstallmentsInterval          = mInstallmentsInterval;
        this.mLoanType                      = mLoanType;
        this.mNote                          = mNote;
        this.mReminderTypes                 = mReminderTypes;
        this.mWalletId                      = mWalletId;
        this.mWalletName                    = mWalletName;
        this.mTotalInstallmentsCount        = mTotalInstallmentsCount;
        this.mTotalPaidInstallmentsCount    = mTotalPaidInstallmentsCount;
        this.mTotalAmount                   = mTotalAmount;
        this.mTotalAmountPaidInstallments   = mTotalAmountPaidInstallments;

        this.mCreatedAt = createdAt;
        this.mUpdatedAt = updatedAt;
        // An empty editorDeviceId or editor falls back to the installation id or the cloud user
        // email from GlobalParams. Both arguments must be non-null, since equals is called on
        // them.
        this.mEditorDeviceId =  editorDeviceId.equals("") ? GlobalParams.getInstallationID() : editorDeviceId;
        this.mEditor = editor.equals("") ? GlobalParams.getCloudUserEmail() : editor;
        this.revId = revId;
        this.tag = tag;
    }

    @Override
    public String[] getChannel() {
        // One channel only, the wallet id, so the loan is grouped with its wallet's data.
        String[] channels = new String[1];
        channels[0] = getWalletId();
        return channels;
    }

    @Override
    public String getCloudId() {
        return getLoanId();
    }

    @Override
    public String getCloudType() {
        return "Loan";
    }

    public String getFaStartDate() {
        return mFaStartDate;
    }

    public long getGeStartDate() {
        return mGeStartDate;
    }

    public String getImageId() {
        return mImageId;
    }

    public int getInstallmentsInterval() {
        return mInstallmentsInterval;
    }

    public String getLoanId() {
        return mLoanId;
    }

    public String getLoanName() {
        return mLoanName;
    }

    public int getLoanType() {
        return mLoanType;
    }

    /**
     * Queries InstallmentDAO with the current mLoanId on every call.
     */
    public Installment getNextIncomingInstallment() {
        return InstallmentDAO.getNextIncomingInstallment(mLoanId);
    }

    public String getNote() {
        return mNote;
    }

    /**
     * Writes the persisted fields and the BaseModel metadata. The reminder field is keyed
     * "ReminderType", which setProperties reads back. Channel is stored as the String array from
     * getChannel.
     */
    @Override
    public Map<String, Object> getProperties() {
        Map<String, Object> document = new HashMap<>();
        document.put("LoanName", getLoanName());
        document.put("ImageId", getImageId());
        document.put("FaStartDate", getFaStartDate());
        document.put("GeStartDate", getGeStartDate());
        document.put("InstallmentsInterval", getInstallmentsInterval());
        document.put("LoanType", getLoanType());
        document.put("Note", getNote());
        // Key is singular although the field is plural; setProperties must use the same key.
        document.put("ReminderType", getReminderTypes());
        document.put("WalletId", getWalletId());
        document.put("WalletName", getWalletName());

        document.put("_id", getCloudId());
        document.put("EntityType", getCloudType());
        document.put("Channel", getChannel());
        document.put("UpdatedAt", getUpdatedAt());
        document.put("CreatedAt", getCreatedAt());
        document.put("EditorDeviceId", getEditorDeviceId());
        document.put("Editor", getEditor());
        document.put("Tag", getTag());
        return document;
    }

    public String getReminderTypes() {
        return mReminderTypes;
    }

    public String getRevId() {
        return revId;
    }

    public String getTag() {
        return tag;
    }

    public double getTotalAmount() {
        return mTotalAmount;
    }

    public double getTotalAmountPaidInstallments() {
        return mTotalAmountPaidInstallments;
    }

    public int getTotalInstallmentsCount() {
        return mTotalInstallmentsCount;
    }

    public int getTotalPaidInstallmentsCount() {
        return mTotalPaidInstallmentsCount;
    }

    public String getWalletId() {
        return mWalletId;
    }

    public String getWalletName() {
        return mWalletName;
    }

    public void setFaStartDate(String faStartDate) {
        this.mFaStartDate = faStartDate;
        EntityUpdated();
    }

    public void setGeStartDate(long geStartDate) {
        this.mGeStartDate = geStartDate;
        EntityUpdated();
    }

    public void setImageId(String imageId) {
        this.mImageId = imageId;
        EntityUpdated();
    }

    public void setInstallmentsInterval(int installmentsIntervalType) {
        this.mInstallmentsInterval = installmentsIntervalType;
        EntityUpdated();
    }

    public void setLoanId(String loanId) {
        this.mLoanId = loanId;
        EntityUpdated();
    }

    public void setLoanName(String loanName) {
        this.mLoanName = loanName;
        EntityUpdated();
    }

    public void setLoanType(int loanType) {
        this.mLoanType = loanType;
        EntityUpdated();
    }

    public void setNextInstallment(Installment nextIncomingInstallment) {
        this.nextInstallment = nextIncomingInstallment;
        EntityUpdated();
    }

    public void setNote(String note) {
        this.mNote = note;
        EntityUpdated();
    }

    /**
     * Reverses getProperties. String.valueOf turns a missing key into the text "null", whereas
     * Note and Tag are cast, so a missing value stays null; a value there that is not a String
     * throws ClassCastException. Numeric fields are built as "" + value, so a missing key reaches
     * NumberParser as "null". Every setter called here triggers EntityUpdated().
     */
    @Override
    public void setProperties(Map<String, Object> document, String rev) {
        setLoanName(String.valueOf(document.get("LoanName")));
        setImageId(String.valueOf(document.get("ImageId")));
        setFaStartDate(String.valueOf(document.get("FaStartDate")));
        setGeStartDate(NumberParser.parseLong("" + document.get("GeStartDate")));
        setInstallmentsInterval(NumberParser.parseInt("" + document.get("InstallmentsInterval")));
        setLoanType(NumberParser.parseInt("" + document.get("LoanType")));
        setNote((String) document.get("Note"));
        setReminderTypes(String.valueOf(document.get("ReminderType")));
        setWalletId(String.valueOf(document.get("WalletId")));
        setWalletName(String.valueOf(document.get("WalletName")));

        // The document "_id" becomes the loan id, matching getCloudId.
        setLoanId(String.valueOf(document.get("_id")));

        setCreatedAt(NumberParser.parseLong("" + document.get("CreatedAt")));
        setUpdatedAt(NumberParser.parseLong("" + document.get("UpdatedAt")));
        // The revision comes from the rev argument, not from the map.
        setRevId(rev);
        setTag((String) document.get("Tag"));
        setEditorDeviceId(String.valueOf(document.get("EditorDeviceId")));
        setEditor(String.valueOf(document.get("Editor")));
    }

    public void setReminderTypes(String reminderTypes) {
        this.mReminderTypes = reminderTypes;
        EntityUpdated();
    }

    public void setRevId(String revId) {
        this.revId = revId;
        EntityUpdated();
    }

    public void setTag(String tag) {
        this.tag = tag;
        EntityUpdated();
    }

    /**
     * Unlike the document-backed setters, these four do not call EntityUpdated().
     */
    public void setTotalAmount(double totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    public void setTotalAmountPaidInstallments(double totalAmountPaidInstallments) {
        this.mTotalAmountPaidInstallments = totalAmountPaidInstallments;
    }

    public void setTotalInstallmentsCount(int totalInstallmentsCount) {
        this.mTotalInstallmentsCount = totalInstallmentsCount;
    }

    public void setTotalPaidInstallmentsCount(int totalPaidInstallmentsCount) {
        this.mTotalPaidInstallmentsCount = totalPaidInstallmentsCount;
    }

    public void setWalletId(String walletId) {
        this.mWalletId = walletId;
        EntityUpdated();
    }

    public void setWalletName(String walletName) {
        this.mWalletName = walletName;
        EntityUpdated();
    }

}
