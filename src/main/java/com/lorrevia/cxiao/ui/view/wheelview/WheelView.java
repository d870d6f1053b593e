/*
 * Keeps a list of text entries and a WheelScroller that owns the scroll position. onDraw asks the
 * scroller for the whole items scrolled and the pixel offset within the current one, then calls
 * the subclass's drawItem for each index from a few rows above to a few below. onSizeChanged
 * derives the centre and the one-row selection band. Touches reach the scroller only while
 * scrolling is enabled and entries exist, and computeScroll forwards animation steps to it.
 * Indices may run outside the entries; getItemText wraps them or returns null.
 */
package com.lorrevia.cxiao.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the wheel pickers: a column of text entries moved by a WheelScroller, with the selected
 * entry in a band across the middle (selectionTop to selectionBottom). Subclasses draw each item
 * in drawItem; item i sits i * itemHeight below the first one.
 */
public abstract class WheelView extends View {
    /**
     * Height of one row in pixels, 40dp at construction. It sets the preferred height, the
     * selection band and the row spacing.
     */
    protected int itemHeight;
    protected final WheelScroller scroller;
    protected final Paint ctrlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int selectionTop;
    protected int selectionBottom;
    protected int centerX;
    protected int centerY;
    /**
     * The widest entry in pixels as measured with ctrlPaint, recomputed by setEntries. Together
     * with labelTextWidth it makes up the preferred width.
     */
    protected float maxTextWidth;
    // the unselected items are drawn this much smaller than the selected one
    protected float m_txtSize_offset;
    protected String label;
    protected float labelTextWidth;
    protected float m_labelWidth;
    // distance from the text's vertical center to its baseline, negative
    protected float baselineOffset;

    private CharSequence[] entries = new CharSequence[0];
    private boolean cyclic;
    private boolean canScroll = true;
    /**
     * Fixed at five and used only for the preferred height; drawing uses getPrefVisibleItems,
     * which comes from the measured height.
     */
    private final int visibleItems = 5;
    private final float textSize;
    private final int selectedColor = 0xFF333333;
    private final int unselectedColor = 0xFF999999;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        m_txtSize_offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        ctrlPaint.setTextSize(textSize);
        labelPaint.setTextSize(textSize);
        Paint.FontMetrics fm = ctrlPaint.getFontMetrics();
        // Example: ascent -20 and descent 6 give -7, so text drawn at y - baselineOffset sits
        // centred on y.
        baselineOffset = (fm.ascent + fm.descent) / 2;
        scroller = new WheelScroller(context, this);
    }

    protected abstract void drawItem(Canvas canvas, int item, int scrollOffset);

    public void setEntries(CharSequence... entries) {
        // A null array becomes empty, so later length checks need no null test; null elements are
        // skipped when measuring.
        this.entries = entries != null ? entries : new CharSequence[0];
        maxTextWidth = 0;
        for (CharSequence entry : this.entries) {
            if (entry != null) {
                maxTextWidth = Math.max(maxTextWidth, ctrlPaint.measureText(entry, 0, entry.length()));
            }
        }
        // Layout is requested because the preferred width depends on maxTextWidth.
        requestLayout();
        invalidate();
    }

    /** The entry at index, wrapped round when cyclic; null outside the entries otherwise. */
    public CharSequence getItemText(int index) {
        int size = entries.length;
        if (size == 0) {
            return null;
        }
        if (cyclic) {
            // Java's remainder keeps the sign, hence the correction: with 5 entries, -7 % 5 is -2,
            // and adding 5 gives 3.
            index = index % size;
            if (index < 0) {
                index += size;
            }
        } else if (index < 0 || index >= size) {
            return null;
        }
        return entries[index];
    }

    public int getItemSize() {
        return entries.length;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public void setOnWheelChangedListener(WheelListener listener) {
        scroller.listener = listener;
    }

    public int getCurrentIndex() {
        return scroller.getCurrentItem();
    }

    public void setCurrentIndex(int index) {
        scroller.scrollToItem(index, false);
    }

    /** Top of the selection band, in this view's coordinates. */
    public int getUpperLimit() {
        return selectionTop;
    }

    /** Bottom of the selection band, in this view's coordinates. */
    public int getLowerLimit() {
        return selectionBottom;
    }

    public int getPrefWidth() {
        return getPaddingLeft() + getPaddingRight() + (int) maxTextWidth + (int) labelTextWidth;
    }

    public int getPrefHeight() {
        return getPaddingTop() + getPaddingBottom() + itemHeight * visibleItems;
    }

    public int getPrefVisibleItems() {
        // This is zero before the first measure. Example: a measured height of 200px with no
        // padding and 80px rows gives 2.
        return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the preferred size when unconstrained, caps it under AT_MOST and takes
        // the given size under EXACTLY.
        setMeasuredDimension(resolveSize(getPrefWidth(), widthMeasureSpec),
                resolveSize(getPrefHeight(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = (getPaddingLeft() + w - getPaddingRight()) / 2;
        centerY = (getPaddingTop() + h - getPaddingBottom()) / 2;
        // Example: height 200, no padding and 80px rows give centerY 100 and a band from 60 to
        // 140.
        selectionTop = centerY - itemHeight / 2;
        selectionBottom = centerY + itemHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One extra row on each side covers rows only partly on screen while scrolling. Five
        // visible rows give half 3, so seven calls, from first-3 to first+3.
        int half = getPrefVisibleItems() / 2 + 1;
        int first = scroller.getScrolledItems();
        int offset = scroller.getOffsetWithinItem();
        for (int item = first - half; item <= first + half; item++) {
            drawItem(canvas, item, offset);
        }
    }

    @Override
    public void computeScroll() {
        scroller.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so the touch falls through to the parent.
        if (!canScroll || entries.length == 0) {
            return false;
        }
        return scroller.onTouchEvent(event);
    }
}
