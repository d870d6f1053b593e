/*
 * Draws a row or column of count indicator drawables. Items before current use the passed
 * drawable, falling back to the unselected one; the current item uses the selected drawable and
 * the rest use the unselected one. Sizes come from XML attributes or setters. onMeasure lays items
 * out on a fixed step of the unselected size plus gap and stores that step in itemStep, which
 * onDraw relies on. Nothing is drawn without both selected and unselected drawables and at least
 * one item.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorrevia.cxiao.R;

public class IndexBar extends View {
    /**
     * Any other direction value, including the default 0, is treated as horizontal.
     */
    private static final int VERTICAL = 1;

    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private Drawable passedDrawable;
    /**
     * Index of the selected item; setCurrent keeps it within 0..count-1, while setCount leaves it
     * as is.
     */
    private int current = 0;
    private int gap;
    private int count;
    private int orientation;
    /**
     * Distance between item starts along the main axis, set only by onMeasure.
     */
    private int itemStep;

    public IndexBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        loadAttributes(attributeSet, 0);
    }

    private void loadAttributes(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.IndexBar, defStyle, 0);
        setDrawableSelectedInner(typedArray.getDrawable(R.styleable.IndexBar_drawableSelected));
        setDrawableUnselectedInner(typedArray.getDrawable(R.styleable.IndexBar_drawableUnselected));
        setDrawablePassedInner(typedArray.getDrawable(R.styleable.IndexBar_drawablePassed));
        gap = typedArray.getDimensionPixelSize(R.styleable.IndexBar_gap, 0);
        int temp = typedArray.getInt(R.styleable.IndexBar_count, 0);
        // Count is read first because current is checked against it: count 3 with current 5 falls
        // back to 0.
        count = temp < 0 ? 0 : temp;
        temp = typedArray.getInt(R.styleable.IndexBar_current, 0);
        current = temp < 0 || temp >= count ? 0 : temp;
        orientation = typedArray.getInt(R.styleable.IndexBar_direction, 0);

        typedArray.recycle();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        if (count < 0) return;
        if (count != this.count) {
            this.count = count;
            // Only a changed count triggers a new layout, which recomputes the size and itemStep.
            requestLayout();
        }
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        // Out-of-range values are ignored; postInvalidate allows calls from threads other than the
        // UI thread.
        if (current < 0 || current >= count) return;
        this.current = current;
        postInvalidate();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
        postInvalidate();
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    private void setDrawableSelectedInner(Drawable drawable) {
        // A null drawable keeps the previous one; bounds are set to the intrinsic size so each
        // drawable paints from the canvas origin that onDraw translates.
        if (drawable == null) return;
        this.selectedDrawable = drawable;
        this.selectedDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
    }

    private void setDrawableUnselectedInner(Drawable drawable) {
        if (drawable == null) return;
        this.unselectedDrawable = drawable;
        this.unselectedDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
    }

    private void setDrawablePassedInner(Drawable drawable) {
        if (drawable == null) return;
        this.passedDrawable = drawable;
        this.passedDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
    }

    public void setDrawableSelected(Drawable drawable) {
        setDrawableSelectedInner(drawable);
        postInvalidate();
    }

    public void setDrawableUnselected(Drawable drawable) {
        setDrawableUnselectedInner(drawable);
        postInvalidate();
    }

    public void setDrawablePassed(Drawable drawable) {
        setDrawablePassedInner(drawable);
        postInvalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (unselectedDrawable == null ||
                selectedDrawable == null || count < 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int unselectedWidth = unselectedDrawable.getIntrinsicWidth();
        final int unselectedHeight = unselectedDrawable.getIntrinsicHeight();
        int width;
        int height;

        if (orientation == VERTICAL) {
            // The cross-axis size is the largest of the drawables, so a bigger selected or passed
            // item is not clipped.
            int max = selectedDrawable != null ? Math.max(unselectedWidth, selectedDrawable.getIntrinsicWidth())
                    : unselectedWidth;
            max = passedDrawable != null ? Math.max(max, passedDrawable.getIntrinsicWidth()) : max;
            width = max;
            width = resolveSize(width, widthMeasureSpec);
            height = unselectedHeight * count + gap * (count - 1);
            height = resolveSize(height, heightMeasureSpec);
            itemStep = gap + unselectedHeight;
        } else {
            int maxHeight = selectedDrawable != null ? Math.max(unselectedHeight, selectedDrawable.getIntrinsicHeight())
                    : unselectedHeight;

            maxHeight = passedDrawable != null ? Math.max(maxHeight, passedDrawable.getIntrinsicHeight()) : maxHeight;
            height = maxHeight;
            // Example: 3 items 10 px wide with a gap of 6 give 3*10 + 2*6 = 42 px and itemStep 16.
            width = unselectedWidth * count + gap * (count - 1);
            width = resolveSize(width, widthMeasureSpec);
            height = resolveSize(height, heightMeasureSpec);
            itemStep = gap + unselectedWidth;
        }
        setMeasuredDimension(width + (getPaddingLeft() + getPaddingRight()),
                height + (getPaddingTop() + getPaddingBottom()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (unselectedDrawable == null || selectedDrawable == null) return;
        if (count <= 0) return;
        // This is the cross-axis size, used to centre each drawable across the bar.
        final int centerPos = orientation == VERTICAL ? getMeasuredWidth() : getMeasuredHeight();
        Drawable drawable;
        for (int i = 0; i < count; i++) {
            if (i < current) {
                drawable = passedDrawable != null ? passedDrawable : unselectedDrawable;
            } else if (i == current) {
                drawable = selectedDrawable;
            } else {
                drawable = unselectedDrawable;
            }
            // save and restore undo each translation so every item is placed from the same origin.
            canvas.save();
            if (orientation == VERTICAL) {
                canvas.translate(getPaddingLeft() + (centerPos - drawable.getIntrinsicWidth()) / 2,
                        getPaddingTop() + itemStep * i -
                                (drawable.getIntrinsicHeight() - itemStep + gap) / 2);
            } else {
                // Since itemStep minus gap is the unselected size, the offset centres each
                // drawable on its unselected slot: a 16 px selected item at index 1 with step 16
                // and gap 6 starts at 16 - 3 = 13.
                canvas.translate(getPaddingLeft() + itemStep * i -
                        (drawable.getIntrinsicWidth() - itemStep + gap) / 2,
                        getPaddingTop() + (centerPos - drawable.getIntrinsicHeight()) / 2);
            }
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
