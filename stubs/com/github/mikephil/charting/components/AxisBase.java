// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves here.
// Written from the app's callers: only the members they use. What both axes share: range, granularity, labels and grid lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Range, granularity, grid and label settings are only stored; nothing here computes label
 * positions or grid lines from them as the library does.
 */
public abstract class AxisBase extends ComponentBase {
    private boolean customMinimum;
    private boolean customMaximum;
    private float axisMinimum;
    private float axisMaximum;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean drawGridLines = true;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    public void resetAxisMinimum() {
        customMinimum = false;
    }

    public void resetAxisMaximum() {
        customMaximum = false;
    }

    public boolean isAxisMinCustom() {
        return customMinimum;
    }

    public boolean isAxisMaxCustom() {
        return customMaximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * The count is kept as given, where the library clamps it to between 2 and 25.
     */
    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }
}
