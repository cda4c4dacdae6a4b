/*
 * Model for one stuff item exchanged with the cloud sync layer through BaseModel: setProperties
 * loads it from a synced map and getProperties writes the same keys back, adding EntityType and
 * Channel. The id, name, image and wallet setters call EntityUpdated, while the tag and revision
 * setters do not. Unlike Saving it has no computed values and keeps Object identity for equals, so
 * matching two items by id means comparing getStuffId.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.tools.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.NumberParser;

/**
 * Synced record for one stuff item. Its cloud id is the stuff id, and it is published only on the
 * channel of its wallet.
 */
public class Stuff extends BaseModel {

	private String mStuffId;
	private String mStuffName;
	private String mImageId;
	private String mWalletId;
	private String tag;
	private String revId;

	public Stuff() {

	}

	/**
	 * Argument order matters: tag comes before rev, the reverse of Saving's constructor. editor
	 * and editorDeviceId must be non-null, since equals is called on each.
	 */
	public Stuff(String stuffId, String stuffName, String imageId, String walletId,
			long createdAt, long updatedAt, String editor, String editorDeviceId, String tag, String rev) {
		// A zero createdAt means no stored timestamp, so both stamps become now.
		if (createdAt == 0) {
			createdAt = System.currentTimeMillis();
			updatedAt = createdAt;
		}
		mStuffId = stuffId;
		mStuffName = stuffName;
		mImageId = imageId;
		mWalletId = walletId;
		mCreatedAt = createdAt;
		mUpdatedAt = updatedAt;
		// An empty editor or device id falls back to this installation and the signed-in user.
		mEditorDeviceId = editorDeviceId.equals("") ? GlobalParams.getInstallationID() : editorDeviceId;
		mEditor = editor.equals("") ? GlobalParams.getCloudUserEmail() : editor;
		this.tag = tag;
		this.revId = rev;
	}

	public String getStuffId() {
		return mStuffId;
	}

	public void setStuffId(String stuffId) {
		mStuffId = stuffId;
		EntityUpdated();
	}

	public String getStuffName() {
		return mStuffName;
	}

	public void setStuffName(String stuffName) {
		mStuffName = stuffName;
		EntityUpdated();
	}

	public String getImageId() {
		return mImageId;
	}

	public void setImageId(String imageId) {
		mImageId = imageId;
		EntityUpdated();
	}

	public String getWalletId() {
		return mWalletId;
	}

	public void setWalletId(String walletId) {
		mWalletId = walletId;
		EntityUpdated();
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
		return getStuffId();
	}

	@Override
	public String getCloudType() {
		return "Stuff";
	}

	@Override
	public String[] getChannel() {
		// The channel is the wallet id alone, so after setWalletId the next getProperties
		// publishes the item on the new wallet's channel.
		return new String[] { getWalletId() };
	}

	@Override
	public void setProperties(Map<String, Object> prop, String revId) {
		// String.valueOf turns a missing key into the text "null", not a null reference, for each
		// string field.
		this.setStuffId(String.valueOf(prop.get("_id")));
		this.setStuffName(String.valueOf(prop.get("StuffName")));
		this.setImageId(String.valueOf(prop.get("ImageId")));
		this.setWalletId(String.valueOf(prop.get("WalletId")));
		// Timestamps pass through their string form to NumberParser, so a missing key arrives as
		// "null".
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
		prop.put("StuffName", this.getStuffName());
		prop.put("ImageId", this.getImageId());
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
}
