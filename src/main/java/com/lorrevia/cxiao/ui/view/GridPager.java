/*
 * Splits a list of items into pages of rowCount × colCount cells, each page a GridView inside a
 * ViewPager, with an IndexBar showing how many pages there are and which one is current. setItems
 * slices the list, reuses or creates one GridView per page, and gives each grid an adapter whose
 * cell views come from the caller's ItemViewFactory. It then hands the pages to a PageAdapter.
 * Page changes move the index bar, and a click in any grid reaches the OnGridItemClickListener
 * with that cell's data. Row and column counts must be set, and the view inflated, before setItems
 * is called.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorrevia.cxiao.R;

import java.util.ArrayList;
import java.util.List;

public class GridPager extends LinearLayout implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    public interface OnGridItemClickListener {
        void onGridItemClick(GridPager pager, View child, Object data);
    }

    public interface ItemViewFactory<T> {
        View createItemView(View child, ViewGroup parent, T data, LayoutInflater
                layoutInflater);
    }

    /**
     * Adapts one page's slice of items; it is untyped, so one adapter class serves any item type
     * passed to setItems.
     */
    private class GridItemAdapter extends BaseAdapter {
        private List data;
        private LayoutInflater inflater;
        private ItemViewFactory viewFactory;

        GridItemAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        void setData(final List data) {
            this.data = data;
        }

        void setViewFactory(ItemViewFactory viewFactory) {
            this.viewFactory = viewFactory;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item gets the id 0.
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return viewFactory.createItemView(convertView, parent, getItem(position), inflater);
        }
    }

    /**
     * Serves prebuilt page views; destroyItem removes nothing, so pages stay attached to the
     * container.
     */
    private class PageAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;

        void setPages(final ArrayList<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews != null ? pageViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View child = pageViews.get(position);
            // A page view kept from an earlier pass already has a parent and must not be added
            // twice.
            if (child.getParent() == null) {
                container.addView(child);
            }
            return child;
        }
    }

    private ViewPager pager;
    private IndexBar indexBar;
    private PageAdapter pageAdapter;
    /**
     * GridViews kept across setItems calls and reused by page index; grids beyond the current page
     * count stay cached but are not shown.
     */
    private ArrayList<GridView> gridViews;
    private int rowCount;
    private int colCount;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int stretchMode = GridView.STRETCH_COLUMN_WIDTH;
    private OnGridItemClickListener itemClickListener;

    public GridPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setHorizontalSpacing(int spacing) {
        this.horizontalSpacing = spacing;
    }

    public void setVerticalSpacing(int spacing) {
        this.verticalSpacing = spacing;
    }

    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the merge layout that supplies view_pager and index_bar directly into this
        // layout.
        inflate(getContext(), R.layout.grid_pager_merge, this);

        pager = (ViewPager) findViewById(R.id.view_pager);
        pager.addOnPageChangeListener(this);
        indexBar = (IndexBar) findViewById(R.id.index_bar);
    }

    public <T> void setItems(List<T> items, ItemViewFactory<T> viewFactory) {
        if (rowCount < 1 || colCount < 1) {
            throw new IllegalStateException("you should call setRowCount() and setColCount() first.");
        }

        // Stays null for null or empty items, which leaves the pager with no pages and hides the
        // index bar.
        ArrayList<View> pageViews = null;
        if (items != null && !items.isEmpty()) {
            final Context ctx = getContext();
            LayoutInflater inflater = LayoutInflater.from(ctx);

            if (gridViews == null) {
                gridViews = new ArrayList<GridView>();
            }

            pageViews = new ArrayList<View>();
            final int count = items.size();
            final int pageSize = rowCount * colCount;
            // Example: 10 items in a 2 × 4 grid give a pageSize of 8 and 2 pages, holding items
            // 0–7 and 8–9.
            final int pages = (int) Math.ceil(count * 1.0f / pageSize);

            for (int i = 0; i < pages; i++) {
                // subList is a view onto the caller's list, so the adapters read the caller's list
                // rather than a copy.
                List<T> pageItems = items.subList(i * pageSize, Math.min((i + 1) * pageSize, count));
                GridView gv;
                if (i < gridViews.size()) {
                    gv = gridViews.get(i);
                } else {
                    // Column count, spacing, stretch mode, selector and click listener are set
                    // only on new grids; a reused grid keeps the values it was created with.
                    gv = new GridView(ctx);
                    gv.setNumColumns(colCount);
                    gv.setHorizontalSpacing(horizontalSpacing);
                    gv.setVerticalSpacing(verticalSpacing);
                    gv.setStretchMode(stretchMode);
                    gv.setSelector(R.drawable.transparent);
                    gv.setOnItemClickListener(this);
                    gridViews.add(gv);
                }

                // A reused grid already has a GridItemAdapter, which is refilled and refreshed
                // instead of replaced.
                GridItemAdapter adapter = (GridItemAdapter) gv.getAdapter();
                if (adapter == null) {
                    adapter = new GridItemAdapter(inflater);
                    adapter.setData(pageItems);
                    adapter.setViewFactory(viewFactory);
                    gv.setAdapter(adapter);
                } else {
                    adapter.setData(pageItems);
                    adapter.setViewFactory(viewFactory);
                    adapter.notifyDataSetChanged();
                }

                pageViews.add(gv);
            }
        }

        if (null == pageAdapter) {
            pageAdapter = new PageAdapter();
        }
        pageAdapter.setPages(pageViews);
        // Setting the adapter again makes the pager rebuild its pages from the new list.
        pager.setAdapter(pageAdapter);
        indexBar.setCount(pageViews != null ? pageViews.size() : 0);
        // A single page needs no indicator.
        indexBar.setVisibility(indexBar.getCount() > 1 ? VISIBLE : GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        indexBar.setCurrent(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            // getItemAtPosition returns the data item from the clicked grid's adapter.
            itemClickListener.onGridItemClick(this, view, parent.getItemAtPosition(position));
        }
    }
}
