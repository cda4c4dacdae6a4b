// Stand-in for com.github.mohsen.charting, a fork of the MPAndroidChart 1.x API that no registry
// serves. Written from the app's callers: only the members they use.
package com.github.mohsen.charting.data;

import com.github.mohsen.charting.utils.LimitLine;

import java.util.ArrayList;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    private final List<LimitLine> limitLines = new ArrayList<>();

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
