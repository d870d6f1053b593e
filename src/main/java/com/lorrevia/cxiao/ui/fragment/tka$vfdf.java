/*
 * Reads FeedDetailFragment's feed id, local flag and title from its arguments and binds its
 * content, image grid, scroll, progress and empty views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.NineLayout;

public final class tka$vfdf implements Binder {
    @Override
    public void bindParams(Object target) {
        FeedDetailFragment t = (FeedDetailFragment) target;
        Bundle bundle = t.getArguments();
        t.feedId = bundle.getString("feed_id");
        // isLocal is true unless is_maint_table is present and set to false.
        t.isLocal = bundle.getBoolean("is_maint_table", true);
        t.title = bundle.getString("title");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        FeedDetailFragment target = (FeedDetailFragment)t;
        target.contentView = (View)rootView.findViewById(R.id.feed_list_item);
        target.imageLayout = (NineLayout)rootView.findViewById(R.id.std_elvt_ninelayout);
        // contentView and container both come from feed_list_item, so they are the same view; that
        // view must be a LinearLayout for this cast to succeed.
        target.container = (LinearLayout)rootView.findViewById(R.id.feed_list_item);
        target.scrollView = (NestedScrollView)rootView.findViewById(R.id.scroll_view);
        target.progressBar = (ProgressBar)rootView.findViewById(R.id.loading_progress);
        target.emptyView = (View)rootView.findViewById(R.id.empty_view);
    }
}
