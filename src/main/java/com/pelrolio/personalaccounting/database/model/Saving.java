/*
 * Model for one saving goal, moved between the app and the cloud sync layer through BaseModel.
 * setProperties fills it from a synced property map and getProperties builds the map sent back,
 * using the same keys, with EntityType and Channel added on the way out. The setters for id, name,
 * image, end date, target and initial amounts, finished flag, transaction ids and wallet call
 * EntityUpdated; those for saved and spent amounts, remaining days, tag and revision do not.
 * Remaining days are cached in a nullable field that setEndDate clears.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.tools.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.DateRangeHelper;
import unnamed.NumberParser;

/**
 * Synced record for one saving goal. Its cloud id is the saving id, and it is published only on
 * the channel of its wallet. The saved and spent amounts are computed by SavingDAO from the
 * transactions that reference the saving; they are not stored.
 */
public class Saving extends BaseModel {

	private String mSavingId;
	private String mSavingName;
	private String mImageId;
	private long mEndDate;
	private double mTargetAmount;
	private double mInitialAmount;
	private boolean mIsFinished;
	private String mInitialAmountTransactionId;
	private String mSpendTransactionId;
	private String mWalletId;
	/**
	 * Null means not computed yet; getRemainingDays fills it on first read and setEndDate resets
	 * it to null.
	 */
	private Long mRemainingDays = null;
	/**
	 * Boxed, so it can hold null; getRemainingAmount counts null as 0.
	 */
	private Double mSavedAmount = 0d;
	private double mSpendAmount;
	private String tag;
	private String revId;

	public Saving() {

	}

	/**
	 * Argument order matters: rev comes before tag here, the reverse of Stuff's constructor.
	 * editor and editorDeviceId must be non-null, since equals is called on each.
	 */
	public Saving(String savingId, String savingName, String imageId, long endDate, double targetAmount, double initialAmount,
			boolean isFinished, String initialAmountTransactionId, String spendTransactionId, String walletId,
			long remainingDays, double savedAmount, double spendAmount,
			long createdAt, long updatedAt, String editor, String editorDeviceId, String rev, String tag) {
		// A zero createdAt means no stored timestamp, so both stamps become now.
		if (createdAt == 0) {
			createdAt = System.currentTimeMillis();
			updatedAt = createdAt;
		}
		mSavingId = savingId;
		mSavingName = savingName;
		mImageId = imageId;
		mEndDate = endDate;
		mTargetAmount = targetAmount;
		mInitialAmount = initialAmount;
		mIsFinished = isFinished;
		mInitialAmountTransactionId = initialAmountTransactionId;
		mSpendTransactionId = spendTransactionId;
		mWalletId = walletId;
		// 0 means not known yet: getRemainingDays then counts from the end date.
		if (remainingDays != 0)
			mRemainingDays = remainingDays;
		mSavedAmount = savedAmount;
		mSpendAmount = spendAmount;
		mCreatedAt = createdAt;
		mUpdatedAt = updatedAt;
		// An empty editor or device id falls back to this installation and the signed-in user.
		mEditorDeviceId = editorDeviceId.equals("") ? GlobalParams.getInstallationID() : editorDeviceId;
		mEditor = editor.equals("") ? GlobalParams.getCloudUserEmail() : editor;
		this.revId = rev;
		this.tag = tag;
	}

	public String getSavingId() {
		return mSavingId;
	}

	public void setSavingId(String savingId) {
		mSavingId = savingId;
		EntityUpdated();
	}

	public String getSavingName() {
		return mSavingName;
	}

	public void setSavingName(String savingName) {
		mSavingName = savingName;
		EntityUpdated();
	}

	public String getImageId() {
		return mImageId;
	}

	public void setImageId(String imageId) {
		mImageId = imageId;
		EntityUpdated();
	}

	public long getEndDate() {
		return mEndDate;
	}

	public void setEndDate(long endDate) {
		mEndDate = endDate;
		// Clearing the cache makes the next getRemainingDays count against the new end date.
		mRemainingDays = null;
		EntityUpdated();
	}

	public double getTargetAmount() {
		return mTargetAmount;
	}

	public void setTargetAmount(double targetAmount) {
		mTargetAmount = targetAmount;
		EntityUpdated();
	}

	public double getInitialAmount() {
		return mInitialAmount;
	}

	public void setInitialAmount(double initialAmount) {
		mInitialAmount = initialAmount;
		EntityUpdated();
	}

	public boolean isFinished() {
		return mIsFinished;
	}

	public void setIsFinished(boolean isFinished) {
		mIsFinished = isFinished;
		EntityUpdated();
	}

	public String getInitialAmountTransactionId() {
		return mInitialAmountTransactionId;
	}

	public void setInitialAmountTransactionId(String initialAmountTransactionId) {
		mInitialAmountTransactionId = initialAmountTransactionId;
		EntityUpdated();
	}

	public String getSpendTransactionId() {
		return mSpendTransactionId;
	}

	public void setSpendTransactionId(String spendTransactionId) {
		mSpendTransactionId = spendTransactionId;
		EntityUpdated();
	}

	public String getWalletId() {
		return mWalletId;
	}

	public void setWalletId(String walletId) {
		mWalletId = walletId;
		EntityUpdated();
	}

	public Double getSavedAmount() {
		return mSavedAmount;
	}

	public void setSavedAmount(Double savedAmount) {
		// No EntityUpdated here, and neither saved nor spent amount is written by getProperties.
		mSavedAmount = savedAmount;
	}

	public double getSpendAmount() {
		return mSpendAmount;
	}

	public void setSpendAmount(double spendAmount) {
		mSpendAmount = spendAmount;
	}

	/**
	 * Target minus saved; negative once the target is passed.
	 */
	public double getRemainingAmount() {
		// Example: target 1000 with saved 1200 gives -200; with a null saved amount it gives 1000.
		return getTargetAmount() - (getSavedAmount() == null ? 0 : getSavedAmount());
	}

	/**
	 * Finished savings and savings with end date 0 report 0 days. Otherwise the count is taken
	 * against the clock once, on first call.
	 */
	public long getRemainingDays() {
		// A non-zero value passed to the constructor or setRemainingDays is returned as is, even
		// for a finished saving or a zero end date.
		if (mRemainingDays == null) {
			// As the result is cached, an instance kept past midnight keeps its old count until
			// setEndDate or setRemainingDays changes it.
			mRemainingDays = isFinished() || getEndDate() == 0 ? 0L
					: DateRangeHelper.daysBetween(System.currentTimeMillis(), getEndDate());
		}
		return mRemainingDays;
	}

	public void setRemainingDays(long remainingDays) {
		mRemainingDays = remainingDays;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getRevId() {
		return revId;
	}

	public void setRevId(String revId) {
		this.revId = revId;
	}

	@Override
	public String getCloudId() {
		return getSavingId();
	}

	@Override
	public String getCloudType() {
		return "Saving";
	}

	@Override
	public String[] getChannel() {
		// A single-element channel array; a null wallet id gives an array holding null.
		return new String[] { getWalletId() };
	}

	@Override
	public void setProperties(Map<String, Object> prop, String revId) {
		// String.valueOf turns a missing key into the text "null", not a null reference, for each
		// string field below.
		this.setSavingId(String.valueOf(prop.get("_id")));
		this.setSavingName(String.valueOf(prop.get("SavingName")));
		this.setImageId(String.valueOf(prop.get("ImageId")));
		// Numbers and the flag pass through string concatenation first, so a missing key reaches
		// NumberParser as "null". setEndDate here also clears the remaining-days cache.
		this.setEndDate(NumberParser.parseLong(prop.get("EndDate") + ""));
		this.setTargetAmount(NumberParser.parseDouble(prop.get("TargetAmount") + ""));
		this.setInitialAmount(NumberParser.parseDouble(prop.get("InitialAmount") + ""));
		this.setIsFinished(NumberParser.parseBoolean(prop.get("IsFinished") + ""));
		this.setInitialAmountTransactionId(String.valueOf(prop.get("InitialAmountTransactionId")));
		this.setSpendTransactionId(String.valueOf(prop.get("SpendTransactionId")));
		this.setWalletId(String.valueOf(prop.get("WalletId")));
		this.setCreatedAt(NumberParser.parseLong(prop.get("CreatedAt") + ""));
		this.setUpdatedAt(NumberParser.parseLong(prop.get("UpdatedAt") + ""));
		this.setEditor(String.valueOf(prop.get("Editor")));
		this.setEditorDeviceId(String.valueOf(prop.get("EditorDeviceId")));
		this.setTag(String.valueOf(prop.get("Tag")));
		// The revision comes from the caller's argument, not from the map.
		this.setRevId(revId);
	}

	@Override
	public Map<String, Object> getProperties() {
		Map<String, Object> prop = new HashMap<String, Object>();
		prop.put("_id", this.getCloudId());
		prop.put("SavingName", this.getSavingName());
		prop.put("ImageId", this.getImageId());
		prop.put("EndDate", this.getEndDate());
		prop.put("TargetAmount", this.getTargetAmount());
		prop.put("InitialAmount", this.getInitialAmount());
		// Written as a boolean, while setProperties reads it back through its string form.
		prop.put("IsFinished", this.isFinished());
		prop.put("InitialAmountTransactionId", this.getInitialAmountTransactionId());
		prop.put("SpendTransactionId", this.getSpendTransactionId());
		prop.put("WalletId", this.getWalletId());
		prop.put("CreatedAt", this.getCreatedAt());
		prop.put("UpdatedAt", this.getUpdatedAt());
		prop.put("Editor", this.getEditor());
		prop.put("EditorDeviceId", this.getEditorDeviceId());
		// EntityType and Channel are written here but setProperties does not read them back.
		prop.put("EntityType", this.getCloudType());
		prop.put("Channel", this.getChannel());
		prop.put("Tag", this.getTag());
		return prop;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Saving) {
			Saving item = (Saving) obj;
			// Only the saving id counts; a saving with a null id equals nothing, not even itself.
			return getSavingId() != null && getSavingId().equals(item.getSavingId());
		}
		return false;
	}

	@Override
	public String toString() {
		return getSavingName();
	}
}
