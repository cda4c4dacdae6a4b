// Stand-in for cn.refactor.smileyloadingview.lib.SmileyLoadingView (no registry serves it). Written
// from the app's callers: a small view that draws a smiley and, between start() and stop(), turns
// its mouth arc round.
package cn.refactor.smileyloadingview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SmileyLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private boolean running;
    private float angle;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                angle = (angle + 12f) % 360f;
                invalidate();
                postDelayed(this, 16);
            }
        }
    };

    public SmileyLoadingView(Context context) {
        this(context, null);
    }

    public SmileyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        if (!running) {
            running = true;
            removeCallbacks(tick);
            post(tick);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
        angle = 0f;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f - stroke;
        box.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(box, 20f + angle, 140f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx - r / 2.5f, cy - r / 3f, stroke / 1.5f, paint);
        canvas.drawCircle(cx + r / 2.5f, cy - r / 3f, stroke / 1.5f, paint);
        paint.setStyle(Paint.Style.STROKE);
    }
}
