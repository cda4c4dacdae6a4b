// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves here.
// Written from the app's callers: only the members they use. Draws its bar data sets as plain bars (side by side
// once grouped), a zero line, x labels from the x axis formatter and a legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Draws each data set as plain rectangles scaled into the view, then a grey zero line, x labels
 * and the legend; the bar shadow and fit-bars flags are stored but onDraw reads neither, unlike
 * the library, which draws shadows and pads the x range by half a bar when they are set.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return data;
    }

    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    /** Places the i-th entries of all data sets side by side, one group per index, from fromX on. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // With no data this returns quietly, where the library throws a runtime exception.
        if (data == null) {
            return;
        }
        int maxCount = 0;
        for (IBarDataSet set : data.getDataSets()) {
            maxCount = Math.max(maxCount, ((BarDataSet) set).getValues().size());
        }
        float barWidth = data.getBarWidth();
        float x = fromX;
        for (int i = 0; i < maxCount; i++) {
            x += groupSpace / 2f;
            for (IBarDataSet set : data.getDataSets()) {
                x += barSpace / 2f + barWidth / 2f;
                List<BarEntry> values = ((BarDataSet) set).getValues();
                if (i < values.size()) {
                    values.get(i).setX(x);
                }
                x += barWidth / 2f + barSpace / 2f;
            }
            x += groupSpace / 2f;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float barWidth = data.getBarWidth();
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0f, yMax = 0f;
        int count = data.getDataSetCount();
        String[] labels = new String[count];
        int[] colors = new int[count];
        for (int s = 0; s < count; s++) {
            BarDataSet set = (BarDataSet) data.getDataSetByIndex(s);
            labels[s] = set.getLabel();
            colors[s] = set.getColor();
            for (BarEntry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX() - barWidth / 2f);
                xMax = Math.max(xMax, e.getX() + barWidth / 2f);
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        XAxis xAxis = getXAxis();
        if (xAxis.isAxisMinCustom()) {
            xMin = xAxis.getAxisMinimum();
        }
        if (xAxis.isAxisMaxCustom() && xAxis.getAxisMaximum() > xMin) {
            xMax = xAxis.getAxisMaximum();
        }
        YAxis left = getAxisLeft();
        yMax += (yMax - yMin) * left.getSpaceTop() / 100f;
        if (left.isAxisMinCustom() && left.getAxisMinimum() <= yMin) {
            yMin = left.getAxisMinimum();
        }
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }

        float top = 24 * density;
        float bottom = getHeight() - 20 * density;
        float width = getWidth();
        float xRange = Math.max(xMax - xMin, 0.0001f);
        float yRange = yMax - yMin;

        for (int s = 0; s < count; s++) {
            BarDataSet set = (BarDataSet) data.getDataSetByIndex(s);
            paint.setColor(set.getColor());
            for (BarEntry e : set.getValues()) {
                float left0 = (e.getX() - barWidth / 2f - xMin) / xRange * width;
                float right0 = (e.getX() + barWidth / 2f - xMin) / xRange * width;
                float y0 = bottom - (0f - yMin) / yRange * (bottom - top);
                float y1 = bottom - (e.getY() - yMin) / yRange * (bottom - top);
                canvas.drawRect(left0, Math.min(y0, y1), right0, Math.max(y0, y1), paint);
            }
        }
        paint.setColor(Color.GRAY);
        float zero = bottom - (0f - yMin) / yRange * (bottom - top);
        canvas.drawLine(0, zero, width, zero, paint);

        ValueFormatter formatter = xAxis.getValueFormatter();
        if (xAxis.isEnabled() && formatter != null) {
            paint.setTypeface(xAxis.getTypeface());
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(xAxis.getTextColor());
            List<BarEntry> first = ((BarDataSet) data.getDataSetByIndex(0)).getValues();
            for (int i = 0; i < first.size(); i++) {
                float sum = 0f;
                int n = 0;
                for (int s = 0; s < count; s++) {
                    List<BarEntry> values = ((BarDataSet) data.getDataSetByIndex(s)).getValues();
                    if (i < values.size()) {
                        sum += values.get(i).getX();
                        n++;
                    }
                }
                float cx = (sum / n - xMin) / xRange * width;
                // The formatter gets the entry index, centred under the mean x of that index's
                // bars, not the axis value the library passes.
                canvas.drawText(formatter.getFormattedValue(i), cx, getHeight() - 4 * density, paint);
            }
        }
        drawLegend(canvas, labels, colors);
    }
}
