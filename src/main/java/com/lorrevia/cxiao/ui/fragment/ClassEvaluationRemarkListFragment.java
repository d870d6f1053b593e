/*
 * Shows the remarks matching an AppraiseQuery as a feed list and lets remarks be deleted.
 * buildIntent builds that query from a group number and a date and stores it in the intent under
 * "extra_remarkreq". Both loadFeeds and onFeedsReady clear the query's timestamp before asking
 * ClassEvaluationRemarkListViewModel for remarks. A delete sends a modify request and reloads the
 * feeds when it succeeds. Rows are drawn by RemarkListAdapter, which hides each feed's action bar.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.entity.AppraiseQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.RemarkModifyRequest;
import com.lorrevia.cxiao.model.entity.RemarkList;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.text.FeedTextProviders;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.view.feed.CommentPrecisLayout;
import com.lorrevia.cxiao.ui.view.feed.FavorPrecisLayout;
import com.lorrevia.cxiao.ui.viewmodel.ClassEvaluationRemarkListViewModel;

@Binding("cerlf")
public class ClassEvaluationRemarkListFragment
        extends FeedListFragment implements FeedViewController.DeleteInterceptor {

    /**
     * Must be non-null before loadFeeds or onFeedsReady run, because both set its timestamp.
     */
    AppraiseQuery remarkRequest;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar()
                .setBackVisible(true)
                .setTitle(R.string.class_evaluation_remark_list);
    }

    @Override
    protected void loadFeeds() {
        ClassEvaluationRemarkListViewModel viewModel = getViewModel(ClassEvaluationRemarkListViewModel.class);
        // Clearing the timestamp makes the refresh start without a time cursor.
        remarkRequest.setTimestamp(null);
        observeFeedRefresh(viewModel.loadRemarks(remarkRequest));
    }

    @Override
    protected FeedViewController createFeedAdapterHelper() {
        return new RemarkListAdapter(this,
                new FeedTextProviders.FavorTextProvider(), new FeedTextProviders.CommentTextProvider());
    }

    @Override
    protected void onFeedsReady() {
        ClassEvaluationRemarkListViewModel viewModel = getViewModel(ClassEvaluationRemarkListViewModel.class);
        // The timestamp is cleared here too before the page request through loadRemarkPage.
        remarkRequest.setTimestamp(null);
        observeFeedPage(viewModel.loadRemarkPage(remarkRequest));
    }

    public static Intent buildIntent(Context context, String groupNo, String date) {
        Intent intent = RouteActivity.newIntent(context, ClassEvaluationRemarkListFragment.class);
        AppraiseQuery remarkRequest = new AppraiseQuery();
        remarkRequest.setGroupNo(groupNo);
        // The date may be null, as in the calls from ClassEvaluationRemarksFragment.
        remarkRequest.setDate(date);
        AutoHelper.putObjectToIntent(intent, "extra_remarkreq", remarkRequest);
        return intent;
    }


    @Override
    public boolean canDelete(String description) {

        RemarkModifyRequest remarkModifyRequest = new RemarkModifyRequest();
        remarkModifyRequest.setIsDeleted("1");
        remarkModifyRequest.setUuid(description);
        getViewModel(ClassEvaluationRemarkListViewModel.class)
                .modifyRemark(remarkModifyRequest)
                .getResult().observe(this, new CXResponseObserver<BaseResponse<RemarkList>>() {
            @Override
            public void onData(BaseResponse<RemarkList> remarkListBaseResponse) {
                // The list reloads only when the request succeeds. A failure goes to
                // CXResponseObserver's default handling with no reload.
                ClassEvaluationRemarkListFragment.this.loadFeeds();
            }
        });
        return true;
    }

    class RemarkListAdapter extends FeedViewController {

        public RemarkListAdapter(BaseFragment fragment, FavorPrecisLayout.NameProvider<AFavor> favorNameProvider, CommentPrecisLayout.CommentTextProvider<AComment> commentProvider) {
            super(fragment, favorNameProvider, commentProvider);
        }

        @Override
        public void bindFeed(AFeed feed, CXBaseViewHolder helper) {
            super.bindFeed(feed, helper);
            // Expects super.bindFeed to have stored a FeedViewHolder under R.id.tag_holder. The
            // cast and the actionsBar access depend on that tag being present.
            FeedViewController.FeedViewHolder holder = (FeedViewController.FeedViewHolder) helper.itemView.getTag(R.id.tag_holder);
            holder.actionsBar.setVisibility(View.GONE);
        }
    }
}
