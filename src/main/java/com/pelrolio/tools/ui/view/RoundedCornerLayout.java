/*
 * Clips its background and children to a rounded rectangle the size of the view by clipping the
 * canvas in draw(). The path is cached and is rebuilt only on the first draw after mNeedRefresh is
 * set.
 */
package com.pelrolio.tools.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout whose background and children are clipped to a rounded rectangle. The clip path is
 * rebuilt when the size changes or after setNeedRefresh(true).
 */
public class RoundedCornerLayout extends FrameLayout {

    private final Path mPath = new Path();
    private float mCornerRadius;
    private boolean mNeedRefresh = true;

    public RoundedCornerLayout(Context context) {
        super(context);
        // Without this, a layout with no background may skip its own draw(), and the clip would
        // never be applied.
        setWillNotDraw(false);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setCornerRadius(int cornerRadius) {
        // The radius is taken in dp: 8 at density 2 becomes 16 px.
        mCornerRadius = cornerRadius * getResources().getDisplayMetrics().density;
        mNeedRefresh = true;
        invalidate();
    }

    public void setNeedRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
        if (needRefresh) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mNeedRefresh = true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mNeedRefresh) {
            mPath.reset();
            mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mCornerRadius, mCornerRadius, Path.Direction.CW);
            mNeedRefresh = false;
        }
        // Restoring to the saved count keeps the clip from leaking into later drawing on the same
        // canvas.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
