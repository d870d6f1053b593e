/*
 * Wheel picker that draws its items as if printed on a drum turning about the horizontal axis. The
 * height is chosen so the visible items cover half the drum's circumference, each item's distance
 * from the selection becomes a rotation angle, and the text is rotated with a Camera and faded by
 * the cosine of that angle. Items overlapping the selection band are drawn twice with different
 * clips and colors.
 */
package com.lorrevia.cxiao.ui.view.wheelview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

public class Wheel3DView extends WheelView {
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();

    public Wheel3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPrefWidth() {
        int width = super.getPrefWidth();
        // 滚轮半径
        int r = (int) ((itemHeight * getVisibleItems() * 2) / Math.PI);
        double max_x = r * Math.sin(0.06544984694978735);
        return width + (int) max_x;
    }

    @Override
    public int getPrefHeight() {
        int height = getPaddingTop() + getPaddingBottom();
        // The visible strip of length L, item height times visible items, lies on half a drum
        // whose height is 2L/π: 40 px items with 5 visible give 400/π, about 127.
        return height + (int) ((itemHeight * getVisibleItems() * 2) / Math.PI);
    }

    @Override
    public int getPrefVisibleItems() {
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Inverse of getPrefHeight, truncated: a 127 px inner height with 40 px items gives
        // 127·π/40/2, about 4.99, so 4 items.
        int value = (int) (height * Math.PI / itemHeight / 2);
        return value;
    }

    @Override
    protected void drawItem(Canvas canvas, int item, int scrollOffset) {
        CharSequence s = getItemText(item);
        if (s == null) {
            return;
        }

        double r = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int dist = (item - scroller.getScrolledItems()) * itemHeight - scrollOffset;
        float angle;
        // Items more than a quarter arc, π·r/2, from the selection lie past the drum's top or
        // bottom and are not drawn.
        if (Math.abs(dist) > (Math.PI * r / 2.0)) {
            return;
        } else {
            angle = (float) Math.toDegrees(-dist / r);
        }

        // With r = 60 and dist = 30, dist/r is 0.5 rad: angle is about -28.6 degrees, y_value is
        // 60·sin 0.5, about 28.8, and alpha is 255·cos 0.5, about 223, so text fades toward the
        // drum's edges.
        float x_value = (float) (r * (1 - Math.cos(dist / r)));
        float y_value = (float) (r * Math.sin(dist / r));
        float x_offset = getTextSize() * 0.05f;
        int alpha = (int) (255 * Math.cos(dist / r));

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();

        float text_xsize = ctrlPaint.getTextSize();
        // True only when dist is 0: the item sits exactly on the selection band and is drawn once,
        // clipped to it.
        if (Math.abs(dist) <= 0) {
            ctrlPaint.setColor(getSelectedColor());

            canvas.save();
            canvas.translate(x_offset, 0);
            canvas.clipRect(left, selectionTop, right, selectionBottom);
            drawRotatedText(canvas, s, maxTextWidth / 2.0f, y_value, x_value, angle);
            canvas.restore();

        } else if ((dist > 0) && (dist < itemHeight)) {
            // 设置选中颜色
            ctrlPaint.setColor(getSelectedColor());
            // The item straddles the band's lower edge: the part inside the band is drawn full
            // size in the selected color, the part below it smaller and faded.
            canvas.save();
            ctrlPaint.setTextSize(text_xsize);
            canvas.translate(x_offset, 0);
            canvas.clipRect(left, selectionTop, right, selectionBottom);
            drawRotatedText(canvas, s, maxTextWidth / 2.0f, y_value, x_value, angle);
            canvas.restore();

            // 设置普通颜色
            ctrlPaint.setTextSize(text_xsize - m_txtSize_offset);
            ctrlPaint.setColor(getUnselectedColor());
            // setAlpha comes after setColor because setColor also replaces the paint's alpha.
            ctrlPaint.setAlpha(alpha);
            canvas.save();
            canvas.clipRect(left, selectionBottom, right, bottom);
            drawRotatedText(canvas, s, maxTextWidth / 2.0f, y_value, x_value, angle);
            canvas.restore();
        } else if ((dist < 0) && (dist > -itemHeight)) {
            // 设置选中颜色
            ctrlPaint.setColor(getSelectedColor());
            ctrlPaint.setTextSize(text_xsize - m_txtSize_offset);
            ctrlPaint.setTextSize(text_xsize);
            canvas.save();
            canvas.translate(x_offset, 0);
            canvas.clipRect(left, selectionTop, right, selectionBottom);
            drawRotatedText(canvas, s, maxTextWidth / 2.0f, y_value, x_value, angle);
            canvas.restore();

            // 设置普通颜色
            ctrlPaint.setTextSize(text_xsize - m_txtSize_offset);
            ctrlPaint.setColor(getUnselectedColor());
            ctrlPaint.setAlpha(alpha);
            canvas.save();
            canvas.clipRect(left, top, right, selectionTop);
            drawRotatedText(canvas, s, maxTextWidth / 2.0f, y_value, x_value, angle);
            canvas.restore();
        } else {
            // 设置普通颜色
            ctrlPaint.setColor(getUnselectedColor());
            ctrlPaint.setAlpha(alpha);
            ctrlPaint.setTextSize(text_xsize - m_txtSize_offset);
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            drawRotatedText(canvas, s, maxTextWidth / 2.0f, y_value, x_value, angle);
            canvas.restore();
        }

        // The unselected branches shrink the paint's text size, so it is restored before the next
        // item.
        ctrlPaint.setTextSize(text_xsize);
        if ((label != null) && (label.length() > 0)) {
            labelPaint.setColor(getSelectedColor());
            labelPaint.setTextSize(text_xsize);
            canvas.drawText(label, 0, label.length(), centerX + m_labelWidth / 2 - maxTextWidth / 2.0f + labelTextWidth / 2.0f + getPaddingRight(),
                    centerY - baselineOffset, labelPaint);
        }
    }

    /**
     * Rotates the camera about the X axis, shifted left by half the label width when a label is
     * set, then moves the matrix so the rotation pivots on the text anchor rather than the canvas
     * origin; the matrix is concatenated onto the canvas, so callers wrap each call in save and
     * restore.
     */
    private void drawRotatedText(Canvas canvas, CharSequence text, float startX, float startY, float x_value, float angle) {
        // Bounds for 3D rotation are +/-90 degrees. -/+ 270 are not included
        camera.save();
        if (label == null) {
            camera.translate(0, 0, 0);
        } else {
            camera.translate(-labelTextWidth / 2.0f, 0, 0);
        }
        camera.rotateX(angle);
        camera.getMatrix(matrix);
        camera.restore();

        startX = centerX - startX;
        startY = centerY + startY;

        matrix.preTranslate(-startX, -startY);
        matrix.postTranslate(startX, startY);

        canvas.concat(matrix);
        canvas.drawText(text, 0, text.length(), startX, startY - baselineOffset, ctrlPaint);
    }
}
