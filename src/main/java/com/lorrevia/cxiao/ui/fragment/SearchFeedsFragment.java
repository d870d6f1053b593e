/*
 * Runs the parent's query-driven feed list through searchFeeds and loadMoreSearchFeeds in place of
 * the plain loads. It clears the query's pagination time before each request.
 */
package com.lorrevia.cxiao.ui.fragment;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.ui.viewmodel.SearchFeedsViewModel;

/**
 * 在动态(圈子)中搜索
 */
@Binding(value = "sfsf")
public class SearchFeedsFragment extends SearchFeedsBaseFragment {
    @Override
    protected void loadFeeds() {
        SearchFeedsViewModel vm = getViewModel(SearchFeedsViewModel.class);
        searchParams.setPaginationTime(null);
        observeFeedPage(vm.searchFeeds(searchParams));
    }

    @Override
    protected void onFeedsReady() {
        SearchFeedsViewModel vm = getViewModel(SearchFeedsViewModel.class);
        searchParams.setPaginationTime(null);
        observeFeedRefresh(vm.loadMoreSearchFeeds(searchParams));
    }
}
