/*
 * Lays children out left to right and wraps to a new row when the running width passes the
 * available width. onMeasure sizes the view and records each row's width in lineWidths, in row
 * order. onLayout re-runs the same wrapping and reads lineWidths to centre each row when gravity
 * is CENTER_HORIZONTAL, so it depends on a measure pass having filled that list. Gone children are
 * skipped in both passes. Children must carry MarginLayoutParams, which both generateLayoutParams
 * overrides supply.
 */
package com.lorrevia.cxiao.screen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevia.cxiao.screen.rel.R;

import java.util.ArrayList;

public class LBFlowLayout extends ViewGroup {
    /**
     * Gap added between rows; comes from attribute index 0 of the LBFlowLayout styleable, or from
     * setVerticalSpacing.
     */
    private int verticalSpacing;
    /**
     * One entry per row, filled by onMeasure and indexed by row number in onLayout.
     */
    private ArrayList<Integer> lineWidths = new ArrayList<Integer>();

    /**
     * Only an exact match with CENTER_HORIZONTAL changes placement; any other value keeps rows
     * left-aligned.
     */
    private int gravity = Gravity.LEFT;

    public LBFlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet, 0);
    }

    public void setGravity(int v) {
        this.gravity = v;
    }

    public void setVerticalSpacing(int value) {
        this.verticalSpacing = value;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LBFlowLayout, defStyle, 0);
            verticalSpacing = typedArray.getDimensionPixelSize(0, 0);
            typedArray.recycle();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int count = getChildCount();
        // With no children, each dimension is its spec size when the mode is EXACTLY and 0
        // otherwise.
        if (count < 1) { // no children
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0,
                    heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 0);
            return;
        }

        int measureWidth = 0; //测量的宽度
        int measureHeight = 0; //测量的高度
        int lineWidth = 0;//每行的宽度
        int lineTop = 0;//当前行的顶部
        boolean hasNewLine = false;//是否换行了

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Cleared on every measure so that entries from earlier passes cannot shift the row
        // indexes onLayout uses.
        lineWidths.clear(); // clear data

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // 测量每一个child的宽和高
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                // 得到child的lp
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // 当前子空间实际占据的宽度
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                // 当前子空间实际占据的高度
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                //叠加行宽
                lineWidth += childWidth;
                //如果需要换行
                if (lineWidth > widthSize) {
                    // 记录上一行的宽度
                    lineWidths.add(lineWidth - childWidth); // add new line width

                    // The child that overflowed starts the new row. For example, at widthSize 300,
                    // widths 120, 120 and 100 record 240 and start the next row at 100.
                    lineWidth = childWidth;

                    // 重新开启一行，新行从当前高度开始
                    lineTop = measureHeight;

                    // Stays true once set, so every later bottom includes one verticalSpacing. For
                    // example, row heights 50 and 40 with spacing 10 give a height of 100.
                    hasNewLine = true;
                }

                // 得到最大行宽
                if (lineWidth > measureWidth) {
                    measureWidth = lineWidth;
                }
                // 换行之后高度需要加上verticalSpacing
                int childBottom = lineTop + childHeight;
                if (childBottom + (hasNewLine ? verticalSpacing : 0) > measureHeight) {
                    measureHeight = childBottom + (hasNewLine ? verticalSpacing : 0);
                }
            }
        }

        // for last line
        lineWidths.add(lineWidth);


        // The width is the spec size under EXACTLY, otherwise the widest row. Padding is added
        // only to the height.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : measureWidth,
                measureHeight + getPaddingTop() + getPaddingBottom());

    }

    /**
     * Child coordinates start at x 0 and y paddingTop. The wrap test l + lineWidth > r is the same
     * as lineWidth > r - l.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount < 1) {
            return;
        }

        int width = r - l;
        int lineWidth = 0;
        int top = getPaddingTop();
        int lineTop = 0;
        int maxLineHeight = 0;
        int lineIndex = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                lineWidth += childWidth;

                // 如果需要换行
                if (l + lineWidth > r) {
                    // 新行从上一行的最大高度加上间距开始
                    lineTop = maxLineHeight + verticalSpacing;
                    // lineTop is kept relative to the content top, and top adds the padding back.
                    top = getPaddingTop() + lineTop;

                    lineIndex++;

                    lineWidth = childWidth;
                }
                int lineBottom = lineTop + childHeight;
                // maxLineHeight tracks the lowest bottom seen so far, so the next row starts below
                // the tallest child of the current one.
                if (lineBottom <= maxLineHeight) {
                    lineBottom = maxLineHeight;
                }
                int right = lineWidth - lp.rightMargin;
                // Simplifies to slot start plus leftMargin, so each child sits inside its margins
                // within its slot.
                int left = right - childWidth + lp.leftMargin + lp.rightMargin;
                int bottom = childHeight + top - lp.bottomMargin;
                if (gravity == Gravity.CENTER_HORIZONTAL) {
                    // 居中时整行向右平移
                    int offset = (width - lineWidths.get(lineIndex)) / 2;
                    child.layout(left + offset, top, right + offset, bottom);
                } else {
                    child.layout(left, top, right, bottom);
                }
                maxLineHeight = lineBottom;
            }
        }

    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children must have MarginLayoutParams because onMeasure and onLayout cast their params
        // to that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
