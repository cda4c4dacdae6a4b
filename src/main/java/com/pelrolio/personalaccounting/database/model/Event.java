/*
 * Holds one event record tied to a wallet and converts it to and from the string-keyed property
 * map used for cloud storage. The constructor and setProperties fill the fields, and the setters
 * of stored fields call EntityUpdated from BaseModel. Two derived values, the summed transaction
 * amount and the remaining days, are computed on first request and then kept in nullable fields
 * until their setters overwrite them. getProperties writes the stored fields back under the same
 * keys setProperties reads, plus the entity type and the wallet channel.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.tools.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.DateRangeHelper;
import unnamed.NumberParser;

public class Event extends BaseModel {

	private String mEventId;
	private String mEventName;
	private String mWalletId;
	private String mImageId;
	private long mEventEndDate;
	private String tag;
	private String revId;

	private boolean mIsFinished;
	/**
	 * Null means not yet computed: getRemainingDays fills it on first call and returns the kept
	 * value after that.
	 */
	private Long mRemainingDays = null;
	/**
	 * Null means not yet queried: getTotalAmount fills it on first call.
	 */
	private Double mTotalAmount = null;

	public Event() {

	}

	/**
	 * A createdAt of 0 marks a new record, so both timestamps become the current time and any
	 * updatedAt passed in is overridden. An empty editor or device id falls back to the cloud user
	 * email or the installation id from GlobalParams.
	 */
	public Event(String eventId, String eventName, String imageType, long endDate, boolean isFinished, String walletId,
			long createdAt, long updatedAt, String editor, String editorDeviceId, String tag, String rev) {
		if (createdAt == 0) {
			createdAt = System.currentTimeMillis();
			updatedAt = createdAt;
		}
		mEventId = eventId;
		mEventName = eventName;
		mImageId = imageType;
		mEventEndDate = endDate;
		mIsFinished = isFinished;
		mWalletId = walletId;
		mCreatedAt = createdAt;
		mUpdatedAt = updatedAt;
		mEditorDeviceId = editorDeviceId.equals("") ? GlobalParams.getInstallationID() : editorDeviceId;
		mEditor = editor.equals("") ? GlobalParams.getCloudUserEmail() : editor;
		this.tag = tag;
		this.revId = rev;
	}

	public String getEventId() {
		return mEventId;
	}

	public void setEventId(String eventId) {
		mEventId = eventId;
		EntityUpdated();
	}

	public String getWalletId() {
		return mWalletId;
	}

	public void setWalletId(String walletId) {
		mWalletId = walletId;
		EntityUpdated();
	}

	public String getEventName() {
		return mEventName;
	}

	public void setEventName(String eventName) {
		mEventName = eventName;
		EntityUpdated();
	}

	public long getEventEndDate() {
		return mEventEndDate;
	}

	public void setEventEndDate(long eventEndDate) {
		mEventEndDate = eventEndDate;
		EntityUpdated();
	}

	public boolean isFinished() {
		return mIsFinished;
	}

	public void setIsFinished(boolean isFinished) {
		mIsFinished = isFinished;
		EntityUpdated();
	}

	/**
	 * Queries AccTransactionDAO only when nothing is cached yet, summing the transactions that
	 * match both this wallet id and this event id. Later calls return the cached Double.
	 */
	public Double getTotalAmount() {
		if (mTotalAmount == null) {
			FilterGroup filterGroup = new FilterGroup();
			filterGroup.add("WalletId", "=", getWalletId());
			filterGroup.add("EventId", "=", getEventId());
			mTotalAmount = AccTransactionDAO.getTotalSumByDynamicCondition(filterGroup.getFilterString());
		}
		return mTotalAmount;
	}

	/**
	 * Replaces the cached sum without querying and without calling EntityUpdated. Passing null
	 * makes the next getTotalAmount query again.
	 */
	public void setTotalAmount(Double totalAmount) {
		this.mTotalAmount = totalAmount;
	}

	/**
	 * A finished event, or an end date of 0, gives 0. Otherwise the result is
	 * DateRangeHelper.daysBetween from now to the end date. The value is computed once and then
	 * kept.
	 */
	public long getRemainingDays() {
		if (mRemainingDays == null) {
			mRemainingDays = isFinished() || getEventEndDate() == 0 ? 0L
					: DateRangeHelper.daysBetween(System.currentTimeMillis(), getEventEndDate());

		}
		return mRemainingDays;
	}

	public void setRemainingDays(long remainingDays) {
		this.mRemainingDays = remainingDays;
	}

	public String getImageId() {
		return mImageId;
	}

	public void setImageId(String imageId) {
		mImageId = imageId;
		EntityUpdated();
	}

	/**
	 * The event id doubles as the cloud id, so the _id key in the property map holds the event id.
	 */
	@Override
	public String getCloudId() {
		return getEventId();
	}

	@Override
	public String getCloudType() {
		return "Event";
	}

	@Override
	public String[] getChannel() {
		// A one-element array holding the wallet id.
		return new String[] { getWalletId() };
	}

	@Override
	public void setProperties(Map<String, Object> prop, String revId) {
		// String.valueOf on a missing key gives the text "null", not null. Numbers and the
		// finished flag go through NumberParser on the concatenated text. Every setter here calls
		// EntityUpdated except setTag and setRevId.
		this.setEventId(String.valueOf(prop.get("_id")));
		this.setEventName(String.valueOf(prop.get("EventName")));
		this.setEventEndDate(NumberParser.parseLong(prop.get("EventEndDate") + ""));
		this.setWalletId(String.valueOf(prop.get("WalletId")));
		this.setImageId(String.valueOf(prop.get("ImageId")));
		this.setIsFinished(NumberParser.parseBoolean(prop.get("IsFinished") + ""));
		this.setCreatedAt(NumberParser.parseLong(prop.get("CreatedAt") + ""));
		this.setUpdatedAt(NumberParser.parseLong(prop.get("UpdatedAt") + ""));
		this.setEditor(String.valueOf(prop.get("Editor")));
		this.setEditorDeviceId(String.valueOf(prop.get("EditorDeviceId")));
		this.setTag(String.valueOf(prop.get("Tag")));
		this.setRevId(revId);
	}

	public String getRevId() {
		return revId;
	}

	public void setRevId(String revId) {
		this.revId = revId;
	}

	@Override
	public Map<String, Object> getProperties() {
		// The revision id is not put in the map: it arrives separately as the argument of
		// setProperties.
		Map<String, Object> prop = new HashMap<String, Object>();
		prop.put("_id", this.getCloudId());
		prop.put("IsFinished", this.isFinished());
		prop.put("ImageId", this.getImageId());
		prop.put("EventName", this.getEventName());
		prop.put("EventEndDate", this.getEventEndDate());
		prop.put("WalletId", this.getWalletId());
		prop.put("CreatedAt", this.getCreatedAt());
		prop.put("UpdatedAt", this.getUpdatedAt());
		prop.put("Editor", this.getEditor());
		prop.put("EditorDeviceId", this.getEditorDeviceId());
		prop.put("EntityType", this.getCloudType());
		prop.put("Channel", this.getChannel());
		prop.put("Tag", this.getTag());
		return prop;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
