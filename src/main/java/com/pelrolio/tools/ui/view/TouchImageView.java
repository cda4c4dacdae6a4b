/*
 * Pinch zoom goes through a ScaleGestureDetector whose listener keeps mScale between 1 and
 * mMaxZoom and scales mMatrix around the fingers' focus. One-finger moves pan mMatrix while
 * zoomed. applyMatrix hands mMatrix to the view, and at 1x it returns to FIT_CENTER so the image
 * snaps back to its fitted place.
 */
package com.pelrolio.tools.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that can be zoomed with two fingers (between 1x and the max zoom) and dragged
 * while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix mMatrix = new Matrix();
    private final PointF mLast = new PointF();
    private ScaleGestureDetector mScaleDetector;
    private float mMaxZoom = 3f;
    private float mScale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(1f, Math.min(mScale * factor, mMaxZoom));
                // The factor is recomputed from the clamped scale so the matrix stops exactly at
                // the limit. At 2.5 with a max of 3, a factor of 1.5 would give 3.75; it is
                // clamped to 3, so the factor becomes 1.2.
                factor = newScale / mScale;
                mScale = newScale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (mScale == 1f) {
                    mMatrix.reset();
                }
                applyMatrix();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below already reflects this event.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScale > 1f && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
                    applyMatrix();
                }
                // This is updated even when not panning, so a drag that follows a pinch starts
                // from the current point without a jump.
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the drag continues from the other pointer: index 1 if index
                // 0 lifted, otherwise index 0.
                mLast.set(event.getX(event.getActionIndex() == 0 ? 1 : 0),
                        event.getY(event.getActionIndex() == 0 ? 1 : 0));
                break;
        }
        return true;
    }

    private void applyMatrix() {
        if (mScale == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            if (getScaleType() != ScaleType.MATRIX) {
                // On the first step from 1x the view is still FIT_CENTER. Its fitted matrix is
                // combined with the zoom so zooming starts from the fitted image, and later steps
                // build on mMatrix.
                Matrix base = new Matrix(getImageMatrix());
                base.postConcat(mMatrix);
                mMatrix.set(base);
                setScaleType(ScaleType.MATRIX);
            }
            setImageMatrix(mMatrix);
        }
    }
}
