// Stand-in for the nine-grid image widget (com.imagegrid.widget.base): lays out one ImageGridItemView per URL, three to a row.
package com.imagegrid.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageGridLayout extends ViewGroup {
    private static final int COLUMNS = 3;
    private int spacing;
    private final List<String> urls = new ArrayList<>();

    public ImageGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setSpacing(float spacing) {
        this.spacing = Math.round(spacing);
        requestLayout();
    }

    /** Shows one cell per URL; cells are reused and extra ones removed. */
    public void setUrlList(List<String> urlList) {
        urls.clear();
        if (urlList != null) {
            urls.addAll(urlList);
        }
        while (getChildCount() > urls.size()) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < urls.size(); i++) {
            ImageGridItemView item;
            if (i < getChildCount()) {
                item = (ImageGridItemView) getChildAt(i);
            } else {
                item = new ImageGridItemView(getContext());
                final int index = i;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(index, urls.get(index), new ArrayList<>(urls));
                    }
                });
                addView(item);
            }
            displayImage(item, urls.get(i));
        }
        setVisibility(urls.isEmpty() ? GONE : VISIBLE);
        requestLayout();
    }

    public void clearImages() {
        urls.clear();
        removeAllViews();
    }

    protected abstract void displayImage(ImageGridItemView view, String url);

    protected void onItemClick(int index, String url, List<String> urlList) {
    }

    private int cellSize(int contentWidth) {
        return (contentWidth - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int cell = cellSize(contentWidth);
        int count = getChildCount();
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
