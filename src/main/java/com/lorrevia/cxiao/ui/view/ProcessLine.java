/*
 * Draws a horizontal progress bar: the left part, sized by the ratio, is filled in the current
 * colour and the rest in the default colour. The ratio is clamped to the range 0 to 1. Both
 * rectangles are rebuilt on every size change and ratio change, and onDraw only paints them.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProcessLine extends View {
    private Paint currentPaint;
    private Paint defaultPaint;

    private RectF currentRect;
    private RectF defaultRect;

    private int currentColor;
    private int defaultColor;

    private float ratio;

    /**
     * The last size from onSizeChanged, kept so that setRatio can rebuild the rectangles. Both are
     * 0 before the first size change.
     */
    private int width = 0;
    private int height = 0;

    public ProcessLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        currentRect = new RectF();
        defaultRect = new RectF();

        currentColor = Color.parseColor("#ff5824");
        defaultColor = Color.parseColor("#20ff5824");

        currentPaint.setColor(currentColor);
        defaultPaint.setColor(defaultColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        // The spec sizes are used directly only when both dimensions are exact; otherwise View's
        // default measuring applies.
        if (MeasureSpec.EXACTLY == widthModel && MeasureSpec.EXACTLY == heightModel) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        updateRects(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The two rectangles meet at the split point and together span the full width.
        canvas.drawRect(defaultRect, defaultPaint);
        canvas.drawRect(currentRect, currentPaint);
    }

    /**
     * The new colour shows on the next redraw, such as the one setRatio requests.
     */
    public void setCurrentColor(int color) {
        currentColor = color;
        currentPaint.setColor(currentColor);
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        defaultPaint.setColor(defaultColor);
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        // 将比例限制在 0.0 到 1.0 之间
        if (ratio > 1.0f) {
            this.ratio = 1.0f;
        } else if (ratio < 0.0f) {
            this.ratio = 0.0f;
        } else {
            this.ratio = ratio;
        }

        updateRects(width, height);
        invalidate();
    }

    private void updateRects(int w, int h) {
        // Example: a width of 200 with a ratio of 0.375 gives cw = 75, so the current rectangle
        // spans 0 to 75 and the default one spans 75 to 200. The int cast truncates the split
        // point.
        int cw = (int) (w * ratio);
        currentRect.set(0, 0, cw, h);
        defaultRect.set(cw, 0, w, h);
    }
}
