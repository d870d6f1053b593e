/*
 * Shows a filtered feed list with an optional title and subtitle, and switches to a certificate
 * presentation when the list type is "1011". The mode flag is computed before the superclass setup
 * runs. The overrides then read it: divider decoration is skipped, the adapter is built once with
 * the certificate item layout, and items of type "1011" are bound as certificates. Both the first
 * load and each refresh reuse the same filter after clearing its pagination time. The filter's
 * user id is also passed to certificate binding.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.entity.MessageUserQuery;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.text.FeedTextProviders;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.view.feed.CommentPrecisLayout;
import com.lorrevia.cxiao.ui.view.feed.FavorPrecisLayout;
import com.lorrevia.cxiao.ui.viewmodel.AppTypeListViewModel;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.List;

@Binding(value = "atlff")
public class AppTypeListFragment extends FeedListFragment {

    String title;
    String subtitle;
    String listType;
    /**
     * Shared by loading, refreshing and certificate binding, so it must be set before the list
     * loads or any item binds.
     */
    MessageUserQuery filter;

    /**
     * Read by addDividerDecoration, setFeeds and the inner adapter, so it has to hold its final
     * value before any of them run.
     */
    private boolean certificateMode = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Type "1011" lists certificates with their own item layout
        certificateMode = "1011".equals(listType);

        // Placed after the mode is decided, so any of the overrides below that run during this
        // call already see the right mode.
        super.onActivityCreated(savedInstanceState);

        getTitleBar()
                .setBackVisible(true);

        // An empty title leaves whatever title the title bar already has.
        if (!StringUtil.isEmpty(title)) {
            getTitleBar().setTitle(title);
        }

        // The subtitle row is only made visible when there is text to show in it.
        if (!StringUtil.isEmpty(subtitle)) {
            getTitleBar().setSubtitle(subtitle);
            getTitleBar().setSubtitleVisible(true);
        }
    }

    @Override
    protected FeedViewController createFeedAdapterHelper() {
        // The inner class reads certificateMode and filter from this fragment, so it must be
        // created by this fragment instance.
        return new CertificateFeedAdapter(this, new FeedTextProviders.FavorTextProvider(), new FeedTextProviders.CommentTextProvider());
    }

    @Override
    protected void loadFeeds() {
        AppTypeListViewModel vm = getViewModel(AppTypeListViewModel.class);

        // Clearing the pagination time makes the request start from the first page rather than
        // after a previous page.
        filter.setPaginationTime(null);

        observeFeedPage(vm.loadFeedPage(filter));
    }

    @Override
    protected void onFeedsReady() {
        AppTypeListViewModel vm = getViewModel(AppTypeListViewModel.class);

        // Cleared here as well, so a refresh always asks for the newest page even after paging
        // further down.
        filter.setPaginationTime(null);

        observeFeedRefresh(vm.refreshFeeds(filter));
    }

    @Override
    protected void addDividerDecoration() {
        // Certificate items have their own bordered, padded layout, so no dividers are added
        // between them.
        if (certificateMode) return;

        super.addDividerDecoration();
    }

    @Override
    protected void setFeeds(List<AFeed> feeds, boolean hasNextPage) {
        // Runs only the first time in certificate mode, replacing the default item layout; on
        // later calls feedAdapter is set, so only super.setFeeds runs.
        if (certificateMode && feedAdapter == null) {
            feedAdapter = new FeedListAdapter(R.layout.certificate_parent_size_layout, feeds, feedAdapterHelper);
            recyclerView.setAdapter(feedAdapter);
        }

        super.setFeeds(feeds, hasNextPage);
    }

    class CertificateFeedAdapter extends FeedViewController {

        public CertificateFeedAdapter(BaseFragment fragment, FavorPrecisLayout.NameProvider<AFavor> favorTextProvider, CommentPrecisLayout.CommentTextProvider<AComment> commentTextProvider) {
            super(fragment, favorTextProvider, commentTextProvider);
        }

        @Override
        public void bindFeed(AFeed data, CXBaseViewHolder holder) {
            FeedViewHolder vh = getViewHolder(holder);
            // Tagged before the branch so the item view carries its data on both binding paths.
            holder.itemView.setTag(R.id.tag_data, data);

            // Needs both the list mode and the item's own type to be "1011"; any other item goes
            // to the standard binding.
            if (certificateMode && "1011".equals(data.getType())) {
                bindCertificate(data, vh, filter.getUserUniqueId());
            } else {
                super.bindFeed(data, holder);
            }
        }

        @Override
        public FeedViewHolder getViewHolder(CXBaseViewHolder holder) {
            if (certificateMode) {
                // The holder is cached on the item view, so the lookup and styling below run once
                // per view, not on every rebind.
                FeedViewHolder vh = (FeedViewHolder) holder.itemView.getTag(R.id.tag_holder);
                if (vh == null) {
                    vh = new FeedViewHolder();
                    holder.itemView.setTag(R.id.tag_holder, vh);

                    vh.certificateLayout = holder.getView(R.id.certification);

                    // Styles the certificate view once: a border, horizontal padding of dimen_20
                    // and vertical padding of dimen_10, and a white background.
                    vh.certificateLayout.setShowBorder(true);
                    int padding = getResources().getDimensionPixelOffset(R.dimen.dimen_20);
                    int topPadding = getResources().getDimensionPixelOffset(R.dimen.dimen_10);
                    vh.certificateLayout.setPadding(padding, topPadding, padding, topPadding);
                    vh.certificateLayout.setBackgroundColor(Color.WHITE);
                }

                return vh;
            }

            return super.getViewHolder(holder);
        }
    }
}
