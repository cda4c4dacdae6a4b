/*
 * Describes an app product in a tools or icon-set category. An instance is built either from
 * explicit values or from a JSON object, and getJSON turns it back into JSON. Both constructors
 * route every value through the setters. setByJSONObject and getJSON use the same key names. The
 * Images field holds several image entries flattened into one semicolon-separated string.
 */
package com.pelrolio.personalaccounting.database.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppProduct {

    public static final String APP_PRODUCT_CATEGORY_TOOLS = "tools";
    public static final String APP_PRODUCT_CATEGORY_ICON_SET = "iconset";


    private String mAppProductId;
    private String mCategory;
    private String mProductName;
    private Boolean mIsActive;
    private Double mPrice;
    private String mIcon;
    private String mFeaturedImage;
    private long mCreatedAt;
    private String mVersion;
    private String mDescription;
    private String mTag;
    private long mUpdatedAt;
    private Double mDiscount;
    private String mEntityType;
    private int mInstallationCount;
    private String mImages;
    private long mDate;
    private String mSkuName;


    public AppProduct() {
    }

    /**
     * price and discount arrive as primitives and are boxed into the Double fields, so an instance
     * built here never has a null price or discount. The no-argument constructor leaves those
     * fields null.
     */
    public AppProduct(String appProductId, String category, String productName,
                      Boolean isActive, double price, String icon, String featuredImage,
                      long createdAt, String version, String description, String tag,
                      long updatedAt, double discount, String entityType,
                      int installationCount, String images, long date, String skuName) {
        setAppProductId(appProductId);
        setCategory(category);
        setProductName(productName);
        setIsActive(isActive);
        setPrice(price);
        setIcon(icon);
        setFeaturedImage(featuredImage);
        setCreatedAt(createdAt);
        setVersion(version);
        setDescription(description);
        setTag(tag);
        setUpdatedAt(updatedAt);
        setDiscount(discount);
        setEntityType(entityType);
        setInstallationCount(installationCount);
        setImages(images);
        setDate(date);
        setSkuName(skuName);
    }

    /**
     * Throws JSONException as soon as a required key is missing or has the wrong type; fields read
     * before that point keep their new values.
     */
    public AppProduct(JSONObject appProductJSON) throws JSONException {
        setByJSONObject(appProductJSON);
    }

    public String getAppProductId() {
        return mAppProductId;
    }

    public void setAppProductId(String appProductId) {
        this.mAppProductId = appProductId;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        this.mProductName = productName;
    }

    public Boolean getIsActive() {
        return mIsActive;
    }

    public void setIsActive(Boolean isActive) {
        this.mIsActive = isActive;
    }

    public Double getPrice() {
        return mPrice;
    }

    public void setPrice(Double price) {
        this.mPrice = price;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public String getFeaturedImage() {
        return mFeaturedImage;
    }

    public void setFeaturedImage(String featuredImage) {
        this.mFeaturedImage = featuredImage;
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(long createdAt) {
        this.mCreatedAt = createdAt;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public long getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.mUpdatedAt = updatedAt;
    }

    public Double getDiscount() {
        return mDiscount;
    }

    public void setDiscount(Double discount) {
        this.mDiscount = discount;
    }

    public String getEntityType() {
        return mEntityType;
    }

    public void setEntityType(String entityType) {
        mEntityType = entityType;
    }

    public int getInstallationCount() {
        return mInstallationCount;
    }

    public void setInstallationCount(int installationCount) {
        mInstallationCount = installationCount;
    }

    public String getImages() {
        return mImages;
    }

    public void setImages(String images) {
        mImages = images;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public String getSkuName() {
        return mSkuName;
    }

    public void setSkuName(String skuName) {
        mSkuName = skuName;
    }

    /**
     * Every key is read with org.json's strict getters, so each key must be present. getDouble,
     * getLong and getInt also accept numeric strings. The JSON key "SKU" fills the sku name.
     */
    public void setByJSONObject(JSONObject appProductJSON) throws JSONException {
        setAppProductId(appProductJSON.getString("_id"));
        setCategory(appProductJSON.getString("Category"));
        setProductName(appProductJSON.getString("ProductName"));
        setIsActive(appProductJSON.getBoolean("IsActive"));
        setPrice(appProductJSON.getDouble("Price"));
        setIcon(appProductJSON.getString("Icon"));
        setFeaturedImage(appProductJSON.getString("FeaturedImage"));
        setCreatedAt(appProductJSON.getLong("CreatedAt"));
        setVersion(appProductJSON.getString("Version"));
        setDescription(appProductJSON.getString("Description"));
        setTag(appProductJSON.getString("Tag"));
        setUpdatedAt(appProductJSON.getLong("UpdatedAt"));
        setDiscount(appProductJSON.getDouble("Discount"));
        setEntityType(appProductJSON.getString("EntityType"));
        setInstallationCount(appProductJSON.getInt("InstallationCount"));
        JSONArray images = appProductJSON.getJSONArray("Images");
        // Joins the array entries with ";", so ["a.png", "b.png"] gives "a.png;b.png" and an empty
        // array gives "". A separator is added only once the text is non-empty, so a leading empty
        // entry disappears: ["", "b.png"] gives "b.png".
        String images_string = "";
        for (int i = 0; i < images.length(); i++) {
            if (images_string.length() > 0)
                images_string += ";";
            images_string += images.get(i).toString();
        }
        setImages(images_string);
        setDate(appProductJSON.getLong("Date"));
        setSkuName(appProductJSON.getString("SKU"));
    }

    /**
     * Writes the same keys that setByJSONObject reads, but Images goes out as the joined string
     * rather than an array. org.json drops any key whose value is null, so on a bare instance the
     * unset object fields, such as Price, Discount or IsActive, are absent from the output.
     */
    public JSONObject getJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("_id", getAppProductId());
        jsonObject.put("Category", getCategory());
        jsonObject.put("ProductName", getProductName());
        jsonObject.put("IsActive", getIsActive());
        jsonObject.put("Price", getPrice());
        jsonObject.put("Icon", getIcon());
        jsonObject.put("FeaturedImage", getFeaturedImage());
        jsonObject.put("CreatedAt", getCreatedAt());
        jsonObject.put("Version", getVersion());
        jsonObject.put("Description", getDescription());
        jsonObject.put("Tag", getTag());
        jsonObject.put("UpdatedAt", getUpdatedAt());
        jsonObject.put("Discount", getDiscount());
        jsonObject.put("EntityType", getEntityType());
        jsonObject.put("InstallationCount", getInstallationCount());
        jsonObject.put("Images", getImages());
        jsonObject.put("Date", getDate());
        jsonObject.put("SKU", getSkuName());
        return jsonObject;
    }
}
