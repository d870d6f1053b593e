/*
 * Provides a list screen that loads items from an optional network resource and shows them with a
 * single-layout adapter, while subclasses bind each row. onActivityCreated builds the RecyclerView
 * and its adapter first, and only then subscribes to the resource returned by
 * notifyRefreshListeners, so the data callback finds an adapter already in place. The callback
 * turns an empty list or an error into the empty view. It may hand a single item straight to
 * onItemLoaded and finish the screen; otherwise it fills the adapter. Row taps also reach
 * onItemLoaded, but only while the only_read argument is true or missing.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.List;

/**
 * 受传递的参数控制的只读/选择器界面
 */
public abstract class BaseSimpleItemFragment extends RecyclerFragment implements CXRecyclerView.OnItemClickListener {

    /**
     * Created in setupRecyclerView. The data callback dereferences it, so it must exist before any
     * result arrives.
     */
    protected CXBaseQuickAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setWindowBackground(getResources().getDrawable(R.drawable.bg_content));
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setVisible(true);
        setupRecyclerView();

        observeViewModel(notifyRefreshListeners());
    }

    protected void setupRecyclerView() {
        final int itemLayoutId = getItemLayoutId();

        // Taps are wired only in this mode. An intent built with setOnlyReadExtra turns the flag
        // off, which leaves the rows without a click listener.
        if (isOnlyRead()) {
            recyclerView.setOnItemClickListener(this);
        }

        addItemDivider();
        recyclerView.clearBackground();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAddPaddingTop(true);
        recyclerView.setAddPaddingBottom(false);

        adapter = createAdapter(itemLayoutId);
        recyclerView.setAdapter(adapter);
    }

    protected CXResponseObserver createDataCallback() {
        return new CXResponseObserver() {
            @Override
            public void onData(Object data) {
                // Results that are not a List are ignored, and the view is left unchanged.
                if (List.class.isInstance(data)) {
                    List resultList = (List) data;
                    // For an empty list, show the empty view and notify the adapter without
                    // replacing its data.
                    if (resultList.isEmpty()) {
                        recyclerView.showEmptyView();
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    onListLoaded(resultList);
                    // The list is known to be non-empty here, so size() < 2 means exactly one
                    // item. For example, a one-element result goes to onItemLoaded and the screen
                    // finishes with a null result instead of showing a list.
                    if (shouldAutoOpenSingle() && resultList.size() < 2) {
                        // 如果有多个请手动选择， 只有一个时直接返回
                        onItemLoaded(resultList.get(0));
                        finishWithResult(null);
                    } else {
                        // 其他则显示
                        adapter.setNewData(resultList);
                    }
                }
            }

            @Override
            public void handleError(Resource resource) {
                super.handleError(resource);
                recyclerView.showEmptyView();
                adapter.notifyDataSetChanged();
            }
        };
    }

    protected CXBaseQuickAdapter createAdapter(int itemLayoutId) {
        return new ShowDataAdapter(itemLayoutId);
    }

    protected int getItemLayoutId() {
        return R.layout.pref_key_value_arrow_item;
    }

    protected void addItemDivider() {
        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_20);
    }

    protected void observeViewModel(NetworkBoundResource resource) {
        // notifyRefreshListeners returns null by default, and in that case nothing is observed and
        // no data is loaded.
        if (resource != null) {
            resource.getResult().observe(this, createDataCallback());
        }
    }

    protected NetworkBoundResource notifyRefreshListeners() {
        return null;
    }

    protected abstract void convertItem(CXBaseViewHolder holder, Object data);

    protected void onItemLoaded(Object item) {

    }

    protected void onListLoaded(List data) {

    }

    protected boolean shouldAutoOpenSingle() {
        return false;
    }

    /**
     * Defaults to true both when the fragment has no arguments and when the key is absent.
     */
    protected boolean isOnlyRead() {
        if (getArguments() != null) {
            return getArguments().getBoolean("only_read", true);
        } else {
            return true;
        }
    }

    @Override
    public void onItemClick(CXRecyclerView recyclerView, View view, int position) {
        onItemLoaded(recyclerView.getItem(position));
    }

    /**
     * Puts only_read=false into the intent's extras and returns the same intent so calls can be
     * chained.
     */
    public static Intent setOnlyReadExtra(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("only_read", false);
        intent.putExtras(bundle);
        return intent;
    }

    public class ShowDataAdapter extends CXBaseQuickAdapter {

        public ShowDataAdapter(int layoutResId) {
            super(layoutResId);
        }

        protected void bindItem(CXBaseViewHolder holder, Object item) {
            convertItem(holder, item);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindItem((CXBaseViewHolder)baseViewHolder, o);
        }
    }
}
