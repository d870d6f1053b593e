package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.AppResources;
import com.lorrevia.cxiao.ui.view.NineLayout;

/**
 * Binds FeedDetailFragment's arguments and its content, progress and empty-state views.
 */
public final class FeedListBinder implements Binder {
    @Override
    public void bindParams(Object target) {
        FeedDetailFragment t = (FeedDetailFragment) target;
        Bundle bundle = t.getArguments();
        t.feedId = bundle.getString("feed_id");
        // isLocal defaults to true; callers must pass "is_maint_table" as false to change it.
        t.isLocal = bundle.getBoolean("is_maint_table", true);
        t.title = bundle.getString("title");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        FeedDetailFragment target = (FeedDetailFragment)t;
        target.contentView = (View)rootView.findViewById(AppResources.Id.feed_list_item);
        // Must be a NineLayout under std_elvt_ninelayout, or the cast throws.
        target.imageLayout = (NineLayout)rootView.findViewById(AppResources.Id.std_elvt_ninelayout);
        target.container = (LinearLayout)rootView.findViewById(AppResources.Id.feed_list_item);
        target.scrollView = (NestedScrollView)rootView.findViewById(AppResources.Id.scroll_view);
        target.progressBar = (ProgressBar)rootView.findViewById(AppResources.Id.loading_progress);
        target.emptyView = (View)rootView.findViewById(AppResources.Id.empty_view);
    }
}
