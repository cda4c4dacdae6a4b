// Stand-in for com.github.mohsen.charting, a fork of the MPAndroidChart 1.x API that no registry
// serves. Written from the app's callers: only the members they use.
package com.github.mohsen.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {
    private float sliceSpace;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** Space between slices, in degrees. */
    public void setSliceSpace(float degrees) {
        this.sliceSpace = degrees;
    }
}
