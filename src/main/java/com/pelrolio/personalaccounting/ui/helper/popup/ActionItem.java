package com.pelrolio.personalaccounting.ui.helper.popup;

import android.graphics.drawable.Drawable;

/**
 * One row of a QuickAction popup: its id (reported on click), title and optional icon.
 */
public class ActionItem {
    private int actionId;
    private String title;
    private Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public ActionItem(int actionId, String title) {
        this(actionId, title, null);
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
