package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.database.model.retrofitModel.Banner;
import com.pelrolio.personalaccounting.database.model.retrofitModel.FakeDoor;
import com.pelrolio.personalaccounting.database.model.retrofitModel.ForceUpdate;

import java.util.ArrayList;

import unnamed.o32;
import unnamed.t90;

/**
 * Each field is filled from the key named in its annotation. Note that the "android" key fills
 * update and "bannerList" fills banners.
 */
public class AppConfig {

    @o32("publicBanner")
    @t90
    private ArrayList<String> publicBannerUrls;

    @o32("android")
    @t90
    private Update update;

    @o32("force_update")
    @t90
    private ForceUpdate force_update;

    @o32("fakeDoor")
    @t90
    private FakeDoor fakeDoor;

    @o32("bannerList")
    @t90
    private ArrayList<Banner> banners;

    /**
     * Getters return the held lists and objects directly, not copies.
     */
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
