/*
 * Draws a semicircular gauge: a ring of colored sections across the upper half of an oval, with a
 * needle from a center dot whose angle follows a percentage. onDraw paints the ring with drawChart
 * and then the needle with drawLine, and both work out their geometry again from the current view
 * size. All settings are kept in fields set through init, initSize or the single setters, and init
 * must supply the colors before the first draw. The setters only store values, and none of them
 * calls invalidate.
 */
package com.pelrolio.personalaccounting.ui.components.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public class HalfPieChart extends View
{
    /**
     * Color resource ids, resolved through ContextCompat at draw time; indices 0 to 3 are read, so
     * the list must be non-null and hold at least four entries before drawing.
     */
    private ArrayList<Integer> mColors;
    /**
     * Color resource id shared by the needle and its dot.
     */
    private int mLineColor;
    /**
     * Needle position in percent; drawLine draws values above 100 as 100, but does not clamp
     * values below zero.
     */
    private int mPercentage;
    private float mChartStrokeWidth = 60;
    /**
     * Degrees trimmed from each side of every inner section boundary, so neighboring sections end
     * up twice this far apart.
     */
    private float mChartSectionGap = 1;
    private float mLineStrokeWidth = 5;
    private float mDotStrokeWidth = 5;
    /**
     * Horizontal inset of the ring in pixels; drawLine also raises the needle pivot by this
     * amount.
     */
    private float mMargin = 30;

    public HalfPieChart(Context context)
    {
        super(context);
    }

    public HalfPieChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HalfPieChart(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ring radius is half the smaller view dimension, and the oval is centered horizontally at
     * three quarters of the height.
     */
    private void drawChart(final Canvas canvas)
    {
        float strokeWidth = mChartStrokeWidth;
        float width, height, lineThickness, p, pMinusT, pPlusT;
        float angle;

        p = mChartSectionGap;

        width = getWidth();
        height = getHeight();

        lineThickness = (width > height) ? height / 2 : width / 2;

        Path dstPath = new Path();
        dstPath.addCircle(width, height, lineThickness, Path.Direction.CW);

        final RectF rectOval = new RectF();

        pPlusT = width / 2 + lineThickness;
        pMinusT = width / 2 - lineThickness;

        // Example for a 400 by 300 view with margin 30: radius 150, left 80, right 320, top 75,
        // bottom 375, so the center is (200, 225). Because the inset is horizontal only, the ring
        // is an ellipse 240 wide and 300 tall.
        rectOval.set(pMinusT + mMargin, height / 2 - lineThickness + (getHeight() / 4), pPlusT - mMargin, height / 2 + lineThickness + (getHeight() / 4));

        final Paint radiusPaint = getRadiusPaint(strokeWidth);
        final Paint chartPaint = getChartPaint(strokeWidth);

        // The two end sections use round caps. Arc 1 is drawn before arc 2 of the same color, and
        // arc 6 after arc 5 of the same color, so each inner cap lands on matching paint.
        final Paint arc1Paint = new Paint(radiusPaint);
        arc1Paint.setColor(ContextCompat.getColor(getContext(), mColors.get(0)));

        final Paint arc2Paint = new Paint(chartPaint);
        arc2Paint.setColor(ContextCompat.getColor(getContext(), mColors.get(0)));

        final Paint arc3Paint = new Paint(chartPaint);
        arc3Paint.setColor(ContextCompat.getColor(getContext(), mColors.get(1)));

        final Paint arc4Paint = new Paint(chartPaint);
        arc4Paint.setColor(ContextCompat.getColor(getContext(), mColors.get(2)));

        final Paint arc5Paint = new Paint(chartPaint);
        arc5Paint.setColor(ContextCompat.getColor(getContext(), mColors.get(3)));

        final Paint arc6Paint = new Paint(radiusPaint);
        arc6Paint.setColor(ContextCompat.getColor(getContext(), mColors.get(3)));

        // Angles run clockwise in degrees from three o'clock, so 180 to 360 sweeps the upper half
        // from left to right in sections of 10, 35, 45, 45, 35 and 10 degrees.
        float sectionCircumference = 180;
        angle = sectionCircumference / 18;  // 10
        canvas.drawArc(rectOval, 180, angle, false, arc1Paint);

        angle = (sectionCircumference * 7) / 36;  // 35
        canvas.drawArc(rectOval, 190, angle - p, false, arc2Paint);

        angle = sectionCircumference / 4;  // 45
        // With p = 1 this section spans 226 to 269, while the previous one ends at 224, leaving a
        // two-degree gap.
        canvas.drawArc(rectOval, 225 + p, angle - (p * 2), false, arc3Paint);

        canvas.drawArc(rectOval, 270 + p, angle - (p * 2), false, arc4Paint);

        angle = (sectionCircumference * 7) / 36;  // 35
        canvas.drawArc(rectOval, 315 + p, angle - p, false, arc5Paint);

        angle = sectionCircumference / 18;  // 10
        canvas.drawArc(rectOval, 350, angle, false, arc6Paint);
    }

    private void drawLine(final Canvas canvas, float percentage)
    {
        // Only the upper bound is clamped.
        if (percentage > 100) percentage = 100;
        final float strokeWidth = mLineStrokeWidth;
        final float shapeRadius = mDotStrokeWidth;
        final float width, height, lineThickness, pMinusT, pPlusT;

        width = getWidth();
        height = getHeight();

        lineThickness = (width > height) ? height / 2 : width / 2;

        final Path dstPath = new Path();
        dstPath.addCircle(width, height, lineThickness, Path.Direction.CW);

        final RectF rectOval = new RectF();

        pPlusT = width / 2 + lineThickness;
        pMinusT = width / 2 - lineThickness;

        rectOval.set(pMinusT , height / 2 - lineThickness + (getHeight() / 4), pPlusT, height / 2 + lineThickness + (getHeight() / 4));

        final Paint chartPaint = getChartPaint(strokeWidth);
        final Paint radiusPaint = getRadiusPaint(shapeRadius);


        final Paint linePaint = new Paint(chartPaint);
        linePaint.setColor(ContextCompat.getColor(getContext(), mLineColor));

        final Paint circlePaint = new Paint(radiusPaint);
        circlePaint.setColor(ContextCompat.getColor(getContext(), mLineColor));

        // Center of horizontal line
        float cX = getWidth() / 2;
        // The pivot sits margin pixels above the ring center at three quarters of the height.
        // getWidth() / 2 and getHeight() / 4 are integer divisions.
        float cY = getHeight() - (getHeight() / 4) - getMargin();
        // The needle reaches three quarters of the ring radius.
        double L = lineThickness * 0.75;
        // Maps 0 to 100 onto 180 to 360 degrees: 0 points left, 50 points up and 100 points right.
        // For 25 the angle is 225, where cosine and sine are both about -0.707, so the tip lies
        // 0.707 L left of and above the pivot.
        double c = (180 * percentage) / 100 + 180;

        float dX = (float) (cX + L * Math.cos(Math.toRadians(c)));
        float dY = (float) (cY + L * Math.sin(Math.toRadians(c)));

        // The dot paint uses a stroke width equal to the radius with FILL_AND_STROKE, so the
        // visible radius is 1.5 times shapeRadius, for example 7.5 for 5. The line is drawn
        // second, on top of the dot.
        canvas.drawCircle(cX, cY, shapeRadius, circlePaint);
        canvas.drawLine(cX, cY, dX, dY, linePaint);
    }

    /**
     * The default butt cap is kept, so inner sections end flat at their gaps.
     */
    private Paint getChartPaint(final float strokeWidth)
    {
        final Paint chartPaint = new Paint();
        chartPaint.setStrokeWidth(strokeWidth);
        chartPaint.setAntiAlias(true);
        chartPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        return chartPaint;
    }

    /**
     * Round caps and joins give the outer end sections and the needle dot rounded edges.
     */
    private Paint getRadiusPaint(final float strokeWidth)
    {
        final Paint radiusPaint = new Paint();
        radiusPaint.setStrokeWidth(strokeWidth);
        radiusPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        radiusPaint.setAntiAlias(true);
        radiusPaint.setStrokeJoin(Paint.Join.ROUND);
        radiusPaint.setStrokeCap(Paint.Cap.ROUND);
        return radiusPaint;
    }

    /**
     * Get chart stroke width
     *
     * @return mChartStrokeWidth
     */
    public float getChartStrokeWidth()
    {
        return mChartStrokeWidth;
    }

    /**
     * Get circle stroke width
     *
     * @return mDotStrokeWidth
     */
    public float getCircleStrokeWidth()
    {
        return mDotStrokeWidth;
    }

    /**
     * Gets colors
     *
     * @return mColors
     */
    public ArrayList<Integer> getColors()
    {
        return mColors;
    }

    /**
     * Gets line color
     *
     * @return mLineColor
     */
    public int getLineColor()
    {
        return mLineColor;
    }

    /**
     * Gets line stroke width
     *
     * @return mLineStrokeWidth
     */
    public float getLineStrokeWidth()
    {
        return mLineStrokeWidth;
    }

    /**
     * Gets margin
     *
     * @return mMargin
     */
    public float getMargin()
    {
        return mMargin;
    }

    public int getPercentage()
    {
        return mPercentage;
    }

    /**
     * Gets section spacing
     *
     * @return mChartSectionGap
     */
    public float getSectionGap()
    {
        return mChartSectionGap;
    }

    /**
     * Initializes the class
     */
    public void init(int number, ArrayList<Integer> colors, int lineColor)
    {
        mPercentage = number;
        mColors = colors;
        mLineColor = lineColor;
    }

    /**
     * Initializes the class
     */
    public void initSize(float chartSectionSpace, float radiusStrokeWidth, float shapeRadius, float sectionSpacing, float margin)
    {
        mChartStrokeWidth = chartSectionSpace;
        mLineStrokeWidth = radiusStrokeWidth;
        mDotStrokeWidth = shapeRadius;
        mChartSectionGap = sectionSpacing;
        mMargin = margin;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The ring is painted first so the needle and dot appear on top of it.
        drawChart(canvas);
        drawLine(canvas, mPercentage);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets chart stroke width
     *
     * @param chartStrokeWidth
     */
    public void setChartStrokeWidth(final float chartStrokeWidth)
    {
        mChartStrokeWidth = chartStrokeWidth;
    }

    /**
     * Sets circle stroke width
     *
     * @param shapeRadius
     */
    public void setCircleStrokeWidth(final float shapeRadius)
    {
        mDotStrokeWidth = shapeRadius;
    }

    /**
     * Sets colors
     *
     * @param colors
     */
    public void setColors(final ArrayList<Integer> colors)
    {
        // The caller's list is kept by reference, so later changes to it show up on the next draw.
        if (mColors == null)
        {
            mColors = new ArrayList<>();
        }
        mColors = colors;
    }

    /**
     * Sets line color
     *
     * @param lineColor
     */
    public void setLineColor(final int lineColor)
    {
        mLineColor = lineColor;
    }

    /**
     * Set line stroke width
     *
     * @param lineStrokeWidth
     */
    public void setLineStrokeWidth(final float lineStrokeWidth)
    {
        mLineStrokeWidth = lineStrokeWidth;
    }

    /**
     * Set margin
     *
     * @param margin
     */
    public void setMargin(final float margin)
    {
        mMargin = margin;
    }

    public void setPercentage(int percentage)
    {
        mPercentage = percentage;
    }

    /**
     * Sets section spacing
     *
     * @param chartSectionSpacing
     */
    public void setSectionGap(final float chartSectionSpacing)
    {
        mChartSectionGap = chartSectionSpacing;
    }
}
