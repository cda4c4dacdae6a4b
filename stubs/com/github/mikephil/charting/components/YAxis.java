// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves here.
// Written from the app's callers: only the members they use.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float spaceTop = 10f;

    /** Space above the highest value, in percent of the value range. */
    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }
}
