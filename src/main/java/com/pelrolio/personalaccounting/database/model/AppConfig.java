/*
 * Receives the remote app configuration deserialized by Gson. @SerializedName maps each JSON key
 * to a field, so "android" fills update and "bannerList" fills banners, and @Expose marks every
 * field as exposed to Gson. There are only getters, so values come solely from deserialization,
 * and any key missing from the JSON leaves its field null.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.database.model.retrofitModel.Banner;
import com.pelrolio.personalaccounting.database.model.retrofitModel.FakeDoor;
import com.pelrolio.personalaccounting.database.model.retrofitModel.ForceUpdate;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class AppConfig {

    @SerializedName("publicBanner")
    @Expose
    private ArrayList<String> publicBannerUrls;

    @SerializedName("android")
    @Expose
    private Update update;

    @SerializedName("force_update")
    @Expose
    private ForceUpdate force_update;

    @SerializedName("fakeDoor")
    @Expose
    private FakeDoor fakeDoor;

    @SerializedName("bannerList")
    @Expose
    private ArrayList<Banner> banners;

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public FakeDoor getFakeDoor() {
        return fakeDoor;
    }

    public ForceUpdate getForce_update() {
        return force_update;
    }

    public ArrayList<String> getPublicBannerUrls() {
        return publicBannerUrls;
    }

    public Update getUpdate() {
        return update;
    }
}
