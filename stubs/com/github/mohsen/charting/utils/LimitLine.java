// Stand-in for com.github.mohsen.charting, a fork of the MPAndroidChart 1.x API that no registry
// serves. Written from the app's callers: only the members they use. A horizontal line at a value.
package com.github.mohsen.charting.utils;

import android.graphics.Color;

public class LimitLine {
    private final float limit;
    private float lineWidth = 2f;
    private int lineColor = Color.RED;
    private float[] dash;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    /** {line length, space length, phase}, or null for a solid line. */
    public float[] getDash() {
        return dash;
    }
}
