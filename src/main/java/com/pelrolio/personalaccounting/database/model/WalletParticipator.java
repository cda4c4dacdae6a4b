/*
 * Represents one person's membership in a wallet: a name, user id, access level and phone number.
 * Its column constants are the JSON keys for each entry in a wallet's participator array, and its
 * access-level constants give the codes for owner, read-write and read-only that Wallet compares
 * against. It converts to and from JSONObject for that array.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;

import org.json.JSONObject;

public class WalletParticipator {

    private String mName;
    private String mUserId;
    private String mAccessLevel;
    private String mPhoneNumber;

    /**
     * Shared with Wallet, which uses these keys both to parse participators and to build its cloud
     * map.
     */
    public static String COLUMN_NAME                   = "name";
    public static String COLUMN_PHONE_NUMBER           = "phoneNumber";
    public static String COLUMN_USER_ID                = "userId";
    public static String COLUMN_ACCESS_LEVEL           = "accessLevel";

    /**
     * Wallet.hasWritePrivilege accepts the owner and read-write codes, while the read-only code
     * grants no write access.
     */
    public static String ACCESS_LEVEL_OWNER = "O";
    public static String ACCESS_LEVEL_READ_WRITE = "RW";
    public static String ACCESS_LEVEL_READ_ONLY = "R";

    public WalletParticipator() {
        super();
    }

    /**
     * سازنده کلاس با مقدار دهی ویژگی های دریافتی
     *
     * @param userId نام کاربری
     * @param name نام  مشارکت کننده در کیف پول
     * @param phoneNumber شماره تلفن مشارکت کننده در کیف پول
     * @param accessLevel سطح دسترسی مشارکت کننده در کیف پول
     * @param imageUrl استفاده نمی شود
     */
    public WalletParticipator(String name, String userId, String accessLevel, String imageUrl, String phoneNumber) {

        mUserId = userId;
        mName = name;
        mAccessLevel = accessLevel;
        mPhoneNumber = phoneNumber;
    }

    /**
     * Reads only the keys that are present, so missing ones leave null fields. If any read throws,
     * all four fields are reset to empty strings, including those already set.
     */
    public WalletParticipator(JSONObject jsonObject) {

        try {
            if (jsonObject.has(WalletParticipator.COLUMN_NAME)) {
                setName(jsonObject.getString(WalletParticipator.COLUMN_NAME));
            }

            if (jsonObject.has(WalletParticipator.COLUMN_ACCESS_LEVEL)) {
                setAccessLevel(jsonObject.getString(WalletParticipator.COLUMN_ACCESS_LEVEL));
            }

            if (jsonObject.has(WalletParticipator.COLUMN_PHONE_NUMBER)) {
                setPhoneNumber(jsonObject.getString(WalletParticipator.COLUMN_PHONE_NUMBER));
            }

            if (jsonObject.has(WalletParticipator.COLUMN_USER_ID)) {
                setUserId(jsonObject.getString(WalletParticipator.COLUMN_USER_ID));
            }

        } catch (Exception e) {
            AnalyticsTrackHelper.trackException("WalletParticipator.Constructor(JSON)", e);
            setName("");
            setPhoneNumber("");
            setUserId("");
            setAccessLevel("");
        }
    }

    public String getAccessLevel() {
        return mAccessLevel;
    }

    public String getName() {
        return mName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setAccessLevel(String accessLevel) {
        mAccessLevel = accessLevel;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * JSONObject.put with a null value removes or skips the key, so any null field leaves a key
     * out and the method returns null. For example, a participator built from JSON without
     * phoneNumber serializes to null.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(COLUMN_NAME, getName());
            jsonObject.put(COLUMN_ACCESS_LEVEL, getAccessLevel());
            jsonObject.put(COLUMN_USER_ID, getUserId());
            jsonObject.put(COLUMN_PHONE_NUMBER, getPhoneNumber());
        } catch (Exception e) {
            AnalyticsTrackHelper.trackException(this, e);
        }
        return jsonObject.has(COLUMN_NAME) && jsonObject.has(COLUMN_ACCESS_LEVEL) &&
                jsonObject.has(COLUMN_USER_ID) && jsonObject.has(COLUMN_PHONE_NUMBER) ? jsonObject : null;
    }
}
