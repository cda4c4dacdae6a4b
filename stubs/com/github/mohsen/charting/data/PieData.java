// Stand-in for com.github.mohsen.charting, a fork of the MPAndroidChart 1.x API that no registry
// serves. Written from the app's callers: only the members they use. Pie data with one bitmap per slice (a fork addition).
package com.github.mohsen.charting.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    private final List<Bitmap> xValueBitmaps;

    public PieData(List<String> xVals, List<Bitmap> xValueBitmaps, PieDataSet dataSet) {
        super(xVals, new ArrayList<>(Collections.singletonList(dataSet)));
        this.xValueBitmaps = xValueBitmaps != null ? xValueBitmaps : new ArrayList<Bitmap>();
    }

    public PieDataSet getDataSet() {
        return getDataSets().get(0);
    }

    public List<Bitmap> getXValueBitmaps() {
        return xValueBitmaps;
    }
}
