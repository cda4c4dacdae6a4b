// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves here.
// Written from the app's callers: only the members they use. A plain view that keeps its data, legend,
// description and marker; subclasses draw the data with Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private MarkerView marker;
    private int maxVisibleValueCount = 100;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public int getMaxVisibleCount() {
        return maxVisibleValueCount;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    /** No animation: the data is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Draws one coloured square and label per data set, in a row at the top right. */
    protected void drawLegend(Canvas canvas, String[] labels, int[] colors) {
        if (!legend.isEnabled()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        paint.setTypeface(legend.getTypeface());
        paint.setTextSize(legend.getTextSize() * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        float x = getWidth() - legend.getXOffset() * density;
        float y = paint.getTextSize() + legend.getYOffset() * density;
        for (int i = 0; i < labels.length; i++) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(labels[i] == null ? "" : labels[i], x, y, paint);
            float textWidth = paint.measureText(labels[i] == null ? "" : labels[i]);
            paint.setColor(colors[i]);
            float size = paint.getTextSize() * 0.8f;
            canvas.drawRect(x - textWidth - size - 4 * density, y - size, x - textWidth - 4 * density, y, paint);
            x -= textWidth + size + 16 * density;
        }
    }
}
