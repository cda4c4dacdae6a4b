// Stand-in for com.github.mohsen.charting, a fork of the MPAndroidChart 1.x API that no registry
// serves. Written from the app's callers: only the members they use. A plain view that keeps its data and
// settings; subclasses draw the data with Canvas.
package com.github.mohsen.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mohsen.charting.data.ChartData;
import com.github.mohsen.charting.interfaces.OnChartValueSelectedListener;
import com.github.mohsen.charting.utils.Highlight;
import com.github.mohsen.charting.utils.Legend;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    private String description = "";
    private String noDataText = "";
    protected boolean drawYValues = true;
    protected boolean drawXValues = true;
    protected boolean drawLegend = true;
    protected boolean highlightEnabled = true;
    protected Typeface valueTypeface;
    private final Legend legend = new Legend();
    protected OnChartValueSelectedListener selectionListener;
    protected Highlight[] highlights;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setDrawYValues(boolean enabled) {
        this.drawYValues = enabled;
    }

    public void setDrawXValues(boolean enabled) {
        // Stored only: the pie chart here never draws the x values on its slices, which the
        // library does when this is on.
        this.drawXValues = enabled;
    }

    public void setDrawLegend(boolean enabled) {
        this.drawLegend = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        // Stored only: no drawing or touch code here reads it, while the library uses it to decide
        // whether a tap highlights values.
        this.highlightEnabled = enabled;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** null clears every highlight. */
    public void highlightValues(Highlight[] highlights) {
        // The highlights are only stored and redrawn; neither chart here draws them, whereas the
        // library marks the highlighted values.
        this.highlights = highlights;
        invalidate();
    }

    /** No animation: the data is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** No animation: the data is drawn at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setTypeface(valueTypeface);
        paint.setTextSize(12 * density);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas, density);
        if (description.length() > 0) {
            paint.setColor(Color.GRAY);
            paint.setTypeface(valueTypeface);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
        }
    }

    protected abstract void drawData(Canvas canvas, float density);
}
