/*
 * Gson-mapped request body for preparing a bank token: it describes the device, user, app version
 * and chosen bank, plus fields of the server-side record. The six-argument constructor fills only
 * the client-side values; objectId, the expiration date and the created and updated stamps stay
 * null until they are set or deserialized. GetSessionModel extends this class, so these fields
 * also appear in session payloads.
 */
package com.pelrolio.personalaccounting.application.connectToBank.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class PrepareTokenModel {

    @SerializedName("os_version")
    @Expose
    private String osVersion;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("device_type")
    @Expose
    private String deviceType;
    /**
     * Serialized under "nivo_version_number"; the constructor fills it from its versionNumber
     * parameter.
     */
    @SerializedName("nivo_version_number")
    @Expose
    private String nivoVersionNumber;
    @SerializedName("bank_id")
    @Expose
    private String bankId;
    /**
     * Unlike the snake_case keys above, this key and the two timestamp keys below are camelCase,
     * so their JSON names must stay exactly as written.
     */
    @SerializedName("objectId")
    @Expose
    private String objectId;
    @SerializedName("expiration_date")
    @Expose
    private String expirationDate;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;

    public PrepareTokenModel() {
    }

    /**
     * The parameters run deviceType, osVersion, userId, bankId, deviceId, versionNumber, which is
     * not the field order. All six are strings, so a swapped pair compiles without complaint.
     */
    public PrepareTokenModel(String deviceType, String osVersion, String userId, String bankId, String deviceId, String versionNumber) {
        this.deviceType = deviceType;
        this.osVersion = osVersion;
        this.userId = userId;
        this.bankId = bankId;
        this.deviceId = deviceId;
        this.nivoVersionNumber = versionNumber;
    }

    public String getBankId() {
        return bankId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getNivoVersionNumber() {
        return nivoVersionNumber;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setNivoVersionNumber(String nivoVersionNumber) {
        this.nivoVersionNumber = nivoVersionNumber;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
