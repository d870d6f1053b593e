/*
 * Shows a feed's comments in a list with a reply footer bar, and opens that bar's keyboard when
 * focusEditText is set. onActivityCreated wires the list listeners and builds a CommentController
 * from the feed fields. It installs an empty adapter and then asks for the user's group relations.
 * Only when that request ends, in data or error, does the fragment enable pull-to-refresh and load
 * the first page, so the controller gets its permission checker before comments arrive. Refresh
 * and load-more results share one ListLoadObserver, which calls onData or onResource. Those pass
 * the list to showComments and may auto-click a highlighted comment, while keyboard events switch
 * the footer between reply and reset states.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.detectkeyboard.KeyboardDetector;
import com.lorrevia.base.detectkeyboard.KeyboardListener;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.ListLoadObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.GroupRepository;
import com.lorrevia.cxiao.model.entity.CommentQuery;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.ImFooterBar;
import com.lorrevia.cxiao.ui.view.LazyLoadable;
import com.lorrevia.cxiao.ui.view.RefreshLoadView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.FeedInteractiveCommentViewModel;
import com.lorrevia.cxiao.ui.viewmodel.GroupUserRelationViewModel;
import com.lorrevia.cxiao.ui.viewmodel.UserInfoViewModel;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.List;

@Binding(value = "ficpt")
public class FeedInteractiveCommentFragment
        extends RecyclerFragment
        implements KeyboardListener,
        ListLoadObserver.ListLoadCallback<AComment>,
        CXRecyclerView.OnItemClickListener,
        CXRecyclerView.OnItemLongClickListener,
        CXRecyclerView.OnTouchEmptyViewListener,
        LazyLoadable,
        RefreshLoadView.RefreshLoadListener {

    /**
     * Every comment query, first page and load-more, sends this id as the message uuid, and it is
     * also passed to the controller.
     */
    String feedId;

    String userNo;

    String groupNo;

    /**
     * Used once: onData clears it on the first data arrival, so later refreshes never click the
     * highlighted comment again.
     */
    String highlightCommentId;

    /**
     * When true, the soft keyboard opens on the footer's edit text at the end of
     * onActivityCreated.
     */
    boolean focusEditText;

    ImFooterBar footerBar;

    /**
     * Visible only while the keyboard is shown, and hidden again when it closes.
     */
    ImageView emptyView;

    KeyboardDetector keyboardDetector;

    @Override
    public boolean canLoadMore() {
        // Load-more is always offered, whatever the size of the last page.
        return true;
    }

    /**
     * Binds each row by delegating to the controller. Rows must be AComment items held in
     * CXBaseViewHolder holders, because convert casts both.
     */
    class CommentAdapter extends CXBaseQuickAdapter {

        private CommentController presenter;

        public CommentAdapter(int layoutResId, List<AComment> data, CommentController p) {
            super(layoutResId, data);
            presenter = p;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindComment((CXBaseViewHolder) helper, (AComment) item);
        }

        protected void bindComment(CXBaseViewHolder helper, AComment data) {
            presenter.bindComment(data, helper);
        }
    }

    private CommentController presenter;

    protected RefreshLoadView refreshLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_feed_interactive_comment_tab;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.createContentView(inflater, container, savedInstanceState);
        // Read after super.createContentView so recyclerView is already set. Later code
        // null-checks it before every use.
        refreshLayout = recyclerView.getSwipeRefreshLayout();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        keyboardDetector.setCallback(this);

        footerBar.setFocusableInTouchMode(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnItemClickListener(this);
        recyclerView.setOnItemLongClickListener(this);
        recyclerView.setOnTouchEmptyViewListener(this);
        ViewUtil.hideKeyboardOnScroll(recyclerView);

        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_avatar_70);

        // The controller has to exist before showComments, since the adapter captures it in its
        // constructor. A null presenter here would make every row bind fail.
        presenter = new CommentController(this);
        presenter.setFeedInfo(feedId, groupNo, userNo);
        presenter.bindFooter(footerBar);
        presenter.setRecyclerView(recyclerView);
        // Installs the adapter with no data. Passing loading=true keeps the empty view hidden
        // while the first page is pending.
        showComments(null, true);

        // This call triggers the first comment load; see loadUserRelation.
        loadUserRelation();

        // Fetches the current user's info only to draw the footer avatar. A null member leaves the
        // avatar unchanged.
        getViewModel(UserInfoViewModel.class).fetchUserInfo(false).getResult().observe(this, new CXResponseObserver() {
            @Override
            public void onData(Object data) {
                AGroupMember memberInfo = (AGroupMember) data;
                if (memberInfo != null) {
                    ImageLoader.loadCircleImage(footerBar.getAvatarView(), memberInfo.getUserAvatar());
                }
            }
        });

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            // Refresh stays disabled until the relation request finishes, so a pull cannot start a
            // comment load before the permission checker is set.
            refreshLayout.setRefreshEnabled(false);
        }

        if (focusEditText) {
            ViewUtil.showSoftKeyboard(footerBar.getEditText());
        }
    }

    /**
     * Both outcomes re-enable refresh, stop any running indicator and load comments. A failed
     * relation fetch therefore still shows comments, only without a permission checker on the
     * controller.
     */
    private void loadUserRelation() {
        getViewModel(GroupUserRelationViewModel.class).fetchRelations().getResult().observe(this,
                new CXResponseObserver() {
                    @Override
                    public void onData(Object data) {
                        onGroupFilter((GroupRepository.GroupFilter) data);
                    }

                    void onGroupFilter(GroupRepository.GroupFilter filter) {
                        presenter.setPermissionChecker(filter);
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshEnabled(true);
                            refreshLayout.refreshComplete();
                        }

                        loadComments();
                    }

                    @Override
                    public void handleError(Resource resource) {
                        super.handleError(resource);
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshEnabled(true);
                            refreshLayout.refreshComplete();
                        }
                        loadComments();
                    }
                });
    }

    private void loadComments() {
        CommentQuery query = new CommentQuery();
        query.setMsgUuid(feedId);
        // The shared observer is used so that refresh and first-load results both end in onData
        // and onResource.
        getViewModel(FeedInteractiveCommentViewModel.class).refreshComments(query).getResult().observe(this, notifyRefreshListeners());
    }

    private CommentAdapter adapter;

    private List<AComment> comments;

    /**
     * The first call creates and attaches the adapter, and later calls only replace its data. The
     * empty view appears only for a non-loading, empty list after the first non-loading display.
     * Example: the initial call (null, true) shows nothing. The first result (empty, false) takes
     * the else branch, clears isFirstLoad and still shows nothing. A later (empty, false) shows
     * the empty view.
     */
    private void showComments(List<AComment> comments, boolean loading) {
        if (adapter == null) {
            adapter = new CommentAdapter(R.layout.feed_interactive_comment_list_item, comments, presenter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(comments);
        }

        if (loading || !isFirstLoad) {
            if (!loading && (comments == null || comments.isEmpty())) {
                recyclerView.showEmptyView();
            }
        } else {
            isFirstLoad = false;
        }

    }

    private boolean isFirstLoad = true;

    /**
     * Called when the tab is lazily selected. It only scrolls back to the top and does not fetch.
     */
    @Override
    public void loadData() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onItemClick(CXRecyclerView cxRecyclerView, View view, int position) {
        AComment data = (AComment) cxRecyclerView.getItem(position);
        // Tapping a row starts a reply to that comment. onData's highlight click also lands here
        // through performClick.
        presenter.replyToComment(data, view);
    }

    @Override
    public boolean onItemLongClick(CXRecyclerView cxRecyclerView, View view, int position) {
        AComment data = (AComment) cxRecyclerView.getItem(position);
        // The controller's return value decides whether the long press counts as consumed.
        return presenter.showCommentMenu(data);
    }

    @Override
    public void onTouchEmpty(CXRecyclerView cxRecyclerView) {
        // Touching the empty area drops focus from the footer and closes the keyboard.
        ViewUtil.hideKeyboardFromFocus(getActivity(), footerBar);
    }

    @Override
    public void onLayoutChange(boolean statusChanged, int left, int top, int right, int bottom) {
    }

    @Override
    public void onKeyboardShown(int height) {
        // The footer switches to reply input and the overlay view is shown while the keyboard is
        // up.
        presenter.showReplyInput();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyboardHidden(int height) {
        presenter.resetInput();
        emptyView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onRefresh(RefreshLoadView refreshLoadView) {
        loadComments();
    }

    /**
     * Uses the same message-uuid query as loadComments, but asks the view model for the next page
     * and reports through the same observer.
     */
    @Override
    public void onLoadMore(RefreshLoadView refreshLoadView) {
        CommentQuery query = new CommentQuery();
        query.setMsgUuid(feedId);
        getViewModel(FeedInteractiveCommentViewModel.class).loadMoreComments(query).getResult().observe(this, notifyRefreshListeners());
    }

    @Override
    public void onData(ListData<AComment> data) {

        // Finds the highlighted comment by a linear search on comment id. Example: ids [a, b, c]
        // with highlight b gives position 1, and a missing id gives -1.
        List<AComment> comments = data.getItemsOrEmpty();
        this.comments = comments;
        final int position;
        if (this.highlightCommentId != null) {
            final String id = this.highlightCommentId;
            this.highlightCommentId = null;
            if (comments != null && !comments.isEmpty()) {
                boolean find = false;
                int i = 0;
                for (AComment comment : comments) {
                    if (id.equals(comment.getCommentId())) {
                        find = true;
                        break;
                    }

                    ++i;
                }

                if (find) {
                    position = i;
                } else {
                    position = -1;
                }
            } else {
                position = -1;
            }
        } else {
            position = -1;
        }

        // The list is shown first, so the adapter holds the new rows before the click is
        // scheduled.
        showComments(comments, false);

        if (position >= 0) {
            // Header views come before the comments in the list, so their count is added. With 1
            // header and position 1 the target child is 2.
            final int target = position + recyclerView.getHeadersTotalCount();
            // Posted so the click runs after layout. getChildAt counts only attached child views,
            // so the click happens only when the target is among them.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.getChildCount() > target) {
                        View itemView = recyclerView.getChildAt(target);
                        itemView.performClick();
                    }
                }
            });
        }
    }

    @Override
    public void onResource(Resource<ListData<AComment>> resource) {
        // Redisplays the held list only while it is null or empty, with loading=false, so the
        // empty view can appear once the first load has passed.
        if (comments == null || comments.isEmpty()) {
            showComments(comments, false);
        }
    }

    /**
     * One observer is shared by refresh and load-more. It is built lazily around the current
     * refreshLayout.
     */
    private Observer<Resource<ListData<AComment>>> liveData;

    protected Observer<Resource<ListData<AComment>>> notifyRefreshListeners() {
        if (liveData == null) {
            liveData = new ListLoadObserver<>(refreshLayout, this);
        }

        return liveData;
    }

    @Override
    public void onDestroyView() {
        // Releases the controller and drops the adapter and observer, so a recreated view builds
        // new ones bound to its new recyclerView and refreshLayout.
        super.onDestroyView();
        if (presenter != null) {
            presenter.clear();
        }
        adapter = null;
        liveData = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached list survives view recreation and is dropped only when the fragment itself is
        // destroyed.
        comments = null;
    }
}
