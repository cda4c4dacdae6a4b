package com.pelrolio.personalaccounting.ui.components.curvedReveal;

/*
 * One point of an animated path: where the segment ends (mX, mY), how it gets there (mOperation:
 * 0 move, 1 straight line, 2 cubic Bezier) and, for a curve, its two control points.
 */

public class PathPoint {

    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int CURVE = 2;

    float mX, mY;
    float mControl0X, mControl0Y;
    float mControl1X, mControl1Y;
    int mOperation;

    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
