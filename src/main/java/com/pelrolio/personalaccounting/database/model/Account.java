/*
 * Models one account of a wallet as a BaseModel entity that converts to and from a property map
 * for cloud storage. Each account belongs to an income, expense or transfer group and may carry a
 * predefined type code and a parent account id. It also holds an in-memory child list and a
 * selection flag that are never written to the map. Most setters call EntityUpdated() after
 * storing a value; setCreationOrder, setTag, setRevId and setIsSelected do not, and the full
 * constructor calls none of them. setProperties reads the keys that getProperties writes, but the
 * revision id arrives as a separate argument.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.tools.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.NumberParser;

public class Account extends BaseModel {

    /**
     * Group ids held in mGroupId; the transfer group is 3.
     */
    public static final long KEY_INCOME_GROUPID = 1;
    public static final long KEY_EXPENSE_GROUPID = 2;
    public static final long KEY_TRANSFER_GROUPID = 3;

    /**
     * Predefined type codes: income types run from 101 to 106 and expense types from 201 to 210,
     * so the hundreds digit matches KEY_INCOME_GROUPID or KEY_EXPENSE_GROUPID.
     */
    public static final long KEY_TYPE_INCOME_BORROWED = 101;
    public static final long KEY_TYPE_INCOME_GIVE = 102;
    public static final long KEY_TYPE_INCOME_OTHER = 103;
    public static final long KEY_TYPE_INCOME_TRANSFER = 104;
    public static final long KEY_TYPE_INCOME_SAVING = 105;
    public static final long KEY_TYPE_INCOME_CHEQUE = 106;
    public static final long KEY_TYPE_EXPENSE_LEND = 201;
    public static final long KEY_TYPE_EXPENSE_OTHER = 202;
    public static final long KEY_TYPE_EXPENSE_PURCHASE_CHARGE = 203;
    public static final long KEY_TYPE_EXPENSE_PAY_BILLS = 204;
    public static final long KEY_TYPE_EXPENSE_PAY_CHARITY = 205;
    public static final long KEY_TYPE_EXPENSE_TRANSFER = 206;
    public static final long KEY_TYPE_EXPENSE_SAVING = 207;
    public static final long KEY_TYPE_EXPENSE_GIVE_BACK = 208;
    public static final long KEY_TYPE_EXPENSE_INSTALLMENT = 209;
    public static final long KEY_TYPE_EXPENSE_CHEQUE = 210;

    /**
     * String forms of an "all accounts" choice for each group; the negative values lie outside the
     * type code ranges above.
     */
    public static final String KEY_INCOME_ALL_OPTION = "-100";
    public static final String KEY_EXPENSE_ALL_OPTION = "-200";

    private String mAccountId;
    private String mImageId;
    private String mAccountName;
    private long mGroupId;
    private String mParentAccountId;
    private long mPredefinedType;
    private boolean mIsLocked;
    private long mCreationOrder;
    private String mWalletId;
    /**
     * UI selection state; it defaults to false and is left out of getProperties, so it is lost
     * after a save and reload.
     */
    private boolean mIsSelected = false;
    private String tag;
    private String revId;

    /**
     * Held only in memory and never serialized by getProperties.
     */
    private List<Account> childItems;

    public Account() {
    }

    /**
     * Fills every field directly rather than through the setters. editor and editorDeviceId must
     * be non-null because equals is called on them. An empty editor falls back to
     * GlobalParams.getCloudUserEmail() and an empty device id falls back to
     * GlobalParams.getInstallationID(). When createdAt is 0 the passed updatedAt is discarded as
     * well, so (0, 500) stores the current time in both fields.
     */
    public Account(String accountId, String accountName, String imageId, long groupId,
                   String parentAccountId, long predefinedType, boolean isLocked, long creationOrder, String walletId,
                   long createdAt, long updatedAt, String editor, String editorDeviceId, String tag, String revId) {
        // a zero creation time means a new entity: stamp both times with now
        if (createdAt == 0) {
            createdAt = updatedAt = System.currentTimeMillis();
        }

        this.mAccountId = accountId;
        this.mImageId = imageId;
        this.mAccountName = accountName;
        this.mGroupId = groupId;
        this.mParentAccountId = parentAccountId;
        this.mPredefinedType = predefinedType;
        this.mIsLocked = isLocked;
        setCreationOrder(creationOrder);
        this.mWalletId = walletId;
        mCreatedAt = createdAt;
        mUpdatedAt = updatedAt;
        if (editorDeviceId.equals("")) {
            mEditorDeviceId = GlobalParams.getInstallationID();
        } else {
            mEditorDeviceId = editorDeviceId;
        }

        if (editor.equals("")) {
            mEditor = GlobalParams.getCloudUserEmail();
        } else {
            mEditor = editor;
        }
        this.tag = tag;
        this.revId = revId;
    }

    public long getCreationOrder() {
        return mCreationOrder;
    }

    public void setCreationOrder(long creationOrder) {
        this.mCreationOrder = creationOrder;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.mIsLocked = isLocked;
        EntityUpdated();
    }

    public long getPredefinedType() {
        return mPredefinedType;
    }

    public void setPredefinedType(long predefinedType) {
        this.mPredefinedType = predefinedType;
        EntityUpdated();
    }

    public String getParentAccountId() {
        return mParentAccountId;
    }

    public void setParentAccountId(String parentAccountId) {
        this.mParentAccountId = parentAccountId;
        EntityUpdated();
    }

    public Boolean isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        mIsSelected = isSelected;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public void setGroupId(long groupId) {
        this.mGroupId = groupId;
        EntityUpdated();
    }

    /**
     * Creates the list on first use, so callers always get a non-null list they can add to, even
     * after setChildItems(null).
     */
    public List<Account> getChildItems() {
        if (childItems == null) {
            childItems = new ArrayList<Account>();
        }
        return childItems;
    }

    public void setChildItems(List<Account> childItems) {
        if (this.childItems == null) {
            this.childItems = new ArrayList<Account>();
        }
        this.childItems = childItems;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
        EntityUpdated();
    }

    public String getImageId() {
        return mImageId;
    }

    public void setImageId(String imageId) {
        this.mImageId = imageId;
        EntityUpdated();
    }

    public String getWalletId() {
        return mWalletId;
    }

    public void setWalletId(String walletId) {
        mWalletId = walletId;
        EntityUpdated();
    }

    public String getAccountName() {
        return mAccountName;
    }

    public void setAccountName(String accountName) {
        this.mAccountName = accountName;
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

    /**
     * The account id doubles as the cloud document id and is written under "_id" in getProperties.
     */
    @Override
    public String getCloudId() {
        return getAccountId();
    }

    @Override
    public String getCloudType() {
        return "Account";
    }

    /**
     * A single channel holding the wallet id, so accounts are grouped by wallet.
     */
    @Override
    public String[] getChannel() {
        return new String[]{getWalletId()};
    }

    /**
     * Builds a fresh map on each call. The revision id is not included. Tag and ParentAccountId
     * may be stored as null values, and Channel is stored as a String array.
     */
    @Override
    public Map<String, Object> getProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("_id", getCloudId());
        properties.put("AccountName", getAccountName());
        properties.put("ParentAccountId", getParentAccountId());
        properties.put("ImageId", getImageId());
        properties.put("GroupId", getGroupId());
        properties.put("IsLocked", isLocked());
        properties.put("PredefinedType", getPredefinedType());
        properties.put("CreationOrder", getCreationOrder());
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

    @Override
    public void setProperties(Map<String, Object> properties, String revId) {
        // For most string fields, String.valueOf turns a missing key into the text "null".
        // ParentAccountId and Tag are checked first, so they stay null instead.
        setAccountId(String.valueOf(properties.get("_id")));
        setAccountName(String.valueOf(properties.get("AccountName")));
        setParentAccountId(properties.get("ParentAccountId") == null ? null : String.valueOf(properties.get("ParentAccountId")));
        setImageId(String.valueOf(properties.get("ImageId")));
        // Each value is concatenated with "" so that any boxed number, or a string, reaches
        // NumberParser as text.
        setGroupId(NumberParser.parseLong(properties.get("GroupId") + ""));
        // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing key
        // becomes false.
        setIsLocked(Boolean.valueOf(properties.get("IsLocked") + ""));
        setPredefinedType(NumberParser.parseLong(properties.get("PredefinedType") + ""));
        setCreationOrder(NumberParser.parseLong(properties.get("CreationOrder") + ""));
        setWalletId(String.valueOf(properties.get("WalletId")));
        setEditor(String.valueOf(properties.get("Editor")));
        setEditorDeviceId(String.valueOf(properties.get("EditorDeviceId")));
        // CreatedAt and UpdatedAt are applied after every setter here that calls EntityUpdated().
        setCreatedAt(NumberParser.parseLong(properties.get("CreatedAt") + ""));
        setUpdatedAt(NumberParser.parseLong(properties.get("UpdatedAt") + ""));
        setTag(properties.get("Tag") == null ? null : String.valueOf(properties.get("Tag")));
        setRevId(revId);
    }

    @Override
    public boolean equals(Object o) {
        boolean res = false;
        if (o instanceof Account) {
            Account account = (Account) o;
            if (account.getAccountId().equals(this.getAccountId()) && account.getImageId().equals(this.getImageId()) &&
                    account.getCreatedAt().equals(this.getCreatedAt()) && account.getUpdatedAt().equals(this.getUpdatedAt())) {
                res = true;
            }
        }
        return res;
    }
}
