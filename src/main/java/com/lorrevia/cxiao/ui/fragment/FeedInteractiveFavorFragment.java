/*
 * Lists who favored a feed and opens a member's profile when a row is tapped. onActivityCreated
 * builds a ListDataCallback that binds each item to a row layout through the favor binding
 * variable, then loads the first page. Refresh and load-more results share one ListLoadObserver,
 * which calls onData or onResource. Both pass the list to showFavors, which skips an empty first
 * result.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.ListLoadObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.entity.AgreeQuery;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.LazyLoadable;
import com.lorrevia.cxiao.ui.view.RefreshLoadView;
import com.lorrevia.cxiao.ui.viewmodel.FeedInteractiveFavorViewModel;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.List;

@Binding(value = "fift")
public class FeedInteractiveFavorFragment
        extends BaseFragment
        implements ListLoadObserver.ListLoadCallback<AFavor>,
        CXRecyclerView.OnItemClickListener,
        LazyLoadable,
        RefreshLoadView.RefreshLoadListener {

    CXRecyclerView recyclerView;

    /**
     * Every favor query, first page and load-more, sends this id as the message uuid.
     */
    String feedId;

    private CXRecyclerView.ListDataCallback<AFavor> favorAdapter;

    protected RefreshLoadView refreshLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.refresh_recycler_view;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.createContentView(inflater, container, savedInstanceState);
        refreshLayout = recyclerView.getSwipeRefreshLayout();
        // Cleared on each view creation so the next observer wraps this view's refreshLayout
        // instead of an earlier one.
        liveData = null;
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnItemClickListener(this);
        recyclerView.clearBackground();

        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_avatar_70);

        // Rows are bound from the favor binding variable, so the layout must declare it.
        favorAdapter = new CXRecyclerView.ListDataCallback<>(recyclerView,
                R.layout.feed_interactive_favor_list_item,
                BR.favor);

        favorAdapter.canShowError();

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.refreshComplete();
        }
        loadFavors();
    }

    private void loadFavors() {
        AgreeQuery query = new AgreeQuery();
        query.setMsgUuid(feedId);
        getViewModel(FeedInteractiveFavorViewModel.class).refreshFavors(query).getResult().observe(this, notifyRefreshListeners());
    }

    @Override
    public void loadData() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onItemClick(CXRecyclerView cxRecyclerView, View view, int position) {
        // Nothing happens when the row has no item or the item has no user info.
        AFavor favor = (AFavor) cxRecyclerView.getItem(position);
        if (favor == null) {
            return;
        }

        AGroupMember memberInfo = favor.getUserInfo();
        if (memberInfo == null) {
            return;
        }

        // The member's own group number is passed, not a group held by this fragment.
        startActivity(OtherPersonInfoFragment.newIntent(getActivity(), memberInfo.getGroupNo(), memberInfo));
    }

    @Override
    public void onRefresh(RefreshLoadView refreshLoadView) {
        loadFavors();
    }

    @Override
    public void onLoadMore(RefreshLoadView refreshLoadView) {
        AgreeQuery query = new AgreeQuery();
        query.setMsgUuid(feedId);
        // Uses the same query as loadFavors, but asks for the next page and reports through the
        // same observer.
        getViewModel(FeedInteractiveFavorViewModel.class).loadMoreFavors(query).getResult().observe(this, notifyRefreshListeners());
    }


    /**
     * One observer is shared by refresh and load-more and built lazily around refreshLayout.
     */
    private Observer<Resource<ListData<AFavor>>> liveData;

    protected Observer<Resource<ListData<AFavor>>> notifyRefreshListeners() {
        if (liveData == null) {
            liveData = new ListLoadObserver<>(refreshLayout, this);
        }

        return liveData;
    }

    @Override
    public void onData(ListData<AFavor> data) {
        List<AFavor> favors = data.getItemsOrEmpty();
        this.favors = favors;
        showFavors(favors);
    }

    @Override
    public void onResource(Resource<ListData<AFavor>> resource) {
        // Rebinds only when the held list is null or empty.
        if (favors == null || favors.isEmpty()) {
            showFavors(favors);
        }
    }

    private boolean isFirstLoad = true;

    /**
     * The flag is cleared on the first call either way, but an empty first result returns before
     * binding. Example: an empty first page binds nothing. A later empty refresh does call
     * bindList with the empty list.
     */
    private void showFavors(List<AFavor> favors) {
        if (isFirstLoad) {
            if (favors != null && !favors.isEmpty()) {
                isFirstLoad = false;
            } else {
                isFirstLoad = false;
                return;
            }
        }
        favorAdapter.bindList(favors);
    }

    private List<AFavor> favors;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is kept across view recreation and dropped only on destroy.
        favors = null;
    }
}
