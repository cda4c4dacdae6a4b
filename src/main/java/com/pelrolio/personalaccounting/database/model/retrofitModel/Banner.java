/*
 * Describes a banner that Gson reads from JSON: whether it is active, a priority, a user type, and
 * image and redirect URLs.
 */
package com.pelrolio.personalaccounting.database.model.retrofitModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner {

    public boolean isActive() {
        return active;
    }

    public int getPriority() {
        return priority;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * These initializers run for objects made with the two-argument constructor, giving an
     * inactive banner with priority 4 and an empty user type; the constructor then replaces only
     * the two URLs.
     */
    @SerializedName("userType")
    @Expose
    public String userType="";
    @SerializedName("active")
    @Expose
    public boolean active=false;
    @SerializedName("priority")
    @Expose
    public int priority=4;
    @SerializedName("redirectUrl")
    @Expose
    public String redirectUrl="";
    @SerializedName("imageUrl")
    @Expose
    public String imageUrl="";


    public Banner(String redirectUrl,String imageUrl){
        this.redirectUrl=redirectUrl;
        this.imageUrl=imageUrl;
    }

}
