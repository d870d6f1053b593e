/*
 * Lays the sections out as equal rows, each the paint's font spacing plus verticalSpacing tall,
 * and centres them as one block in the padded height. onDraw and onTouchEvent compute the same
 * block top and row height, so a touch maps to the letter drawn under it; the two computations
 * must change together. selected holds the highlighted row only while a finger is down.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical column of section letters; touching or dragging over it reports the letter under the
 * finger (drawn in the selected colour) to the listener.
 */
public class SectionIndexerBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setSections swaps null for an empty array.
     */
    private String[] sections = new String[0];
    private int verticalSpacing;
    private int textColor = 0xFF666666;
    private int textColorSelected = 0xFF333333;
    /**
     * -1 means no row is highlighted.
     */
    private int selected = -1;
    private OnTouchingLetterChangedListener listener;

    public SectionIndexerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11sp converted to pixels; the text size sets both the row height and the bar's width.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        invalidate();
    }

    public void setSections(String[] sections) {
        this.sections = sections != null ? sections : new String[0];
        // The old index may not fit the new array, so the highlight is cleared; requestLayout
        // follows because the measured height depends on the count.
        selected = -1;
        requestLayout();
        invalidate();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
        invalidate();
    }

    private float rowHeight() {
        return paint.getFontSpacing() + verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is twice the text size and height one row per section, both plus padding;
        // resolveSize lets an exact or limiting spec win.
        int width = (int) (paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (rowHeight() * sections.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        // Math.max keeps the column at the top padding when the view is shorter than the column,
        // instead of starting above it.
        float top = getPaddingTop() + Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom() - row * sections.length) / 2);
        float x = getWidth() / 2f;
        for (int i = 0; i < sections.length; i++) {
            paint.setColor(i == selected ? textColorSelected : textColor);
            // Subtracting half of ascent plus descent moves the baseline so the glyphs sit centred
            // in their row.
            canvas.drawText(sections[i], x, top + row * i + row / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.length == 0) {
            // With no sections the touch is not consumed and goes to the views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float row = rowHeight();
                float top = getPaddingTop() + Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom() - row * sections.length) / 2);
                // Example: row height 30, four sections, height 200 and no padding give top 40; y
                // 105 yields (105 - 40) / 30 = 2.17, index 2, while y 30 yields -0.33, which the
                // cast truncates to 0; anything past either end is clamped to the first or last
                // letter.
                int index = (int) ((event.getY() - top) / row);
                index = Math.max(0, Math.min(sections.length - 1, index));
                // The listener hears only changes, so dragging within one row reports its letter
                // once.
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChanged(sections[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling only removes the highlight; the listener is not told.
                selected = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
