/*
 * Sets up a linear, divider-decorated list and subscribes to read records from its view model,
 * passing each result to showReads. loadData only scrolls back to the top.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.base.AMRead;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.LazyLoadable;
import com.lorrevia.cxiao.ui.viewmodel.FeedInteractiveReadTabViewModel;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.List;

@Binding(value = "firt")
public class FeedInteractiveReadFragment
    extends BaseFragment
    implements LazyLoadable {

    CXRecyclerView recyclerView;

    String feedId;

    @Override
    public int getLayoutResId() {
        return R.layout.recycler_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.clearBackground();

        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_avatar_70);

        FeedInteractiveReadTabViewModel model =
                getViewModel(FeedInteractiveReadTabViewModel.class);
        model.fetchReads().getResult().observe(this,
                new CXResponseObserver() {
                    @Override
                    public void onData(Object data) {
                        // Unchecked cast: the view model's result must be a List of AMRead, or
                        // this throws at runtime.
                        showReads((List<AMRead>) data);
                    }

                    void showReads(List<AMRead> reads) {

                    }
                });
    }

    /**
     * Called on lazy tab selection. It scrolls to the top without fetching again.
     */
    @Override
    public void loadData() {
        recyclerView.smoothScrollToPosition(0);
    }
}
