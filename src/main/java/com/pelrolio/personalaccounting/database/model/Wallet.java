/*
 * Models a wallet as a cloud-synced entity with a name, image, currency, type, owner, tag,
 * revision id and a list of participators. The participators are kept as one JSON array string:
 * getWalletParticipators parses it into objects on each call, and addWalletParticipator and
 * removeWalletParticipator edit that parsed list and write it back as a new string. getProperties
 * flattens the wallet into a key-value map for the cloud store, and setProperties reads the same
 * keys back. Write access is decided from the owner field and the participators' access levels.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.DAO.CurrencyTypeDAO;
import com.pelrolio.tools.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NumberParser;

public class Wallet extends BaseModel {

    private String mWalletId;
    private String mWalletName;
    private String mImageId;
    private long mCurrencyTypeId;
    private String mTravelModeEventId;

    private CurrencyType mCurrencyType;
    private List<WalletParticipator> mWalletParticipators;
    /**
     * Not part of getProperties or setProperties; set only through its setter.
     */
    private double mTotalWalletAmount;
    /**
     * JSON array text of participator objects, keyed by the WalletParticipator column names; null
     * is read as empty by getParticipators.
     */
    private String mParticipators;
    private String tag;
    private String revId;
    private String mOwner;
    private String mWalletType;

    /**
     * Wallet kinds; the wallet type field itself is a free string and is not checked against these
     * names.
     */
    public enum Type {
        personal,
        home,
        building,
        business;
    }

    public Wallet() {
        super();
    }

    /**
     * A createdAt of 0 marks a new wallet: both timestamps become the current time, replacing any
     * updatedAt passed in. For example, createdAt 0 and updatedAt 500 both end up as the same
     * System.currentTimeMillis() value.
     */
    public Wallet(String walletId, String walletName, String imageId, long currencyTypeId, String walletType, String travelModeEventId, long createdAt, long updatedAt, String editor, String editorDeviceId, String owner, String participators, String tag, String revId) {

        if (createdAt == 0) {
            createdAt = System.currentTimeMillis();
            updatedAt = createdAt;
        }

        mWalletId = walletId;
        mTravelModeEventId = travelModeEventId;

        mWalletName = walletName;
        mImageId = imageId;
        mCurrencyTypeId = currencyTypeId;
        mWalletType = walletType;

        mCreatedAt = createdAt;
        mUpdatedAt = updatedAt;
        // An empty device id or editor is replaced by the current installation id or cloud user
        // email from GlobalParams.
        mEditorDeviceId = editorDeviceId.equals("") ? GlobalParams.getInstallationID() : editorDeviceId;
        mEditor = editor.equals("") ? GlobalParams.getCloudUserEmail() : editor;
        mOwner = owner;
        setParticipators(participators);
        mWalletParticipators = new ArrayList<>();
        this.tag = tag;
        this.revId = revId;
    }

    /**
     * Serializes each participator with toJSONObject into a new array and stores its text; if an
     * element throws, the failure is tracked and the elements added so far are still saved.
     */
    private void setWalletParticipators(List<WalletParticipator> participators) {

        JSONArray tmp = new JSONArray();

        try {
            for (int i = 0; i < participators.size(); i++) {
                tmp.put(participators.get(i).toJSONObject());
            }
        } catch (Exception e) {
            AnalyticsTrackHelper.trackException(this, e);
        }
        setParticipators(tmp.toString());
    }

    /**
     * Ignores a participator whose user id already appears, so user ids stay unique; otherwise it
     * appends and rewrites the stored JSON text. The list it edits is rebuilt from the string on
     * each call.
     */
    public void addWalletParticipator(WalletParticipator walletParticipator) {
        List<WalletParticipator> walletParticipators = getWalletParticipators();
        for (int i = 0; i < walletParticipators.size(); i++) {
            WalletParticipator participator = walletParticipators.get(i);
            if (participator.getUserId().equals(walletParticipator.getUserId())) {
                return;
            }
        }
        walletParticipators.add(walletParticipator);

        setWalletParticipators(walletParticipators);
    }

    @Override
    public boolean equals(Object o) {

        // Two wallets are equal when their wallet ids match; all other fields are ignored.
        if (o instanceof Wallet) {
            Wallet w = (Wallet) o;
            return getWalletId().equals(w.getWalletId());
        } else {
            return false;
        }
    }

    /**
     * The channel list holds just the wallet id.
     */
    @Override
    public String[] getChannel() {
        return new String[] {getWalletId()};
    }

    @Override
    public String getCloudId() {
        return getWalletId();
    }

    @Override
    public String getCloudType() {
        return "Wallet";
    }

    public CurrencyType getCurrencyType() {
        // An unset id of 0 is treated as currency 1 and written through setCurrencyTypeId, so the
        // cache is cleared and EntityUpdated runs.
        if (getCurrencyTypeId() == 0) {
            setCurrencyTypeId(1);
        }
        // The looked-up currency is cached. Changing the id through the setter clears the cached
        // value.
        if (mCurrencyType == null) {
            setCurrencyType(CurrencyTypeDAO.selectByCurrencyTypeID(getCurrencyTypeId()));
        }
        return mCurrencyType;
    }

    public long getCurrencyTypeId() {
        return mCurrencyTypeId;
    }

    public String getImageId() {
        return mImageId;
    }

    public String getOwner() {
        return mOwner;
    }

    /**
     * Never returns null, so callers can test length() directly.
     */
    public String getParticipators() {
        return mParticipators == null ? "" : mParticipators;
    }

    /**
     * Maps each field to the key used in the cloud document, with the wallet id stored under
     * "_id".
     */
    @Override
    public Map<String, Object> getProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("_id", getCloudId());
        properties.put("WalletName", getWalletName());
        properties.put("ImageId", getImageId());
        properties.put("CurrencyTypeId", getCurrencyTypeId());
        properties.put("TravelModeEventId", getTravelModeEventId());
        properties.put("Editor", getEditor());
        properties.put("EditorDeviceId", getEditorDeviceId());
        properties.put("CreatedAt", getCreatedAt());
        properties.put("UpdatedAt", getUpdatedAt());
        properties.put("Channel", getChannel());
        properties.put("EntityType", getCloudType());
        properties.put("Owner", getOwner());
        properties.put("Tag", getTag());
        properties.put("WalletType", getWalletType());
        try {
            Object tmp;
            // A non-empty participator string becomes an array of maps, each with userId and
            // accessLevel and, when present, name and phoneNumber; an empty one becomes an empty
            // map instead.
            if (getParticipators().length() > 0) {
                ArrayList<HashMap<String, String>> tmp2 = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(getParticipators());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject participator = jsonArray.getJSONObject(i);
                    HashMap<String, String> element = new HashMap<>();
                    if (participator.has(WalletParticipator.COLUMN_PHONE_NUMBER)) {
                        element.put(WalletParticipator.COLUMN_PHONE_NUMBER, participator.getString(WalletParticipator.COLUMN_PHONE_NUMBER));
                    }
                    if (participator.has(WalletParticipator.COLUMN_NAME)) {
                        element.put(WalletParticipator.COLUMN_NAME, participator.getString(WalletParticipator.COLUMN_NAME));
                    }
                    // getString throws when a participator lacks userId or accessLevel; the catch
                    // below then tracks it, and the map is returned without a Participators key.
                    element.put(WalletParticipator.COLUMN_USER_ID, participator.getString(WalletParticipator.COLUMN_USER_ID));
                    element.put(WalletParticipator.COLUMN_ACCESS_LEVEL, participator.getString(WalletParticipator.COLUMN_ACCESS_LEVEL));
                    tmp2.add(element);
                }
                tmp = tmp2.toArray();


            } else {
                tmp = new HashMap<String, String>();
            }
            properties.put("Participators", tmp);
        } catch (Exception e) {
            AnalyticsTrackHelper.trackException(this, e);
        }
        return properties;
    }

    public String getRevId() {
        return revId;
    }

    public String getTag() {
        return tag;
    }

    public double getTotalWalletAmount() {
        return mTotalWalletAmount;
    }

    public String getTravelModeEventId() {
        return mTravelModeEventId;
    }

    public String getWalletId() {
        return mWalletId;
    }

    public String getWalletName() {
        return mWalletName;
    }

    /**
     * Rebuilds the list from the stored JSON string on every call, so changes to the returned list
     * do not touch the stored string.
     */
    public List<WalletParticipator> getWalletParticipators() {
        List<WalletParticipator> participators = new ArrayList<>();
        getParticipators().length();
        try {
            // An empty string is not valid JSON, so a wallet with no participators takes the catch
            // path and yields an empty list.
            JSONArray jsonArray = new JSONArray(getParticipators());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject participantObject = jsonArray.getJSONObject(i);
                WalletParticipator walletParticipator = new WalletParticipator();
                if (participantObject.has(WalletParticipator.COLUMN_USER_ID)) {
                    walletParticipator.setUserId(participantObject.getString(WalletParticipator.COLUMN_USER_ID));
                }

                if (participantObject.has(WalletParticipator.COLUMN_NAME)) {
                    walletParticipator.setName(participantObject.getString(WalletParticipator.COLUMN_NAME));
                }

                if (participantObject.has(WalletParticipator.COLUMN_ACCESS_LEVEL)) {
                    walletParticipator.setAccessLevel(participantObject.getString(WalletParticipator.COLUMN_ACCESS_LEVEL));
                }

                if (participantObject.has(WalletParticipator.COLUMN_PHONE_NUMBER)) {
                    walletParticipator.setPhoneNumber(participantObject.getString(WalletParticipator.COLUMN_PHONE_NUMBER));
                }

                // Only entries with both a non-empty access level and a non-empty user id are
                // kept. If either key is missing, its getter returns null, the call throws, and
                // the catch returns the entries kept before that one.
                if (walletParticipator.getAccessLevel().length() > 0 && walletParticipator.getUserId().length() > 0) {
                    participators.add(walletParticipator);
                }
            }
        } catch (Exception e) {
            AnalyticsTrackHelper.trackException(this, e);
        }
        return participators;
    }

    public String getWalletType() {
        return mWalletType;
    }

    /**
     * Grants write access to the owner, to anyone when the wallet has no owner, and otherwise only
     * as the loop below allows. For example, with owner "a", user "b" listed with "R" is refused
     * and with "RW" is allowed; a null user is always refused.
     */
    public boolean hasWritePrivilege(String userId) {

        if (userId == null) {
            return false;
        }

        if (isOwner(userId)) {
            return true;
        }

        if (getOwner() == null || getOwner().length() == 0) {
            return true;
        }

        List<WalletParticipator> walletParticipators = getWalletParticipators();

        // Only a matching participator with read-write or owner access is granted
        for (int i = 0; i < walletParticipators.size(); i++) {

            WalletParticipator walletParticipator = walletParticipators.get(i);

            if (walletParticipator.getUserId() != null && walletParticipator.getUserId().equals(userId)
                    && walletParticipator.getAccessLevel() != null
                    && (walletParticipator.getAccessLevel().equals(WalletParticipator.ACCESS_LEVEL_READ_WRITE)
                    || walletParticipator.getAccessLevel().equals(WalletParticipator.ACCESS_LEVEL_OWNER))) {
                return true;
            }

        }

        return false;
    }

    /**
     * A blank user id such as "  " is never the owner, even though a blank owner would otherwise
     * match it; a null id is refused by the final equals check.
     */
    public boolean isOwner(String userId) {

        if (userId != null && userId.trim().length() == 0) {
            return false;
        }

        return getOwner() != null && getOwner().length() > 0 && getOwner().equals(userId);
    }

    /**
     * Removes only the first entry with the same user id, then rewrites the stored JSON even when
     * nothing matched.
     */
    public void removeWalletParticipator(WalletParticipator walletParticipator) {
        List<WalletParticipator> walletParticipators = getWalletParticipators();
        for (int i = 0; i < walletParticipators.size(); i++) {
            WalletParticipator participator = walletParticipators.get(i);
            if (participator.getUserId().equals(walletParticipator.getUserId())) {
                walletParticipators.remove(i);
                break;
            }
        }
        setWalletParticipators(walletParticipators);
    }

    public void setCurrencyType(CurrencyType currencyType) {
        mCurrencyType = currencyType;
    }

    public void setCurrencyTypeId(long currencyTypeId) {
        mCurrencyTypeId = currencyTypeId;
        mCurrencyType = null;
        EntityUpdated();
    }

    public void setImageId(String imageId) {
        mImageId = imageId;
        EntityUpdated();
    }

    public void setOwner(String owner) {
        mOwner = owner;
    }

    public void setParticipators(String mParticipators) {
        this.mParticipators = mParticipators;
    }

    /**
     * Reads back the keys written by getProperties, with revId passed separately. String.valueOf
     * turns a missing key into the text "null", and several setters called here run EntityUpdated.
     */
    @Override
    public void setProperties(Map<String, Object> properties, String revId) {
        setWalletId(String.valueOf(properties.get("_id")));
        setWalletName(String.valueOf(properties.get("WalletName")));
        setImageId(String.valueOf(properties.get("ImageId")));
        // The value is concatenated with "" before parsing, so null becomes the text "null" for
        // NumberParser.
        setCurrencyTypeId(NumberParser.parseLong(properties.get("CurrencyTypeId") + ""));
        setTravelModeEventId(String.valueOf(properties.get("TravelModeEventId") + ""));
        setCreatedAt(NumberParser.parseLong(properties.get("CreatedAt") + ""));
        setUpdatedAt(NumberParser.parseLong(properties.get("UpdatedAt") + ""));
        setEditor(String.valueOf(properties.get("Editor")));
        setEditorDeviceId(String.valueOf(properties.get("EditorDeviceId")));
        // A missing or null owner is stored as "", the no-owner value that hasWritePrivilege and
        // updateWalletsOwner test for.
        setOwner(properties.get("Owner") == null ? "" : properties.get("Owner") + "");
        // Participators are read only when they arrive as an ArrayList of maps, each turned into a
        // JSON object; any other type leaves the current participator string unchanged.
        if (properties.get("Participators") != null && properties.get("Participators") instanceof ArrayList) {
            ArrayList<Map<String, Object>> tmp = (ArrayList<Map<String, Object>>) properties.get("Participators");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < tmp.size(); i++) {
                jsonArray.put(new JSONObject(tmp.get(i)));
            }
            setParticipators(jsonArray.toString());
        }
        setTag(String.valueOf(properties.get("Tag")));
        setRevId(revId);
        // A document without WalletType gets an empty type rather than "null".
        if (properties.containsKey("WalletType")) {
            setWalletType(String.valueOf(properties.get("WalletType")));
        } else {
            setWalletType("");
        }
    }

    public void setRevId(String revId) {
        this.revId = revId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotalWalletAmount(double totalWalletAmount) {
        mTotalWalletAmount = totalWalletAmount;
    }

    public void setTravelModeEventId(String travelModeEventId) {
        mTravelModeEventId = travelModeEventId;
    }

    public void setWalletId(String walletId) {
        mWalletId = walletId;
        EntityUpdated();
    }

    public void setWalletName(String walletName) {
        mWalletName = walletName;
        EntityUpdated();
    }

    public void setWalletType(String mWalletType) {
        this.mWalletType = mWalletType;
    }
}
