/*
 * Holds one analytics token record in the shape Gson reads and writes as JSON. Each field is
 * mapped to a snake_case key by @SerializedName and marked with @Expose, so it is kept by a Gson
 * instance set to drop unexposed fields. The three constructors fill different subsets: the long
 * one sets the device and app details plus token_count and metadata, the short one sets only
 * wallet, time and metadata, and the empty one sets nothing, which also gives Gson a no-argument
 * constructor. The getters and setters read and write the public fields directly.
 */
package com.pelrolio.personalaccounting.database.AnalysisData;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataAnalysisToken {

    @Expose
    @SerializedName("user_id")
    public String user_id;

    @Expose
    @SerializedName("wallet_id")
    public String wallet_id;

    @Expose
    @SerializedName("device_model")
    public String device_model;

    /**
     * time is a long here, while GeneralParameters keeps time as a String, so values can't pass
     * between the two types without converting.
     */
    @Expose
    @SerializedName("time")
    public long time;

    @Expose
    @SerializedName("os")
    public String os;

    @Expose
    @SerializedName("os_version")
    public String os_version;

    @Expose
    @SerializedName("app_version")
    public String app_version;

    @Expose
    @SerializedName("package_name")
    public String package_name;

    @Expose
    @SerializedName("market_place")
    public String market_place;

    /**
     * No constructor sets data or status; they stay null and 0 unless a setter or deserialization
     * fills them.
     */
    @Expose
    @SerializedName("data")
    public String data;

    @Expose
    @SerializedName("status")
    public int status;

    /**
     * token_count is set on its own and is never derived from token_list, so nothing keeps it
     * equal to the list size.
     */
    @Expose
    @SerializedName("token_count")
    public int token_count;

    /**
     * Starts as null rather than empty, and no constructor creates it, so callers of getTokenList
     * must handle null until setTokenList or deserialization supplies a list.
     */
    @Expose
    @SerializedName("token_list")
    public ArrayList<String> token_list = null;

    @Expose
    @SerializedName("metadata")
    public String metadata;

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
     * Leaves every other field at its default, including the device and app details.
     */
    public DataAnalysisToken(String wallet_id, long time, String metadata){
        this.wallet_id = wallet_id;
        this.time = time;
        this.metadata = metadata;
    }

    public DataAnalysisToken() {
    }

    public String getAppVersion() {
        return app_version;
    }

    public String getData() {
        return data;
    }

    public String getDeviceModel() {
        return device_model;
    }

    public String getMarketPlace() {
        return market_place;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return os_version;
    }

    public String getPackageName() {
        return package_name;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public int getTokenCount() {
        return token_count;
    }

    public ArrayList<String> getTokenList() {
        return token_list;
    }

    public String getUserId() {
        return user_id;
    }

    public String getWalletId() {
        return wallet_id;
    }

    public void setAppVersion(String app_version) {
        this.app_version = app_version;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceModel(String device_model) {
        this.device_model = device_model;
    }

    public void setMarketPlace(String market_place) {
        this.market_place = market_place;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String os_version) {
        this.os_version = os_version;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTokenCount(int token_count) {
        this.token_count = token_count;
    }

    public void setTokenList(ArrayList<String> token_list) {
        this.token_list = token_list;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setWalletId(String wallet_id) {
        this.wallet_id = wallet_id;
    }

}
