package com.pelrolio.personalaccounting.ui.components.curvedReveal;

import android.animation.TypeEvaluator;

/*
 * Responsible for evaluating the new path position by evaluating the path segments. It has done by accessing its operation
 * level. All operation on this step is done with float values.
 */

public class PathEvaluator implements TypeEvaluator<PathPoint> {

    /**
     * Segment type comes from endValue.mOperation; startValue only supplies the starting position.
     * A new point is returned on every call.
     */
    @Override
    public PathPoint evaluate(float fraction, PathPoint startValue, PathPoint endValue) {
        float x, y;
        if (endValue.mOperation == 2) {
            // cubic Bezier segment
            float oneMinusT = 1.0f - fraction;
            // Control points are read from endValue. At fraction 0 this gives the start X, and at
            // 1 it gives the end X.
            x = oneMinusT * oneMinusT * oneMinusT * (startValue.getX())
                    + 3 * oneMinusT * oneMinusT * fraction * (endValue.mControl0X)
                    + 3 * oneMinusT * fraction * fraction * (endValue.mControl1X)
                    + fraction * fraction * fraction * (endValue.getX());
            y = oneMinusT * oneMinusT * oneMinusT * (startValue.getY())
                    + 3 * oneMinusT * oneMinusT * fraction * (endValue.mControl0Y)
                    + 3 * oneMinusT * fraction * fraction * (endValue.mControl1Y)
                    + fraction * fraction * fraction * (endValue.getY());
        } else if (endValue.mOperation == 1) {
            // straight line segment
            x = startValue.getX() + (endValue.getX() - startValue.getX()) * fraction;
            y = startValue.getY() + (endValue.getY() - startValue.getY()) * fraction;
        } else {
            // Any other operation value jumps straight to the end point, whatever the fraction.
            x = endValue.getX();
            y = endValue.getY();
        }

        return PathPoint.moveTo(x,y);
    }
}
