/*
 * Models one contact as a cloud-synced entity. getProperties flattens its fields into a map under
 * fixed keys such as "_id", "Phones" and "Channel", and setProperties rebuilds them from such a
 * map plus a revision string. getChannel lists the profile id and the non-blank wallet ids that go
 * into that map. Most setters call the inherited EntityUpdated after assigning, but setTag,
 * setRevId and setSelected do not. getTotalChequeAmount asks ChequeDAO once for the summed amount
 * of cheques whose PeopleIds mention this contact's id, then caches it.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.tools.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.NumberParser;

public class Contact extends BaseModel {

    public Contact() {
        super();
    }

    /**
     * Most arguments go straight into fields, so only setUsedInCheque and setImageUri trigger
     * EntityUpdated during construction. List arguments are kept by reference, so later changes to
     * the caller's lists show up here.
     */
    public Contact(String contactId
            , String phoneContactId
            , String displayName
            , String userId
            , String profileId
            , String phoneNumbers
            , String emails
            , String imageUri
            , String note
            , boolean isUsedInTransaction
            , boolean isUsedInCheque
            , List<String> walletIds
            , List<String> bankCards
            , List<String> bankAccounts
            , List<String> mergeIds
            , long reminderGeDate
            , long createdAt
            , long updatedAt
            , String editor
            , String editorDeviceId
            , String tag
            , String rev) {

        mContactId = contactId;
        mDisplayName = displayName;
        mUserId = userId;
        mProfileId = profileId;
        mNote = note;
        mBankAccounts = bankAccounts;
        mBankCards = bankCards;
        mUsedInTransaction = isUsedInTransaction;
        setUsedInCheque(isUsedInCheque);
        mPhoneNumbers = phoneNumbers;
        mEmails = emails;
        mWalletIds = walletIds;
        mMergeIds = mergeIds;
        mPhoneContactId = phoneContactId;
        setImageUri(imageUri);
        mReminderGeDate = reminderGeDate;
        mCreatedAt = createdAt;
        mUpdatedAt = updatedAt;
        mEditor = editor;
        mEditorDeviceId = editorDeviceId;
        this.tag = tag;
        revId = rev;
    }

    private List<String> mBankAccounts;
    private List<String> mBankCards;
    private String mContactId;
    private String mDisplayName;
    private String mEmails;
    private String mImageUri;
    private List<String> mMergeIds;
    private String mNote;
    private String mPhoneContactId;
    private String mPhoneNumbers;
    private long mReminderGeDate;
    private String tag;
    private String revId;

    /**
     * Null until getTotalChequeAmount first runs. It is a Double so that null can mean not yet
     * loaded.
     */
    private Double totalChequeAmount;
    private String mUserId;
    private String mProfileId;
    private boolean mUsedInCheque;
    private boolean mUsedInTransaction;
    private List<String> mWalletIds;
    /**
     * Selection state only; neither getProperties nor setProperties touches it.
     */
    private boolean mIsSelected;

    /**
     * Two contacts are equal when contact id, display name, CreatedAt and UpdatedAt all match. A
     * null display name on the other contact makes the result false. The other contact's id and
     * both timestamps are dereferenced directly, so those must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof Contact) {
            Contact contact = (Contact) o;
            if (contact.getContactId().equals(getContactId()) && contact.getDisplayName() != null &&
                    contact.getDisplayName().equals(getDisplayName()) &&
                    contact.getCreatedAt().equals(getCreatedAt()) &&
                    contact.getUpdatedAt().equals(getUpdatedAt())) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    public List<String> getBankAccounts() {
        return mBankAccounts;
    }

    public List<String> getBankCards() {
        return mBankCards;
    }

    /**
     * Starts with the profile id, added even when null, then appends each wallet id whose trimmed
     * text is non-empty, keeping its original spacing. For profile "p1" and wallets ["w1", " ",
     * ""] the result is ["p1", "w1"]. mWalletIds must be non-null, or size() throws.
     */
    @Override
    public String[] getChannel() {
        List<String> channelList = new ArrayList<>();
        channelList.add(getProfileId());
        for (int i = 0; i < getWalletIds().size(); i++) {
            if (getWalletIds().get(i).trim().length() > 0)
                channelList.add(getWalletIds().get(i));
        }
        return channelList.toArray(new String[channelList.size()]);
    }

    /**
     * The contact id doubles as the cloud id, so it is what getProperties writes under "_id" and
     * what setProperties reads back into mContactId.
     */
    @Override
    public String getCloudId() {
        return getContactId();
    }

    @Override
    public String getCloudType() {
        return "Contact";
    }

    public String getContactId() {
        return mContactId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmails() {
        return mEmails;
    }

    public String getImageUri() {
        return mImageUri;
    }

    public List<String> getMergeIds() {
        return mMergeIds;
    }

    public String getNote() {
        return mNote;
    }

    public String getPhoneContactId() {
        return mPhoneContactId;
    }

    public String getPhoneNumbers() {
        return mPhoneNumbers;
    }

    public String getProfileId() {
        return mProfileId;
    }

    /**
     * Each call builds a new map, and "Channel" is recomputed through getChannel, so mWalletIds
     * must be set first. The revision id is not included; it travels separately as the rev
     * argument of setProperties.
     */
    @Override
    public Map<String, Object> getProperties() {
        Map<String, Object> propertyMap = new HashMap<>();
        propertyMap.put("_id", getCloudId());
        propertyMap.put("PhoneContactId", getPhoneContactId());
        propertyMap.put("DisplayName", getDisplayName());
        propertyMap.put("Phones", getPhoneNumbers());
        propertyMap.put("Emails", getEmails());
        propertyMap.put("ImageUri", getImageUri());
        propertyMap.put("UsedInCheque", usedInCheque());
        propertyMap.put("UsedInTransaction", usedInTransaction());
        propertyMap.put("ProfileId", getProfileId());
        propertyMap.put("UserId", getUserId());
        propertyMap.put("WalletIds", getWalletIds());
        propertyMap.put("MergeIds", getMergeIds());
        propertyMap.put("ReminderGeDate", getReminderGeDate());
        propertyMap.put("Editor", getEditor());
        propertyMap.put("EditorDeviceId", getEditorDeviceId());
        propertyMap.put("CreatedAt", getCreatedAt());
        propertyMap.put("UpdatedAt", getUpdatedAt());
        propertyMap.put("Channel", getChannel());
        propertyMap.put("EntityType", getCloudType());
        propertyMap.put("Tag", getTag());
        propertyMap.put("Note", getNote());
        propertyMap.put("BankAccounts", getBankAccounts());
        propertyMap.put("BankCards", getBankCards());
        return propertyMap;
    }

    public long getReminderGeDate() {
        return mReminderGeDate;
    }

    public String getRevId() {
        return revId;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The LIKE pattern wraps the id in % wildcards, so any PeopleIds value containing the id as a
     * substring matches; with id "12", a value holding "112" counts too. The sum is computed on
     * the first call and reused afterwards, even if the contact id later changes. If the DAO
     * returns null, the next call queries again.
     */
    public Double getTotalChequeAmount() {
        if (totalChequeAmount == null) {
            FilterGroup filterGroup = new FilterGroup();
            filterGroup.add("PeopleIds", "like", "%" + getContactId() + "%");
            totalChequeAmount = ChequeDAO.getSumAmount(filterGroup.getFilterString());
        }
        return totalChequeAmount;
    }

    public String getUserId() {
        return mUserId;
    }

    public List<String> getWalletIds() {
        return mWalletIds;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setBankAccounts(List<String> bankAccounts) {
        mBankAccounts = bankAccounts;
        EntityUpdated();
    }

    public void setBankCards(List<String> bankCards) {
        mBankCards = bankCards;
        EntityUpdated();
    }

    public void setContactId(String contactId) {
        mContactId = contactId;
        EntityUpdated();
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
        EntityUpdated();
    }

    public void setEmails(String emails) {
        mEmails = emails;
        EntityUpdated();
    }

    public void setImageUri(String imageUri) {
        mImageUri = imageUri;
        EntityUpdated();
    }

    public void setMergeIds(List<String> mergeIds) {
        mMergeIds = mergeIds;
        EntityUpdated();
    }

    public void setNote(String note) {
        mNote = note;
        EntityUpdated();
    }

    public void setPhoneContactId(String phoneContactId) {
        mPhoneContactId = phoneContactId;
        EntityUpdated();
    }

    public void setPhoneNumbers(String phoneNumbers) {
        mPhoneNumbers = phoneNumbers;
        EntityUpdated();
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
        EntityUpdated();
    }

    /**
     * Each Contact setter used here other than setTag and setRevId calls EntityUpdated, so loading
     * fires it once per field. String.valueOf turns a missing key into the text "null".
     * Boolean.valueOf yields true only for the text "true" in any case, so a missing flag reads as
     * false. WalletIds and MergeIds are cast straight to ArrayList and become null when absent,
     * unlike Note, BankAccounts and BankCards, which fall back to empty values.
     */
    @Override
    public void setProperties(Map<String, Object> properties, String rev) {
        this.setContactId(String.valueOf(properties.get("_id")));
        this.setPhoneContactId(String.valueOf(properties.get("PhoneContactId")));
        this.setDisplayName(String.valueOf(properties.get("DisplayName")));
        this.setPhoneNumbers(String.valueOf(properties.get("Phones")));
        this.setEmails(String.valueOf(properties.get("Emails")));
        this.setUserId(String.valueOf(properties.get("UserId")));
        this.setProfileId(String.valueOf(properties.get("ProfileId")));
        this.setImageUri(String.valueOf(properties.get("ImageUri")));
        this.setUsedInCheque(Boolean.valueOf("" + properties.get("UsedInCheque")));
        this.setUsedInTransaction(Boolean.valueOf("" + properties.get("UsedInTransaction")));
        this.setWalletIds((ArrayList<String>) properties.get("WalletIds"));
        this.setMergeIds((ArrayList<String>) properties.get("MergeIds"));
        this.setReminderGeDate(NumberParser.parseLong("" + properties.get("ReminderGeDate")));
        this.setCreatedAt(NumberParser.parseLong("" + properties.get("CreatedAt")));
        this.setUpdatedAt(NumberParser.parseLong("" + properties.get("UpdatedAt")));
        this.setEditor(String.valueOf(properties.get("Editor")));
        this.setEditorDeviceId(String.valueOf(properties.get("EditorDeviceId")));
        this.setTag(String.valueOf(properties.get("Tag")));
        // containsKey keeps a missing Note from becoming the text "null"; it falls back to an
        // empty string instead.
        if (properties.containsKey("Note"))
            this.setNote(String.valueOf(properties.get("Note")));
        else
            this.setNote("");

        if (properties.containsKey("BankAccounts"))
            this.setBankAccounts((ArrayList<String>) properties.get("BankAccounts"));
        else this.setBankAccounts(new ArrayList<String>());

        if (properties.containsKey("BankCards"))
            this.setBankCards((ArrayList<String>) properties.get("BankCards"));
        else this.setBankCards(new ArrayList<String>());

        this.setRevId(rev);
    }

    public void setReminderGeDate(long reminderGeDate) {
        mReminderGeDate = reminderGeDate;
        EntityUpdated();
    }

    public void setRevId(String revId) {
        this.revId = revId;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUsedInCheque(boolean usedInCheque) {
        mUsedInCheque = usedInCheque;
        EntityUpdated();
    }

    public void setUsedInTransaction(boolean usedInTransaction) {
        mUsedInTransaction = usedInTransaction;
        EntityUpdated();
    }

    public void setUserId(String userId) {
        mUserId = userId;
        EntityUpdated();
    }

    /**
     * Stored by reference, and getChannel reads this list on every call.
     */
    public void setWalletIds(List<String> walletIds) {
        mWalletIds = walletIds;
        EntityUpdated();
    }

    public boolean usedInCheque() {
        return mUsedInCheque;
    }

    public boolean usedInTransaction() {
        return mUsedInTransaction;
    }
}
