// Stand-in for com.github.mohsen.charting, a fork of the MPAndroidChart 1.x API that no registry
// serves. Written from the app's callers: only the members they use. The entries of one series, its label and colours.
package com.github.mohsen.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {
    private final List<Entry> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    public DataSet(List<Entry> yVals, String label) {
        this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(int[] colors) {
        List<Integer> list = new ArrayList<>();
        for (int color : colors) {
            list.add(color);
        }
        setColors(list);
    }

    public void setColors(List<Integer> colors) {
        if (colors != null && !colors.isEmpty()) {
            this.colors = colors;
        }
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public int getColor() {
        return colors.get(0);
    }

    /** Colours are used in turn. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
