/*
 * Holds one budget: an amount set against an account for a start–end date range inside a wallet,
 * with an alert percentage. It converts itself to and from a key-value map for cloud sync through
 * the BaseModel hooks. getProperties and setProperties use the same keys, and the outgoing map
 * also carries the channel (the wallet id), the entity type, the editor fields and the timestamps.
 * Spent amount and remaining days are not written to the map; the remaining amount is derived when
 * asked for.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.tools.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import persian.calendar.PersianCalendar;

import unnamed.DateRangeHelper;
import unnamed.NumberParser;

public class Budget extends BaseModel {

    private String mBudgetId;
    private String mAccountId;
    private String mAccountName;
    private String mAccountImageId;
    private long mAccountGroupId;
    private long mBudgetStartDate;
    private long mBudgetEndDate;
    /**
     * Boxed, and starting at 0 keeps the unboxing in getBudgetAmount and getRemainingAmount from
     * hitting null on an object built with the no-argument constructor.
     */
    private Double mBudgetAmount = 0d;
    private int mAlertPercentage = 0;
    /**
     * Null means not yet computed. getRemainingDays fills it on its first call, and
     * setRemainingDays can set it directly.
     */
    private Long mRemainingDays = null;
    /**
     * Starts at 0 for the same reason as mBudgetAmount, since getRemainingAmount subtracts it.
     */
    private Double mSpentAmount = 0d;
    private Double mRemainingAmount = 0d;
    private String mWalletId;

    private String tag;
    private String revId;

    public Budget() {

    }

    /**
     * Assigns the fields directly, so EntityUpdated is not called here. The remainingAmount
     * argument is stored, but getRemainingAmount works its result out from the amount and the
     * spent value instead.
     */
    public Budget(String budgetId, String accountId, String accountName, String accountImageId, long accountGroupId, long budgetStartDate, long budgetEndDate, double budgetAmount, int alertPercentage, String walletId, double spentAmount, double remainingAmount, long createdAt, long updatedAt, String editorName, String editorDeviceId, String tag, String revId) {

        // A zero createdAt marks a new record: both timestamps become the current time, so a new
        // budget starts with createdAt equal to updatedAt.
        if (createdAt == 0) {
            createdAt = System.currentTimeMillis();
            updatedAt = createdAt;
        }

        mBudgetId = budgetId;
        mAccountId = accountId;
        mAccountName = accountName;
        mAccountImageId = accountImageId;
        mAccountGroupId = accountGroupId;
        mBudgetStartDate = budgetStartDate;
        mBudgetEndDate = budgetEndDate;
        mBudgetAmount = budgetAmount;
        mAlertPercentage = alertPercentage;
        mWalletId = walletId;
        mSpentAmount = spentAmount;
        mRemainingAmount = remainingAmount;
        mCreatedAt = createdAt;
        mUpdatedAt = updatedAt;
        // An empty editor device id or editor name falls back to the installation id or the cloud
        // user email from GlobalParams. Both arguments must be non-null, because equals is called
        // on them.
        mEditorDeviceId = editorDeviceId.equals("") ? GlobalParams.getInstallationID() : editorDeviceId;
        mEditor = editorName.equals("") ? GlobalParams.getCloudUserEmail() : editorName;
        this.tag = tag;
        this.revId = revId;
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

    public int getAlertPercentage() {
        return mAlertPercentage;
    }

    public double getBudgetAmount() {
        return mBudgetAmount;
    }

    public long getBudgetEndDate() {
        return mBudgetEndDate;
    }

    public String getBudgetId() {
        return mBudgetId;
    }

    public long getBudgetStartDate() {
        return mBudgetStartDate;
    }

    /**
     * One-element array holding the wallet id. The same value goes into the "Channel" entry of
     * getProperties.
     */
    @Override
    public String[] getChannel() {
        return new String[]{getWalletId()};
    }

    @Override
    public String getCloudId() {
        return getBudgetId();
    }

    @Override
    public String getCloudType() {
        return "Budget";
    }

    /**
     * Reuses one PersianCalendar for both dates and joins the two short dates with " - ". The end
     * date is placed first and the start date second.
     */
    public String getDurationText() {
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setTimeInMillis(getBudgetEndDate());

        String duration = persianCalendar.getPersianShortDate() + "";

        persianCalendar.setTimeInMillis(getBudgetStartDate());

        duration = duration + " - " + persianCalendar.getPersianShortDate();

        return duration;
    }

    /**
     * Builds the sync map from the getters. Spent amount, remaining amount, remaining days and the
     * revision id are not included; the revision id is instead passed separately to setProperties.
     */
    @Override
    public Map<String, Object> getProperties() {
        HashMap properties = new HashMap();

        properties.put("_id", getCloudId());
        properties.put("AccountId", getAccountId());
        properties.put("AccountImageId", getAccountImageId());
        properties.put("AccountGroupId", getAccountGroupId());
        properties.put("AccountName", getAccountName());
        properties.put("BudgetAmount", getBudgetAmount());
        properties.put("AlertPercentage", getAlertPercentage());
        properties.put("BudgetStartDate", getBudgetStartDate());
        properties.put("BudgetEndDate", getBudgetEndDate());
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

    /**
     * Derived on each call rather than read from mRemainingAmount. For example, an amount of 500
     * with 120 spent gives 380, and overspending gives a negative result.
     */
    public Double getRemainingAmount() {
        return mBudgetAmount - mSpentAmount;
    }

    /**
     * Computed once from the current time and the end date, then kept until setRemainingDays
     * replaces it. A later change to the end date does not refresh it. For example, an end date
     * that has already passed gives a negative day count, which is stored as 0.
     */
    public long getRemainingDays() {
        if (mRemainingDays == null) {
            mRemainingDays = (long) DateRangeHelper.daysBetween(System.currentTimeMillis(), getBudgetEndDate());

            if (mRemainingDays < 0)
                mRemainingDays = 0l;
        }

        return mRemainingDays;
    }

    public String getRevId() {
        return revId;
    }

    public Double getSpentAmount() {
        return mSpentAmount;
    }

    public String getTag() {
        return tag;
    }

    public String getWalletId() {
        return mWalletId;
    }

    public void setAccountGroupId(long accountGroupId) {
        mAccountGroupId = accountGroupId;
        EntityUpdated();
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
        EntityUpdated();
    }

    public void setAccountImageId(String accountImageId) {
        mAccountImageId = accountImageId;
        EntityUpdated();
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
        EntityUpdated();
    }

    public void setAlertPercentage(int alertPercentage) {
        mAlertPercentage = alertPercentage;
        EntityUpdated();
    }

    public void setBudgetAmount(double budgetAmount) {
        mBudgetAmount = budgetAmount;
        EntityUpdated();
    }

    public void setBudgetEndDate(long budgetEndDate) {
        mBudgetEndDate = budgetEndDate;
        EntityUpdated();
    }

    public void setBudgetId(String budgetId) {
        mBudgetId = budgetId;
        EntityUpdated();
    }

    public void setBudgetStartDate(long budgetStartDate) {
        mBudgetStartDate = budgetStartDate;
        EntityUpdated();
    }

    /**
     * A missing key turns into the text "null" through String.valueOf or "" + null.
     * Double.parseDouble and Integer.parseInt throw NumberFormatException on that text, so
     * BudgetAmount and AlertPercentage must be present. The long values go through NumberParser,
     * and the revision id comes from the argument, not the map.
     */
    @Override
    public void setProperties(Map<String, Object> props, String revisionId) {
        setBudgetId(String.valueOf(props.get("_id")));
        setAccountId(String.valueOf(props.get("AccountId")));
        setAccountImageId(String.valueOf(props.get("AccountImageId")));
        setAccountGroupId(NumberParser.parseLong("" + props.get("AccountGroupId")));
        setAccountName(String.valueOf(props.get("AccountName")));
        setBudgetAmount(Double.parseDouble("" + props.get("BudgetAmount")));
        setAlertPercentage(Integer.parseInt("" + props.get("AlertPercentage")));
        setBudgetEndDate(NumberParser.parseLong("" + props.get("BudgetEndDate")));
        setBudgetStartDate(NumberParser.parseLong("" + props.get("BudgetStartDate")));
        setWalletId(String.valueOf(props.get("WalletId")));
        setEditor(String.valueOf(props.get("Editor")));
        setEditorDeviceId(String.valueOf(props.get("EditorDeviceId")));
        setCreatedAt(NumberParser.parseLong("" + props.get("CreatedAt")));
        setUpdatedAt(NumberParser.parseLong("" + props.get("UpdatedAt")));
        setTag(String.valueOf(props.get("Tag")));
        setRevId(revisionId);
    }

    /**
     * Overrides the cached value used by getRemainingDays. It does not call EntityUpdated.
     */
    public void setRemainingDays(long remainingDays) {
        mRemainingDays = remainingDays;
    }

    public void setRevId(String revId) {
        this.revId = revId;
    }

    /**
     * Like setRevId and setTag, this does not call EntityUpdated.
     */
    public void setSpentAmount(Double spentAmount) {
        mSpentAmount = spentAmount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWalletId(String walletId) {
        mWalletId = walletId;
        EntityUpdated();
    }
}
