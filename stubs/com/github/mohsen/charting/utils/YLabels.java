// Stand-in for com.github.mohsen.charting, a fork of the MPAndroidChart 1.x API that no registry
// serves. Written from the app's callers: only the members they use. The y labels of a line chart.
package com.github.mohsen.charting.utils;

import android.graphics.Typeface;

public class YLabels {
    private Typeface typeface;
    private int labelCount = 6;

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int count) {
        this.labelCount = count;
    }
}
