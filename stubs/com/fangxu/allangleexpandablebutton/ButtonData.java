// Stand-in for AllAngleExpandableButton (com.fangxu.allangleexpandablebutton), which no registry
// serves. Written from the app's callers: only the members they use. One button: icon, background colour and title.
package com.fangxu.allangleexpandablebutton;

import android.content.Context;
import android.graphics.Color;

public class ButtonData {
    private final int iconResId;
    private final float iconPaddingDp;
    private int backgroundColor = Color.WHITE;
    private String title = "";

    private ButtonData(int iconResId, float iconPaddingDp) {
        this.iconResId = iconResId;
        this.iconPaddingDp = iconPaddingDp;
    }

    public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
        return new ButtonData(iconResId, iconPaddingDp);
    }

    public int getIconResId() {
        return iconResId;
    }

    public float getIconPaddingDp() {
        return iconPaddingDp;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title != null ? title : "";
    }
}
