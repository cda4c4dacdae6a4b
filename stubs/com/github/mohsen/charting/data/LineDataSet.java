// Stand-in for com.github.mohsen.charting, a fork of the MPAndroidChart 1.x API that no registry
// serves. Written from the app's callers: only the members they use.
package com.github.mohsen.charting.data;

import java.util.List;

public class LineDataSet extends DataSet {
    private float lineWidth = 1f;
    private float circleSize = 3f;
    private int circleColor;
    private int fillColor;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
        circleColor = getColor();
        fillColor = getColor();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleSize(float size) {
        this.circleSize = size;
    }

    public void setCircleRadius(float radius) {
        this.circleSize = radius;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }
}
