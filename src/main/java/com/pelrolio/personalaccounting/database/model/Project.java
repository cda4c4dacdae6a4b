/*
 * Model of a project that maps itself to and from a key/value document for cloud storage through
 * the BaseModel overrides. The project id is the document "_id" and the wallet id is its only
 * channel. Id, name, image and wallet setters call EntityUpdated(), while revision, tag and
 * selection setters do not. The selection flag is never written to the document.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.tools.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.NumberParser;

public class Project extends BaseModel {
    private String mProjectId;
    private String mProjectName;
    private String mImageId;
    private String mWalletId;
    private String tag;
    private String revId;
    /**
     * UI-only state, left out of getProperties and setProperties.
     */
    private boolean mIsSelected;

    public Project() {

    }

    public Project(String mProjectId,
                   String mProjectName,
                   String mImageId,
                   String mWalletId,
                   long createdAt,
                   long updatedAt,
                   String editor,
                   String editorDeviceId,
                   String tag,
                   String revId
    ) {
        // A zero createdAt marks a new entity and sets both timestamps to now; a nonzero one keeps
        // both as passed.
        if (createdAt == 0) {
            createdAt = System.currentTimeMillis();
            updatedAt = createdAt;
        }

        this.mProjectId         = mProjectId;
        this.mProjectName       = mProjectName;
        this.mImageId           = mImageId;
        this.mWalletId          = mWalletId;
        this.mCreatedAt         = createdAt;
        this.mUpdatedAt         = updatedAt;
        // Empty strings fall back to the installation id and the cloud user email from
        // GlobalParams; null arguments throw, since equals is called on them.
        this.mEditorDeviceId    = editorDeviceId.equals("") ? GlobalParams.getInstallationID() : editorDeviceId;
        this.mEditor            = editor.equals("") ? GlobalParams.getCloudUserEmail() : editor;
        this.tag                = tag;
        this.revId              = revId;
    }

    /**
     * Matches on project id, image id and both timestamps; name and wallet are not compared. The
     * other item's id, image id and timestamps must be non-null, since equals is called on them.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Project) {
            Project item = (Project) obj;
            return  item.getProjectId().equals(getProjectId()) && item.getImageId().equals(getImageId()) &&
                    item.getCreatedAt().equals(getCreatedAt()) && item.getUpdatedAt().equals(getUpdatedAt());
        } else {
            return false;
        }
    }

    @Override
    public String[] getChannel() {
        String[] channels = new String[1];
        channels[0] = getWalletId();
        return channels;
    }

    @Override
    public String getCloudId() {
        return getProjectId();
    }

    @Override
    public String getCloudType() {
        return "Project";
    }

    public String getImageId() {
        return mImageId;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getProjectName() {
        return mProjectName;
    }

    /**
     * Writes the fields with the BaseModel metadata; the revision is not one of the keys.
     */
    @Override
    public Map<String, Object> getProperties() {
        Map<String, Object> document = new HashMap<>();
        document.put("_id", getCloudId());
        document.put("ProjectName", getProjectName());
        document.put("ImageId", getImageId());
        document.put("WalletId", getWalletId());
        document.put("Editor", getEditor());
        document.put("EditorDeviceId", getEditorDeviceId());
        document.put("CreatedAt", getCreatedAt());
        document.put("UpdatedAt", getUpdatedAt());
        document.put("Channel", getChannel());
        document.put("EntityType", getCloudType());
        document.put("Tag", getTag());
        return document;
    }

    public String getRevId() {
        return revId;
    }

    public String getTag() {
        return tag;
    }

    public String getWalletId() {
        return mWalletId;
    }

    /**
     * The primitive flag is boxed on return, so the result is never null.
     */
    public Boolean isSelected() {
        return mIsSelected;
    }

    public void setImageId(String imageId) {
        this.mImageId = imageId;
        EntityUpdated();
    }

    public void setProjectId(String projectId) {
        this.mProjectId = projectId;
        EntityUpdated();
    }

    public void setProjectName(String projectName) {
        this.mProjectName = projectName;
        EntityUpdated();
    }

    /**
     * String.valueOf turns any missing key, including Tag, into the text "null". Timestamps go
     * through NumberParser as "" + value.
     */
    @Override
    public void setProperties(Map<String, Object> document, String rev) {
        setProjectId(String.valueOf(document.get("_id")));
        setProjectName(String.valueOf(document.get("ProjectName")));
        setImageId(String.valueOf(document.get("ImageId")));
        setWalletId(String.valueOf(document.get("WalletId")));
        setCreatedAt(NumberParser.parseLong("" + document.get("CreatedAt")));
        setUpdatedAt(NumberParser.parseLong("" + document.get("UpdatedAt")));
        setEditor(String.valueOf(document.get("Editor")));
        setEditorDeviceId(String.valueOf(document.get("EditorDeviceId")));
        setTag(String.valueOf(document.get("Tag")));
        setRevId(String.valueOf(document.get("RevId")));
        // The rev argument is set last, so it is the value kept.
        setRevId(rev);
    }

    public void setRevId(String revId) {
        this.revId = revId;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setSelected(Boolean selected) {
        this.mIsSelected = selected;

    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWalletId(String walletId) {
        this.mWalletId = walletId;
        EntityUpdated();
    }
}
