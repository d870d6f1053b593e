/*
 * Draws a row of equal circles and highlights one of them in a separate colour. The point count,
 * size and spacing fix the measured size, and the drawing lays the circles out at the same pitch.
 * The chosen index is clamped to the current count at the moment it is set.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PointView extends View {
    private Paint normalPaint;
    private Paint choosePaint;

    private int pointCount;
    private int pointSize;
    private int pointSpace;
    private int chooseIndex;

    public void setNormalColor(int color) {
        normalPaint.setColor(color);
        invalidate();
    }

    public void setChooseColor(int color) {
        choosePaint.setColor(color);
        invalidate();
    }

    /**
     * The count, size and space setters request a new measure.
     */
    public void setPointCount(int count) {
        pointCount = count;
        requestLayout();
    }

    public void setPointSize(int size) {
        pointSize = size;
        requestLayout();
        invalidate();
    }

    public void setPointSpace(int space) {
        pointSpace = space;
        requestLayout();
        invalidate();
    }

    /**
     * Clamping uses the count at call time, so changing the count later does not clamp the index
     * again.
     */
    public void setChooseIndex(int index) {
        chooseIndex = clampIndex(index);
        invalidate();
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints(context);
    }

    private void initPaints(Context context) {
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        choosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        normalPaint.setColor(0xDA333333);
        choosePaint.setColor(0x77FFFFFF);

        choosePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec modes are ignored. Example: 5 points of 10px with 6px spacing give 50 + 24 = 74px,
        // plus the horizontal padding.
        final int minW = pointSize * pointCount +
                pointSpace * (pointCount - 1) +
                getPaddingLeft() + getPaddingRight();

        // The height is twice the point size, and onDraw centres the circles at paddingTop +
        // pointSize, which puts them in the vertical middle.
        final int minH = pointSize * 2 + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(minW, minH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first centre sits half a point in from the left padding. Each next centre moves by
        // pointSize + pointSpace. The radius uses integer division, so a size of 9 gives a radius
        // of 4.
        int left = getPaddingLeft() + pointSize / 2;
        int top = getPaddingTop() + pointSize;

        for (int i = 0; i < pointCount; ++i) {
            if (i == chooseIndex) {
                canvas.drawCircle(left, top, pointSize / 2, choosePaint);
            } else {
                canvas.drawCircle(left, top, pointSize / 2, normalPaint);
            }

            left += pointSize + pointSpace;
        }
    }

    /**
     * Example with 5 points: -2 becomes 0, 7 becomes 4, and 3 is kept. With 0 points, any
     * non-negative index becomes -1 through the second branch.
     */
    private int clampIndex(int index) {
        if (index < 0) {
            index = 0;
        } else if (index >= pointCount) {
            index = pointCount - 1;
        } else if (pointCount == 0) {
            index = -1;
        }

        return index;
    }
}
