/*
 * Abstract serializable base for records that carry boxed creation and update times plus editor
 * and editor-device fields. Subclasses supply a cloud id, cloud type, channel list and conversion
 * to and from a property map.
 */
package com.pelrolio.tools.model;

import java.io.Serializable;
import java.util.Map;

public abstract class BaseModel implements Serializable {

    /**
     * These fields are public, so they can be written directly and bypass the setters. Being
     * boxed, they stay null until assigned.
     */
    public Long mCreatedAt;
    public Long mUpdatedAt;
    public String mEditor;
    public String mEditorDeviceId;

    public Long getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Long createdAt) {
        mCreatedAt = createdAt;
    }

    public Long getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public String getEditor() {
        return mEditor;
    }

    public void setEditor(String editor) {
        mEditor = editor;
    }

    public String getEditorDeviceId() {
        return mEditorDeviceId;
    }

    public void setEditorDeviceId(String editorDeviceId) {
        mEditorDeviceId = editorDeviceId;
    }

    /**
     * Sets mUpdatedAt to the current time in epoch milliseconds and leaves mCreatedAt untouched.
     */
    public void EntityUpdated() {
        setUpdatedAt(System.currentTimeMillis());
    }

    public abstract String getCloudId();

    public abstract String getCloudType();

    public abstract String[] getChannel();

    public abstract Map<String, Object> getProperties();

    public abstract void setProperties(Map<String, Object> map, String cloudType);
}
