// Stand-in for com.github.mohsen.charting, a fork of the MPAndroidChart 1.x API that no registry
// serves. Written from the app's callers: only the members they use. Draws each data set as a polyline over the x
// labels, with its circles, the data's limit lines (dashed when asked), x and y labels and a legend.
package com.github.mohsen.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mohsen.charting.data.Entry;
import com.github.mohsen.charting.data.LineData;
import com.github.mohsen.charting.data.LineDataSet;
import com.github.mohsen.charting.utils.LimitLine;
import com.github.mohsen.charting.utils.XLabels;
import com.github.mohsen.charting.utils.YLabels;

import java.util.List;

public class LineChart extends Chart<LineData> {
    private final XLabels xLabels = new XLabels();
    private final YLabels yLabels = new YLabels();
    private boolean highlightIndicatorEnabled = true;
    private boolean drawBorder = true;
    private boolean drawGridBackground = true;
    private boolean drawVerticalGrid = true;
    private boolean drawHorizontalGrid = true;
    private boolean startAtZero = true;
    private boolean drawXLabels = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public YLabels getYLabels() {
        return yLabels;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        // Stored only, as highlighted values are never drawn by this stub.
        this.highlightIndicatorEnabled = enabled;
    }

    public void setDrawBorder(boolean enabled) {
        this.drawBorder = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        // Stored only: drawData fills no grid background, unlike the library, which paints the
        // area behind the grid.
        this.drawGridBackground = enabled;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        // Stored only: drawData draws horizontal grid lines but never vertical ones, which the
        // library draws at the x labels.
        this.drawVerticalGrid = enabled;
    }

    public void setDrawHorizontalGrid(boolean enabled) {
        this.drawHorizontalGrid = enabled;
    }

    public void setStartAtZero(boolean enabled) {
        this.startAtZero = enabled;
    }

    public void setDrawXLabels(boolean enabled) {
        this.drawXLabels = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, float density) {
        List<String> xVals = data.getXVals();
        List<LineDataSet> sets = data.getDataSets();
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : sets) {
            for (Entry e : set.getYVals()) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
            }
        }
        for (LimitLine line : data.getLimitLines()) {
            yMin = Math.min(yMin, line.getLimit());
            yMax = Math.max(yMax, line.getLimit());
        }
        if (yMin > yMax) {
            return;
        }
        if (startAtZero) {
            yMin = Math.min(yMin, 0f);
            yMax = Math.max(yMax, 0f);
        }
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }
        float textSize = 10 * density;
        float left = 48 * density;
        float right = getWidth() - 8 * density;
        float top = (drawLegend ? 2 * textSize : 0) + textSize * 1.5f;
        float bottom = getHeight() - textSize * 1.5f;
        int count = Math.max(xVals.size(), 1);
        float step = count > 1 ? (right - left) / (count - 1) : 0f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.LTGRAY);
        if (drawBorder) {
            canvas.drawRect(left, top, right, bottom, paint);
        }
        int yCount = Math.max(2, yLabels.getLabelCount());
        paint.setTypeface(yLabels.getTypeface());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yCount; i++) {
            float value = yMin + (yMax - yMin) * i / (yCount - 1);
            float y = bottom - (bottom - top) * i / (yCount - 1);
            if (drawHorizontalGrid) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(Math.round(value)), left - 4 * density, y + textSize / 3f, paint);
        }
        if (drawXLabels) {
            paint.setTypeface(xLabels.getTypeface());
            paint.setTextAlign(Paint.Align.CENTER);
            int every = Math.max(1, (int) Math.ceil(count * paint.measureText("0000") / Math.max(1f, right - left)));
            // Only BOTTOM puts the labels below the chart; every other position, BOTH_SIDED
            // included, draws them once above it, whereas the library draws BOTH_SIDED labels on
            // both sides.
            float y = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM ? getHeight() - textSize / 3f : top - textSize / 2f;
            for (int i = 0; i < xVals.size(); i += every) {
                canvas.drawText(xVals.get(i), left + step * i, y, paint);
            }
        }
        for (LimitLine line : data.getLimitLines()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            float[] dash = line.getDash();
            paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0] * density, dash[1] * density}, dash[2]));
            float y = bottom - (line.getLimit() - yMin) / (yMax - yMin) * (bottom - top);
            canvas.drawLine(left, y, right, y, paint);
            paint.setPathEffect(null);
        }
        float legendX = right;
        for (LineDataSet set : sets) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            float prevX = 0f, prevY = 0f;
            boolean first = true;
            for (Entry e : set.getYVals()) {
                float x = left + step * e.getXIndex();
                float y = bottom - (e.getVal() - yMin) / (yMax - yMin) * (bottom - top);
                if (!first) {
                    canvas.drawLine(prevX, prevY, x, y, paint);
                }
                prevX = x;
                prevY = y;
                first = false;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry e : set.getYVals()) {
                float x = left + step * e.getXIndex();
                float y = bottom - (e.getVal() - yMin) / (yMax - yMin) * (bottom - top);
                canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
            }
            if (drawLegend) {
                String label = set.getLabel() == null ? "" : set.getLabel();
                paint.setTypeface(getLegend().getTypeface());
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(label, legendX, textSize * 1.2f, paint);
                legendX -= paint.measureText(label) + 4 * density;
                paint.setColor(set.getColor());
                canvas.drawRect(legendX - textSize, textSize * 0.3f, legendX, textSize * 1.2f, paint);
                legendX -= textSize + 12 * density;
            }
        }
        paint.setStrokeWidth(1f);
    }
}
