/*
 * Holds one blog post, built either from separate fields or from a JSON object, and written back
 * out with getJsonObject. The JSON constructor cleans the title and content text, cuts the content
 * to 100 characters and keeps only the day of the modified date. For the image it prefers the
 * first mobile_pic entry under custom_fields. getJsonObject writes the cleaned values, with the
 * image under "imgUrl" and the day as a number, and the JSON constructor reads these back through
 * its fallback branches.
 */
package com.pelrolio.personalaccounting.database.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NumberParser;

public class Blog {

    private int mId;
    private String mTitle = "";
    private String mSubtitle = "";
    private String mImgUrl = "";
    private int mModifiedDate = 0;
    private String mUrl = "";
    /**
     * Set only through setBackgroundColor. The JSON constructor and getJsonObject neither read nor
     * write it, and equals ignores it.
     */
    private int mBackgroundColor;

    public Blog() {
    }

    /**
     * Stores the subtitle as given, because the String overload of setSubtitle skips the cleaning
     * and 100-character cut that the JSON path applies. The modified date stays 0.
     */
    public Blog(int pId, String pTitle, String pSubtitle, String pImgUrl, String pUrl) {
        this.mId = pId;
        this.mTitle = pTitle;
        this.setSubtitle(pSubtitle);
        this.setImgUrl(pImgUrl);
        this.setUrl(pUrl);
    }

    public Blog(JSONObject obj) throws JSONException {
        // The cast needs an Integer in the JSON; any other type, such as a Long or a String,
        // throws ClassCastException.
        this.setId((int) obj.get("id"));
        this.setTitle(obj.get("title").toString());
        // obj.get returns Object, so the cleaning overload of setSubtitle runs here.
        this.setSubtitle(obj.get("content"));
        this.setModifiedDate(obj.get("modified").toString());
        this.setUrl(obj.get("url").toString());
        // custom_fields wins when present, and the plain imgUrl key that getJsonObject writes is
        // used only without it. If custom_fields has no usable mobile_pic, the image stays blank.
        if (obj.has("custom_fields") && obj.getJSONObject("custom_fields") != null)
            this.setImgUrl(obj.getJSONObject("custom_fields"));
        else if (obj.has("imgUrl"))
            this.setImgUrl(obj.get("imgUrl").toString());
    }

    /**
     * Compares id, title, subtitle, image and url; the modified day and the background colour are
     * left out.
     */
    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj instanceof Blog) {
            Blog t = (Blog) obj;
            if (t.getId() == this.getId() &&
                    t.getTitle().equals(this.getTitle()) &&
                    t.getSubtitle().equals(this.getSubtitle()) &&
                    t.getImgUrl().equals(this.getImgUrl()) &&
                    t.getUrl().equals(this.getUrl()))
                res = true;
        }
        return res;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getId() {
        return mId;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public JSONObject getJsonObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", this.getId());
        jo.put("title", this.getTitle());
        jo.put("content", this.getSubtitle());
        jo.put("url", this.getUrl());
        jo.put("imgUrl", this.getImgUrl());
        jo.put("modified", this.getModifiedDate());
        return jo;
    }

    public int getModifiedDate() {
        return mModifiedDate;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setBackgroundColor(int pBackgroundColor) {
        mBackgroundColor = pBackgroundColor;
    }

    public void setId(int pId) {
        this.mId = pId;
    }

    public void setImgUrl(String pImgUrl) {
        this.mImgUrl = pImgUrl;
    }

    /**
     * Takes the first entry of the mobile_pic array. An empty array, or any exception such as
     * mobile_pic not being an array, leaves the current image url unchanged, and an exception is
     * logged.
     */
    public void setImgUrl(JSONObject pObj) {
        try {
            if (pObj.has("mobile_pic") && pObj.get("mobile_pic") != null) {
                JSONArray jsonArr = pObj.getJSONArray("mobile_pic");
                if (jsonArr != null && jsonArr.length() > 0)
                    this.mImgUrl = jsonArr.get(0).toString();
            }


        } catch (Exception e) {
            Log.d("Blog : setImgUrl : ", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the day of the month. A one- or two-character value such as "7" or "07" is used as is. Otherwise
     * the third dash-separated part of the first word is taken, so "yyyy-mm-07 hh:mm" gives 7.
     * Anything else passes "" to NumberParser.parseInt.
     */
    public void setModifiedDate(String pModifiedDate) {
        String day = "";
        if (pModifiedDate.length() == 1 || pModifiedDate.length() == 2) {
            day = pModifiedDate;
        } else if (pModifiedDate.split(" ").length > 0 &&
                pModifiedDate.split(" ")[0].split("-").length > 2) {
            day = pModifiedDate.split(" ")[0].split("-")[2];
        }
        this.mModifiedDate = NumberParser.parseInt(day);
    }

    public void setSubtitle(Object pSubtitle) {
        if (pSubtitle != null) {
            String result = pSubtitle.toString().replaceAll("\\<[^\\>]+\\>", "")
                    .replaceAll("\\&[^\\;]+\\;", "")
                    .replaceAll("\\\\u.{4}", "")
                    .replaceAll("\\\\n", " ")
                    .replaceAll("\\\\r", " ");
            if (result.length() > 100)
                result = result.substring(0, 100);
            this.mSubtitle = result;
        }
    }

    /**
     * Plain assignment, with no cleaning or length cut.
     */
    public void setSubtitle(String pSubtitle) {
        this.mSubtitle = pSubtitle;
    }

    /**
     * Applies the same cleaning as the subtitle, but each removed piece becomes a space and there
     * is no length limit, so "A<b>B</b>" becomes "A B ". A null argument keeps the old title.
     */
    public void setTitle(String pTitle) {
        if (pTitle != null) {
            String result = pTitle.replaceAll("\\<[^\\>]+\\>", " ")
                    .replaceAll("\\&[^\\;]+\\;", " ")
                    .replaceAll("\\\\u.{4}", " ")
                    .replaceAll("\\\\n", " ")
                    .replaceAll("\\\\r", " ");
            this.mTitle = result;
        }
    }

    public void setUrl(String pUrl) {
        this.mUrl = pUrl;
    }
}
