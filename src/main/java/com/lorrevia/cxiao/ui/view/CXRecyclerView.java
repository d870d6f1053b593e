/*
 * A RecyclerView that drives a BaseQuickAdapter: callers hand it lists through setDataWithLayout,
 * setDataWithMultiType or a ListDataCallback, and it builds one CXBindRecyclerAdapter on the first
 * call and reuses it afterwards. Settings made before an adapter arrives are held in fields and
 * applied in setAdapter; these are padding, click listeners, and the load-more listener and flag.
 * Later changes go straight to the current adapter if it is a BaseQuickAdapter. A parent
 * RefreshLoadView such as CXSwipeRefreshLayout calls the package-private load-more methods, which
 * do nothing when the adapter is not of the needed type. Touch handling can be switched off, and
 * taps on empty space can be reported to a listener.
 */
package com.lorrevia.cxiao.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.arch.DataCallback;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.view.adapter.CXBindRecyclerAdapter;
import com.lorrevia.cxiao.ui.view.adapter.ViewTypeDelegate;

import java.util.List;

public class CXRecyclerView extends RecyclerView
                                implements BaseQuickAdapter.OnItemClickListener,
                                    BaseQuickAdapter.OnItemLongClickListener {
    /**
     * Callback that feeds a delivered list into a CXRecyclerView with a fixed layout and view
     * type, replacing whatever the view showed before.
     */
    public static class ListDataCallback<T> extends DataCallback {
        protected final CXRecyclerView recyclerView;
        protected final int layoutId;
        protected final int viewType;
        /**
         * Off by default; canShowError turns it on so that a null or empty list also installs the
         * empty view.
         */
        protected boolean showErrorOnEmpty;

        public ListDataCallback(CXRecyclerView recyclerView, int layoutId, int viewType) {
            this.recyclerView = recyclerView;
            this.layoutId = layoutId;
            this.viewType = viewType;
        }

        /**
         * Returns this so it can be chained right after the constructor.
         */
        public ListDataCallback<T> canShowError() {
            this.showErrorOnEmpty = true;
            return this;
        }

        @Override
        public void accept(Object o) {
            // The raw cast assumes the delivered object is a List; anything else fails with
            // ClassCastException here.
            bindList((List) o);
        }

        public void bindList(List<T> tList) {
            // Runs before the empty check, so the adapter is created or refreshed even for an
            // empty list, and showEmptyView then finds that adapter in place.
            recyclerView.setDataWithLayout(layoutId, tList, viewType);

            if (showErrorOnEmpty) {
                if (tList == null || tList.isEmpty()) {
                    recyclerView.showEmptyView();
                }
            }
        }
    }

    /**
     * These two flags are read only in setAdapter, so changing them affects only adapters set
     * afterwards.
     */
    private boolean addPaddingTop = true;
    private boolean addPaddingBottom = true;
    /**
     * When false, both touch hooks return false before reaching RecyclerView's own handling.
     */
    private boolean touchable = true;

    public CXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if(Build.VERSION.SDK_INT >= 21) {
            setEdgeEffectFactory(new ColorEdgeEffectFactory());
        }

        this.themeProvider = CXiaoApp.getInstance().getAppComponent().getLogger();
    }

    public void setAddPaddingTop(boolean addPaddingTop) {
        this.addPaddingTop = addPaddingTop;
    }

    public void setAddPaddingBottom(boolean addPaddingBottom) {
        this.addPaddingBottom = addPaddingBottom;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public interface OnItemClickListener {
        void onItemClick(CXRecyclerView parent, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(CXRecyclerView parent, View view, int position);
    }

    public interface OnTouchEmptyViewListener {
        void onTouchEmpty(CXRecyclerView recyclerView);
    }

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnTouchEmptyViewListener touchEmptyListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }
    public void setOnTouchEmptyViewListener(OnTouchEmptyViewListener listener) {
        this.touchEmptyListener = listener;
    }

    private CXBindRecyclerAdapter bindAdapter;
    private View emptyView;

    private Logger themeProvider;

    /**
     * Inflates the default empty layout once and hands it to the adapter; later calls see
     * emptyView already set and do nothing, and without a BaseQuickAdapter nothing happens at all.
     */
    public void showEmptyView() {
        if (!BaseQuickAdapter.class.isInstance(getAdapter())) {
            return;
        }
        BaseQuickAdapter baseAdapter = (BaseQuickAdapter)getAdapter();
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getContext()).inflate(
                R.layout.default_empty_view, null, false);
            baseAdapter.setEmptyView(emptyView);
        }
    }

    public void clearBackground() {
        this.setBackground(null);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false lets touches pass on to the children without the list ever intercepting
        // them for a drag.
        if (!touchable) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * The first call creates the adapter with layoutId and data and routes it through setAdapter
     * so padding and listeners are attached. Later calls ignore layoutId, pass only viewTypeId to
     * setLayoutResId and swap in the new data.
     */
    public <T> void setDataWithLayout(int layoutId, List<T> data, int viewTypeId) {
        if (bindAdapter == null) {
            bindAdapter = new CXBindRecyclerAdapter<T>(layoutId, data);
            bindAdapter.setLayoutResId(viewTypeId);
            setAdapter(bindAdapter);
        } else {
            bindAdapter.setLayoutResId(viewTypeId);
            bindAdapter.setNewData(data);
        }
    }

    /**
     * Like setDataWithLayout, but the delegate and layout map are replaced on each call. Because
     * they change after setNewData, the final notifyDataSetChanged rebinds rows against the new
     * mapping.
     */
    public <T> void setDataWithMultiType(List<T> data, ViewTypeDelegate<T> delegate,
                                         SparseIntArray layoutIdMap) {
        if (bindAdapter == null) {
            bindAdapter = new CXBindRecyclerAdapter<T>(data);
            bindAdapter.setMultiTypeDelegate(delegate);
            bindAdapter.setViewTypeLayouts(layoutIdMap);
            setAdapter(bindAdapter);
        } else {
            bindAdapter.setNewData(data);
            bindAdapter.setMultiTypeDelegate(delegate);
            bindAdapter.setViewTypeLayouts(layoutIdMap);
            bindAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {

        // Only BaseQuickAdapter instances get padding, click routing and load-more; any other
        // adapter is passed straight through.
        if (BaseQuickAdapter.class.isInstance(adapter)) {
            BaseQuickAdapter baseAdapter = (BaseQuickAdapter) adapter;

            // The top padding is an empty view with a minimum height, added at header index 0 so
            // it sits above other headers. Each setAdapter call adds a new one to the adapter it
            // is given.
            if (addPaddingTop) {
                View topView = new View(getContext());
                topView.setMinimumHeight(getResources()
                    .getDimensionPixelSize(R.dimen.page_padding_top));
                baseAdapter.addHeaderView(topView, 0);
            }

            if (addPaddingBottom) {
                View bottomView = new View(getContext());
                bottomView.setMinimumHeight(getResources()
                    .getDimensionPixelSize(R.dimen.page_padding_bottom));
                baseAdapter.addFooterView(bottomView, 0);
            }

            // Clicks are routed here only if a listener was set before this call; setting the
            // listener later does not rebind the adapter.
            if (itemClickListener != null) {
                baseAdapter.setOnItemClickListener(this);
            }

            if (itemLongClickListener != null) {
                baseAdapter.setOnItemLongClickListener(this);
            }

            // Replays a load-more listener and flag that were stored while no adapter was present.
            if (loadMoreListener != null) {
                CXRecyclerView.this.bindLoadMoreListener(baseAdapter, loadMoreListener);
            }

            if (loadMoreEnabled) {
                CXRecyclerView.this.enableLoadMore(baseAdapter, true);
            }
        }
        super.setAdapter(adapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, view, i);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Returns false when no listener is set, so the long press is not consumed.
        return itemLongClickListener != null && itemLongClickListener.onItemLongClick(this, view, i);
    }

    /**
     * Returns null when the adapter is not a BaseQuickAdapter.
     */
    public Object getItem(int i) {
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            BaseQuickAdapter baseAdapter = (BaseQuickAdapter) getAdapter();
            return baseAdapter.getItem(i);
        }
        return null;
    }

    /**
     * The empty body keeps this view's pressed state from being pushed down to its children.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        //NOP
    }

    /**
     * Stored only; this class never changes these counts itself, so they hold whatever callers
     * set.
     */
    private int userHeadersCount;
    private int userFootersCount;

    public int getUserHeadersCount() {
        return userHeadersCount;
    }

    public void setUserHeadersCount(int userHeadersCount) {
        this.userHeadersCount = userHeadersCount;
    }

    /**
     * Adds the adapter's header layout count to the caller's count; for example, 2 user headers
     * and a header layout count of 1 give 3.
     */
    public int getHeadersTotalCount() {
        int totalCount = userHeadersCount;
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            BaseQuickAdapter baseAdapter = (BaseQuickAdapter) getAdapter();
            totalCount += baseAdapter.getHeaderLayoutCount();
        }
        return totalCount;
    }

    public int getUserFootersCount() {
        return userFootersCount;
    }

    public void setUserFootersCount(int userFootersCount) {
        this.userFootersCount = userFootersCount;
    }

    /**
     * Returns the direct parent only when it is a RefreshLoadView, otherwise null.
     */
    public RefreshLoadView getSwipeRefreshLayout() {
        if (RefreshLoadView.class.isInstance(getParent())) {
            return (RefreshLoadView) getParent();
        }
        return null;
    }

    //override for 21
    @TargetApi(21)
    private  class ColorEdgeEffectFactory extends EdgeEffectFactory {
        /**
         * Gives every overscroll glow the primary color; EdgeEffect.setColor needs API 21, so init
         * installs this factory only from that level up.
         */
        @Override
        protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {

            EdgeEffect effect = new EdgeEffect(view.getContext());
            int colorId = view.getContext().getResources().getColor(R.color.color_primary);

            effect.setColor(colorId);
            return effect;
        }
    }


    /**
     * Reused across calls so hit testing does not allocate on each touch.
     */
    private Rect hitRect;
    public View findChildViewAt(int x, int y) {
        if (hitRect == null) {
            hitRect = new Rect();
        }

        final int childCount = getChildCount();
        // Scans from the last child back to the first, so where children overlap, the one drawn on
        // top wins; invisible or gone children are skipped.
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }

        // Only ACTION_DOWN is checked, so the listener fires at most once per gesture, and the
        // event still goes on to super afterwards.
        if (touchEmptyListener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                View v = findChildViewAt((int)event.getX(), (int)event.getY());
                // A touch on no child at all, or on either empty-layout view, counts as touching
                // the empty area.
                if (v == null || v.getId() == R.id.quick_adapter_empty_layout ||
                    v.getId() == R.id.empty_view) {
                    touchEmptyListener.onTouchEmpty(this);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView;
    private boolean loadMoreEnabled;

    /**
     * Also turns off bottom padding, which only affects adapters set after this call because the
     * footer is added in setAdapter.
     */
    void setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setAddPaddingBottom(false);

        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            bindLoadMoreListener((BaseQuickAdapter)getAdapter(), loadMoreListener);
        }
    }

    private void bindLoadMoreListener(BaseQuickAdapter adapter,
                                      BaseQuickAdapter.RequestLoadMoreListener listener) {
        // Binds the listener to this view, then keeps load-more off until setLoadMoreEnabled turns
        // it on.
        adapter.setOnLoadMoreListener(listener, this);
        adapter.setEnableLoadMore(false);
    }

    void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            enableLoadMore((BaseQuickAdapter)getAdapter(), enabled);
        }
    }


    /**
     * The custom footer view is created and installed only on the first enable; later enables
     * reuse it, and disabling leaves it in place.
     */
    private void enableLoadMore(BaseQuickAdapter adapter,
                                boolean enable) {
        adapter.setEnableLoadMore(enable);

        if (enable && loadMoreView == null) {
            loadMoreView = new CustomLoadMoreView();
            adapter.setLoadMoreView(loadMoreView);
        }
    }

    void loadMoreComplete() {
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
            adapter.loadMoreComplete();
        }
    }

    void loadMoreFail() {
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
            adapter.loadMoreFail();
        }
    }

    void loadMoreEnd() {
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
            // Sets the preload number to -100000 before ending, the same value disablePreLoad
            // tests for, so a following disablePreLoad returns false.
            adapter.setPreLoadNumber(-100000);
            adapter.loadMoreEnd();
        }
    }

    void enablePreLoad() {
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
            adapter.setPreLoadNumber(1);
        }
    }

    /**
     * Returns true only when it changed the preload number to -100000. Returns false if the number
     * already held that value or the adapter is not a BaseQuickAdapter.
     */
    boolean disablePreLoad() {
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();

            if (adapter.getPreLoadNumber() == -100000) {
                return false;
            } else {
                adapter.setPreLoadNumber(-100000);
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a CXBaseQuickAdapter with load-more and next load both on, plus a cached holder. It
     * sets status 2 and lets convert fill the footer, which writes the loading-more text for that
     * status, then overwrites that text with the refreshing string.
     */
    void showRefreshing() {
        if (CXBaseQuickAdapter.class.isInstance(getAdapter())) {
            CXBaseQuickAdapter cxAdapter = (CXBaseQuickAdapter) getAdapter();

            if (cxAdapter.isLoadMoreEnable() && cxAdapter.isNextLoadEnable()) {
                CXBaseViewHolder holder = cxAdapter.getCachedViewHolder();

                if (holder != null) {
                    loadMoreView.setLoadMoreStatus(2);
                    loadMoreView.convert(holder);

                    TextView textView = holder.getView(R.id.loading_text);

                    if (textView != null) {
                        textView.setText(R.string.refreshing);
                    }
                }
            }
        }
    }


    /**
     * Follows the same path as showRefreshing, but with status 1 and the load-more text, and it
     * returns early when no footer view has been created yet.
     */
    void showLoadMore() {
        final Adapter adapter = getAdapter();

        if (loadMoreView == null || !CXBaseQuickAdapter.class.isInstance(adapter)) {
            return;
        }

        final CXBaseQuickAdapter cxAdapter = (CXBaseQuickAdapter) adapter;

        if (cxAdapter.isLoadMoreEnable() && cxAdapter.isNextLoadEnable()) {
            CXBaseViewHolder holder = cxAdapter.getCachedViewHolder();


            if (holder != null) {
                loadMoreView.setLoadMoreStatus(1);
                loadMoreView.convert(holder);

                TextView textView = holder.getView(R.id.loading_text);


                if (textView != null) {
                    textView.setText(R.string.load_more);
                }
            }
        }
    }

    boolean isLoadMoreEnabled() {
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
            return adapter.isLoadMoreEnable();
        }
        return false;
    }

    boolean isLoading() {
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
            return adapter.isLoading();
        }
        return false;
    }

    boolean isNextLoadEnabled() {
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
            return adapter.isNextLoadEnable();
        }
        return false;
    }

    void setPreLoadNumber(int preLoadNumber) {
        if (BaseQuickAdapter.class.isInstance(getAdapter())) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
            adapter.setPreLoadNumber(preLoadNumber);
        }
    }

    /**
     * Makes the scrollbars show again and fade out, for example after content changes without a
     * scroll.
     */
    public void refreshScrollBars() {
        awakenScrollBars();
    }

    /**
     * Footer with its own layout and view ids; when the status is 2, convert replaces the loading
     * text after super.convert has bound the holder.
     */
    private class CustomLoadMoreView extends LoadMoreView {
        public CustomLoadMoreView() {
        }

        @Override
        public void convert(BaseViewHolder holder) {
            super.convert(holder);

            if (2 == getLoadMoreStatus()) {
                TextView textView = holder.getView(R.id.loading_text);
                textView.setText(R.string.loading_more);
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.cx_swipe_refresh_layout_load_more;
        }

        @Override
        protected int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }

        @Override
        protected int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        protected int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
        }

    }
}
