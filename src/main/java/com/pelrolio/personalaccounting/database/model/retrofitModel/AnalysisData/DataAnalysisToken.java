/*
 * Carries analytics token data mapped by Gson, with request fields (user, wallet, device, OS and
 * app details, time, metadata, token count) and fields that no constructor sets (status, data,
 * token list). Each field has @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation
 * still reads and writes it, and @SerializedName fixes its snake_case JSON key. The full
 * constructor fills every request field. The three-argument one fills only wallet, time and
 * metadata. The empty one leaves every field at its default, for Gson or the setters to fill.
 */
package com.pelrolio.personalaccounting.database.model.retrofitModel.AnalysisData;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataAnalysisToken {
    /**
     * No constructor sets status or data, so they stay 0 and null until Gson reads them from JSON
     * or setStatus and setData are called.
     */
    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private String data;

    /**
     * Starts null and stays null when the JSON has no "token_list" key, so callers must check it
     * before iterating.
     */
    @SerializedName("token_list")
    @Expose
    private ArrayList<String> token_list = null;

    @SerializedName("wallet_id")
    @Expose
    private String wallet_id;

    @SerializedName("user_id")
    @Expose
    private String user_id;

    /**
     * Held as a long, unlike the String time in GeneralParameters; no unit is enforced here.
     */
    @SerializedName("time")
    @Expose
    private long time;

    @SerializedName("device_model")
    @Expose
    private String device_model;

    @SerializedName("os")
    @Expose
    private String os;

    @SerializedName("os_version")
    @Expose
    private String os_version;

    @SerializedName("app_version")
    @Expose
    private String app_version;

    @SerializedName("market_place")
    @Expose
    private String market_place;

    @SerializedName("package_name")
    @Expose
    private String package_name;

    @SerializedName("metadata")
    @Expose
    private String metadata;

    /**
     * Set only by the full constructor or setTokenCount; otherwise it is 0.
     */
    @SerializedName("token_count")
    @Expose
    private int token_count;

    public DataAnalysisToken(){}

    /**
     * Argument order differs from field order (device_model before time, package_name before
     * market_place), so callers must follow this signature exactly; several String arguments sit
     * side by side, and swapping two of them still compiles. status, data and token_list are not
     * touched.
     */
    public DataAnalysisToken(String user_id, String wallet_id, String device_model, long time, String os, String os_version, String app_version, String package_name, String market_place, int token_count, String metadata) {
        this.user_id = user_id;
        this.wallet_id = wallet_id;
        this.device_model = device_model;
        this.time = time;
        this.os = os;
        this.os_version = os_version;
        this.app_version = app_version;
        this.package_name = package_name;
        this.market_place = market_place;
        this.token_count = token_count;
        this.metadata = metadata;
    }

    /**
     * Leaves user, device, OS, app, package and market at null and token count at 0; Gson with
     * default settings drops null fields from the JSON it writes.
     */
    public DataAnalysisToken(String wallet_id,long time, String metadata){
        this.wallet_id = wallet_id;
        this.time = time;
        this.metadata = metadata;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<String> getTokenList() {
        return token_list;
    }

    public void setTokenList(ArrayList<String> token_list) {
        this.token_list = token_list;
    }

    public String getDeviceModel() {
        return device_model;
    }

    public void setDeviceModel(String device_model) {
        this.device_model = device_model;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAppVersion() {
        return app_version;
    }

    public void setAppVersion(String app_version) {
        this.app_version = app_version;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getWalletId() {
        return wallet_id;
    }

    public void setWalletId(String wallet_id) {
        this.wallet_id = wallet_id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getOsVersion() {
        return os_version;
    }

    public void setOsVersion(String os_version) {
        this.os_version = os_version;
    }

    public String getPackageName() {
        return package_name;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getMarketPlace() {
        return market_place;
    }

    public void setMarketPlace(String market_place) {
        this.market_place = market_place;
    }

    public int getTokenCount() {
        return token_count;
    }

    public void setTokenCount(int token_count) {
        this.token_count = token_count;
    }
}
