// Stand-in for com.github.mohsen.charting, a fork of the MPAndroidChart 1.x API that no registry
// serves. Written from the app's callers: only the members they use. Draws the first data set as pie slices
// (with a hole, the slice bitmaps and/or the values), and reports a tapped slice to the listener.
package com.github.mohsen.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mohsen.charting.data.Entry;
import com.github.mohsen.charting.data.PieData;
import com.github.mohsen.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private boolean drawXValueBitmaps;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private String centerText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stored only: no translucent ring is drawn around the hole, as the library does.
     */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setDrawXValueBitmaps(boolean enabled) {
        this.drawXValueBitmaps = enabled;
    }

    /**
     * Stored only: the pie cannot be turned by dragging in this stub, while the library rotates it
     * when this is on.
     */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setCenterText(String text) {
        this.centerText = text != null ? text : "";
        invalidate();
    }

    private float total(List<Entry> values) {
        float total = 0f;
        for (Entry e : values) {
            total += Math.abs(e.getVal());
        }
        return total;
    }

    @Override
    protected void drawData(Canvas canvas, float density) {
        PieDataSet set = data.getDataSet();
        List<Entry> values = set.getYVals();
        float total = total(values);
        if (total <= 0f) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF box = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        List<Bitmap> bitmaps = data.getXValueBitmaps();
        float angle = 270f;
        for (int i = 0; i < values.size(); i++) {
            float sweep = Math.abs(values.get(i).getVal()) / total * 360f;
            paint.setColor(set.getColor(i));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(box, angle + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, paint);
            double middle = Math.toRadians(angle + sweep / 2f);
            float labelRadius = drawHole ? radius * 0.75f : radius * 0.6f;
            float lx = cx + (float) (Math.cos(middle) * labelRadius);
            float ly = cy + (float) (Math.sin(middle) * labelRadius);
            if (drawXValueBitmaps && i < bitmaps.size() && bitmaps.get(i) != null && sweep > 12f) {
                Bitmap bitmap = bitmaps.get(i);
                canvas.drawBitmap(bitmap, lx - bitmap.getWidth() / 2f, ly - bitmap.getHeight() / 2f, paint);
            } else if (drawYValues && sweep > 12f) {
                float value = usePercentValues ? Math.abs(values.get(i).getVal()) / total * 100f : values.get(i).getVal();
                paint.setColor(Color.WHITE);
                paint.setTypeface(valueTypeface);
                paint.setTextSize(11 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(Math.round(value) + (usePercentValues ? "%" : ""), lx, ly, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, paint);
            if (drawCenterText && centerText.length() > 0) {
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(centerText, cx, cy, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || selectionListener == null) {
            return true;
        }
        List<Entry> values = data.getDataSet().getYVals();
        float total = total(values);
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        if (total <= 0f || Math.hypot(dx, dy) > radius) {
            selectionListener.onNothingSelected();
            return true;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromTop = ((touchAngle - 270f) % 360f + 360f) % 360f;
        float angle = 0f;
        for (int i = 0; i < values.size(); i++) {
            angle += Math.abs(values.get(i).getVal()) / total * 360f;
            if (fromTop <= angle) {
                // The slice is only reported, always with data set index 0; unlike the library, it
                // is not highlighted on the chart.
                selectionListener.onValueSelected(values.get(i), 0);
                return true;
            }
        }
        selectionListener.onNothingSelected();
        return true;
    }
}
