/*
 * Drives the comment list of one feed: it binds each comment row, sends taps on rows, names and
 * sub-comments to a single reply input in the footer bar, and offers copy and delete on long
 * press. The reply target is a comment id, a parent id, or the feed id by default, all held in
 * fields. Whenever the target changes, the footer text is saved under the old target in a draft
 * map and the new target's draft is loaded. Sending and deleting go through FeedViewModel, and
 * their observers dismiss the host's progress indicator. Choosing a reply scrolls the list so the
 * tapped content ends at the list's bottom edge, and collapsing long text is balanced by a scroll.
 * bindFooter and setRecyclerView should run first, since the scroll and send paths use footerBar
 * and recyclerView without null checks.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.CommentBean;
import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.GroupRepository;
import com.lorrevia.cxiao.model.IdGenerator;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.text.FeedTextProviders;
import com.lorrevia.cxiao.ui.view.ActionSheet;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.ExpandTextLayout;
import com.lorrevia.cxiao.ui.view.ExpandTextView;
import com.lorrevia.cxiao.ui.view.ImFooterBar;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.view.feed.CommentPrecisLayout;
import com.lorrevia.cxiao.ui.view.span.ContentSpanParser;
import com.lorrevia.cxiao.ui.view.span.TagClickableSpan;
import com.lorrevia.cxiao.ui.viewmodel.FeedViewModel;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StorageUtil;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click, long-click, span, expand-toggle and action-sheet listener for every comment
 * row and sub-comment list that getViewHolder wires up.
 */
public final class CommentController implements View.OnClickListener, ActionSheet.ItemClickListener,
    ExpandTextLayout.ToggleListener, TagClickableSpan.OnSpanClickListener,
    CommentPrecisLayout.CommentItemClickListener<AComment>,
    CommentPrecisLayout.CommentItemLongClickListener<AComment> {

    /**
     * Used for toasts, progress, view models, starting activities, and as the lifecycle owner of
     * the send and delete observers.
     */
    private BaseFragment host;
    private final Context context;
    /**
     * Read once at construction and compared with each comment's author to decide whether the
     * delete item is offered.
     */
    private final String currentUserId;
    /**
     * When null, delete is offered only on the current user's own comments.
     */
    private GroupRepository.GroupFilter permissionChecker;

    private CXRecyclerView recyclerView;
    private Logger logger;

    // config
    private int verticalGap;

    // input elements
    private ImFooterBar footerBar;

    // 草稿, key: CommentId/FeedId
    private HashMap<String, String> drafts = new HashMap<>();

    /**
     * Also serves as the draft key and the default reply target for a top-level comment.
     */
    private String feedId;  // 当前反馈ID
    private String groupNo;
    private String groupType;
    /**
     * Fallback target when replyCommentId is empty; prepareReply and showReplyInput set it to
     * feedId, and resetInput nulls it.
     */
    private String defaultReplyId;
    private String replyCommentId;  // 回复某个评论ID
    /**
     * When non-empty, sendComment posts under this parent and records replyCommentId as the
     * comment replied to; otherwise replyCommentId itself becomes the parent.
     */
    private String replyParentId;

    private AlertDialogView deleteDialog;
    /**
     * Set from the menu just before the confirm dialog opens, and read when OK is pressed, because
     * the dialog is built once and reused.
     */
    private String pendingCommentId;
    private String pendingFeedId;

    private ActionSheet actionSheet;

    /**
     * Posted several times by scrollToComment. While the list still has the height recorded by
     * measureRecyclerHeight, a run does nothing, so a later post can act once the height has
     * changed. Once it scrolls, it cancels the remaining posts.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int nowHeight = recyclerView.getHeight();
            if (recyclerHeight > 0 && nowHeight == recyclerHeight) {
                return;
            }
            recyclerView.removeCallbacks(scrollRunnable);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Puts the row's top at nowHeight - scrollOffset, so the tapped content ends at the
            // list bottom; for example, a height of 900 and an offset of 150 place the row top at
            // 750.
            layoutManager.scrollToPositionWithOffset(scrollPosition, nowHeight - scrollOffset);
        }
    };

    /**
     * Distance from the row's top to the bottom of the tapped content, plus verticalGap for
     * top-level comments.
     */
    private int scrollOffset;
    private int scrollPosition;
    /**
     * Stays 0 until the list is measured at 70% or more of the screen height, and is then fixed.
     */
    private int recyclerHeight;

    private String lastCollapsedId;
    private int lastTop;
    private String lastExpandedId;
    private int expandedHeight;
    /**
     * One shared list handed to every row's content layout; clear() empties it.
     */
    private ArrayList<String> markedExpandedIds;
    private int lastExpandedPosition;

    public CommentController(BaseFragment fragment) {
        this.host = fragment;
        // The context is taken from the fragment at construction time, so the fragment should
        // already be attached.
        this.context = fragment.getContext();
        this.currentUserId = UserSession.getInstance().getUserId();
        initFields();
    }

    private void initFields() {
        logger = CXiaoApp.getInstance().getAppComponent().getLogger();
        // A 4dp gap added below top-level comments when scrolling to them.
        verticalGap = ViewUtil.dpToPx(context, 4.0F);
        markedExpandedIds = new ArrayList<>();
    }

    /**
     * Leaves the send button hidden until showReplyInput runs, and shows the keyboard when the
     * input gains focus.
     */
    public void bindFooter(ImFooterBar footerLayout) {
        footerBar = footerLayout;
        footerBar.getEditText().setHint(R.string.feed_interactive_tab_comment_click_hint);
        footerBar.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ViewUtil.focusAndShowKeyboard(footerBar.getEditText());
                }
            }
        });
        footerBar.getEditText().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewUtil.showSoftKeyboard(footerBar.getEditText());
                // Returning false lets the EditText's default long-press handling run after the
                // keyboard request.
                return false;
            }
        });
        footerBar.getSendButton().setOnClickListener(this);
        footerBar.getSendButton().setVisibility(View.GONE);
    }

    public void setRecyclerView(CXRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setFeedInfo(String feedId, String groupNo, String groupType) {
        this.feedId = feedId;
        this.groupNo = groupNo;
        this.groupType = groupType;
    }

    public void setPermissionChecker(GroupRepository.GroupFilter filter) {
        this.permissionChecker = filter;
    }

    /**
     * Reuses the holder cached on the row. The comment is tagged on the row, avatar and name, so
     * click and expand callbacks can recover it. Parsed content is cached on the item, so parsing
     * happens once per item rather than on each bind. Bind time is logged only when the logger is
     * enabled.
     */
    public void bindComment(AComment item, CXBaseViewHolder holder) {
        long t0 = SystemClock.uptimeMillis();
        CommentViewHolder h = getViewHolder(holder);
        holder.itemView.setTag(R.id.tag_data, item);
        ImageLoader.loadCircleImage(h.avatarView, item.getUserAvatar());
        h.avatarView.setTag(R.id.tag_data, item);
        h.nameView.setText(StringUtil.orEmpty(item.getUserName()));
        h.nameView.setTag(R.id.tag_data, item);
        Date displayDate = item.getDisplayTimeObj();
        if (displayDate != null) {
            h.timeView.setText(DateFormatter.formatRelativeTime(displayDate.getTime()));
        } else {
            h.timeView.setText("");
        }
        CharSequence content = item.getContent();
        if (content != null && content.length() > 0) {
            CharSequence parsed = item.getParsedContent();
            if (parsed == null) {
                parsed = ContentSpanParser.parse(context, content);
                item.setParsedContent(parsed);
            }
            h.contentLayout.setVisibility(View.VISIBLE);
            // Falls back to the raw content if the parser returned null.
            h.contentLayout.setExpandableText(item.getCommentId(), parsed != null ? parsed : content);
        } else {
            h.contentLayout.setVisibility(View.GONE);
        }
        List<AComment> subList = item.getSubCommentList();
        // The sub-comment list is bound on every call, even when subList is null or empty.
        h.subCommentList.bindItems(null, subList, new FeedTextProviders.CommentTextProvider(), 100);
        if (logger.isEnabled()) {
            logger.debug("CommentViewController", String.format("setData cost %dms", SystemClock.uptimeMillis() - t0));
        }
    }

    /**
     * Sets up the reply target, then scrolls to the row's content. If the row was never bound, so
     * no holder is cached, no scroll happens.
     */
    public void replyToComment(AComment comment, View itemView) {
        if (comment == null) {
            return;
        }
        prepareReply(comment, itemView);
        CommentViewHolder h = (CommentViewHolder) itemView.getTag(R.id.tag_holder);
        if (h == null) {
            return;
        }
        scrollToComment(h.contentLayout, itemView, recyclerView.getChildAdapterPosition(itemView), false);
    }

    /**
     * Empty text removes the entry, so no blank drafts build up.
     */
    private void saveDraft(String id) {
        String draft = footerBar.getEditText().getText().toString();
        if (draft.length() < 1) {
            drafts.remove(id);
        } else {
            drafts.put(id, draft);
        }
    }

    /**
     * Puts the cursor at the end of a restored draft, and clears the input when the target has no
     * draft.
     */
    private void restoreDraft(String id) {
        String draft = drafts.get(id);
        if (draft != null) {
            footerBar.getEditText().setText(draft);
            footerBar.getEditText().setSelection(draft.length());
        } else {
            footerBar.getEditText().setText("");
        }
    }

    /**
     * Example: replyCommentId "c1" gives "c1"; a null or empty replyCommentId gives
     * defaultReplyId.
     */
    private String getReplyTargetId() {
        return !StringUtil.isEmpty(replyCommentId) ? replyCommentId : defaultReplyId;
    }

    /**
     * The keyboard is requested even when the target is unchanged. In that case the input keeps
     * its text and hint, and only a real change of target swaps drafts and sets a hint naming the
     * replied user.
     */
    private void prepareReply(AComment comment, View view) {
        if (footerBar == null) {
            return;
        }
        EditText input = footerBar.getEditText();
        String oldTarget = getReplyTargetId();
        // defaultReplyId is set before newTarget is read, so a comment with an empty id falls back
        // to the feed as its target.
        defaultReplyId = feedId;
        replyCommentId = comment.getCommentId();
        replyParentId = comment.getParentId();
        String newTarget = getReplyTargetId();
        ViewUtil.showSoftKeyboard(input);
        if (StringUtil.equals(oldTarget, newTarget)) {
            return;
        }
        // oldTarget is null only when no reply or feed target had been set; nothing is saved then.
        if (oldTarget != null) {
            saveDraft(oldTarget);
        }
        restoreDraft(newTarget);
        String name = StringUtil.orEmpty(comment.getUserName());
        String hint = context.getString(R.string.feed_interactive_tab_comment_reply_hint, name);
        input.setHint(hint);
    }

    protected ActionSheet getActionSheet() {
        if (actionSheet == null) {
            actionSheet = ActionSheet.create(host);
            actionSheet.setItemClickListener(this);
        }
        return actionSheet;
    }

    /**
     * Items are rebuilt on every call: copy (style 2) appears when there is content. Delete (style
     * 1) appears for the user's own comments, or for others' when permissionChecker.containsMember
     * returns true. Returns true only if the sheet was shown. If nothing was added and the sheet
     * was never created, actionSheet stays null and false is returned.
     */
    public boolean showCommentMenu(AComment comment) {
        if (comment == null) {
            return false;
        }
        if (actionSheet != null) {
            actionSheet.clearItems();
        }
        // copy
        if (!StringUtil.isEmpty(comment.getContent())) {
            getActionSheet().addItem(context.getString(R.string.copy), 2, comment);
        }
        // delete
        if (!StringUtil.equals(comment.getUserId(), currentUserId)) {
            if (permissionChecker != null) {
                if (permissionChecker.containsMember(groupNo, groupType)) {
                    getActionSheet().addItem(context.getString(R.string.feed_delete_comment), 1, comment);
                }
            }
        } else {
            getActionSheet().addItem(context.getString(R.string.feed_delete_comment), 1, comment);
        }
        if (actionSheet != null) {
            if (actionSheet.getItemCount() > 0) {
                actionSheet.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the item style that showCommentMenu assigned. Delete only stores the ids and
     * opens the confirm dialog, and the actual request runs from its OK button. Always returns
     * true.
     */
    @Override
    public boolean onItemClick4(ActionSheet actionSheet, int index, ActionSheet.Item item) {
        switch (item.getStyle()) {
            case 1: { // delete comment
                AComment comment = (AComment) item.getData();
                if (comment == null) {
                    break;
                }
                String id = comment.getCommentId();
                // Uses the comment's own feed id, which hides the field of the same name.
                String feedId = comment.getFeedId();
                if (StringUtil.isEmpty(id) || StringUtil.isEmpty(feedId)) {
                    break;
                }
                pendingCommentId = id;
                pendingFeedId = feedId;
                showDeleteConfirm();
                break;
            }
            case 2: { // copy
                AComment comment = (AComment) item.getData();
                if (comment == null) {
                    break;
                }
                String content = comment.getContent();
                if (StringUtil.isEmpty(content)) {
                    break;
                }
                StorageUtil.copyToClipboard(context, (CharSequence) content);
                host.showShortToast(R.string.copied);
                break;
            }
        }
        return true;
    }

    /**
     * userTo picks the reply-to user instead of the author; nothing opens when that member is
     * null.
     */
    public void openUserProfile(View view, AComment comment, boolean userTo) {
        AGroupMember member = !userTo ? comment.getUserInfo() : comment.getReplyToUserInfo();
        if (member == null) {
            return;
        }
        Intent intent = OtherPersonInfoFragment.newIntent(context, member.getGroupNo(), member);
        startIntent(intent);
    }

    /**
     * Send trims the text and rejects blank input with a toast. The avatar and name open the
     * author's profile using the comment tagged in bindComment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send) {
            String text = footerBar.getEditText().getText().toString().trim();
            if (text.length() < 1) {
                host.showShortToast(R.string.feed_interactive_tab_comment_err_empty_content);
                return;
            }
            host.showProgress(R.string.submitting_data, false);
            sendComment(text);
        } else if (id == R.id.avatar) {
            openUserProfile(v, (AComment) v.getTag(R.id.tag_data), false);
        } else if (id == R.id.name) {
            openUserProfile(v, (AComment) v.getTag(R.id.tag_data), false);
        }
    }

    /**
     * Parent rules, for example: replyParentId "p1" and replyCommentId "c2" give parent p1 and
     * reply-to c2. An empty replyParentId with "c1" gives parent c1. Both empty leave the parent
     * null, which is a top-level comment. Each send gets a fresh UUID remark.
     */
    public void sendComment(String text) {
        CommentBean bean = new CommentBean();
        bean.setContent(text);
        bean.setFeedId(feedId);
        if (!StringUtil.isEmpty(replyParentId)) {
            bean.setParentId(replyParentId);
            bean.setReplyToCommentId(replyCommentId);
        } else {
            bean.setParentId(replyCommentId);
        }
        bean.setRemark(IdGenerator.newUuid());
        FeedViewModel model = host.getViewModel(FeedViewModel.class);
        model.addComment(bean).getResult().observe(host, new CXResponseObserver<Boolean>() {
            @Override
            public void onData(Boolean result) {
                // The input is cleared only after a true result; drafts are not touched here.
                if (result == null || !result) {
                    return;
                }
                host.dismissProgress();
                host.showShortToast(R.string.action_succeed);
                footerBar.getEditText().setText("");
            }

            @Override
            public void handleError(Resource resource) {
                super.handleError(resource);
                host.dismissProgress();
            }
        });
    }

    /**
     * A sub-comment was tapped; the list's tag is the row view set in getViewHolder. The scroll
     * measures from the touched sub view and adds no extra gap.
     */
    @Override
    public void onItemClick(CommentPrecisLayout parent, Object data, AComment item, View subViewTouched) {
        if (item == null) {
            return;
        }
        prepareReply(item, subViewTouched);
        View itemView = (View) parent.getTag();
        scrollToComment(subViewTouched, itemView, recyclerView.getChildAdapterPosition(itemView), true);
    }

    @Override
    public boolean onItemLongClick(CommentPrecisLayout parent, Object data, AComment item, View subViewTouched) {
        return showCommentMenu(item);
    }

    /**
     * The progress indicator is dismissed on both data and error; the list itself is not updated
     * here.
     */
    private void deleteComment(String commentId, String feedId) {
        host.showProgress(R.string.submitting_data, false);
        FeedViewModel model = host.getViewModel(FeedViewModel.class);
        model.deleteComment(commentId, feedId).getResult().observe(host, new CXResponseObserver<Boolean>() {
            @Override
            public void onData(Boolean result) {
                host.dismissProgress();
            }

            @Override
            public void handleError(Resource resource) {
                super.handleError(resource);
                host.dismissProgress();
            }
        });
    }

    /**
     * The dialog is created once. OK reads the pending ids when clicked, so the most recent menu
     * choice is the one deleted. Cancel has no listener.
     */
    private void showDeleteConfirm() {
        if (deleteDialog == null) {
            deleteDialog = ViewUtil.createAlertDialog(context);
            deleteDialog.setTitle2(R.string.feed_delete_comment_confirm);
            deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(pendingCommentId, pendingFeedId);
                    }
                });
            deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(R.string.cancel), null);
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    /**
     * With no comment target set, switches to a top-level comment on the feed: feed hint, feed
     * draft, and feedId as the default target. Showing the send button is posted to a later pass
     * of the UI thread.
     */
    public void showReplyInput() {
        if (footerBar == null) {
            return;
        }
        if (StringUtil.isEmpty(replyCommentId) && StringUtil.isEmpty(replyParentId)) {
            footerBar.getEditText().setHint(R.string.feed_interactive_tab_comment_hint);
            restoreDraft(feedId);
            defaultReplyId = feedId;
        }
        footerBar.post(new Runnable() {
            @Override
            public void run() {
                footerBar.getSendButton().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Saves the current text as a draft under the current target before clearing every target and
     * the input, then hides the send button on a later pass.
     */
    public void resetInput() {
        if (footerBar == null) {
            return;
        }
        String oldTarget = getReplyTargetId();
        if (oldTarget != null) {
            saveDraft(oldTarget);
        }
        defaultReplyId = null;
        replyCommentId = null;
        replyParentId = null;
        footerBar.getEditText().setText("");
        footerBar.getEditText().setHint(R.string.feed_interactive_tab_comment_click_hint);
        footerBar.requestFocusFromTouch();
        footerBar.post(new Runnable() {
            @Override
            public void run() {
                footerBar.getSendButton().setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sums tops up the view tree to get the distance from the row's top to the content's bottom.
     * For example, content at top 20 with height 60, inside a child at top 100 of the row, gives
     * 180. If the walk never reaches itemView, no scroll happens. Earlier posts are cancelled. The
     * first run is at 100ms, with retries at 200, 300 and 400ms once recyclerHeight is known.
     */
    private void scrollToComment(View content, View itemView, int position, boolean isSubComment) {
        int offset = 0;
        if (itemView != content) {
            offset = content.getTop() + content.getHeight();
            // sum the tops of the ancestors up to the item view
            for (;;) {
                View parentView = (View) content.getParent();
                content = parentView;
                if (parentView != null) {
                    if (parentView != itemView) {
                        offset += parentView.getTop();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (content == null) {
                return;
            }
        } else {
            offset += content.getHeight();
        }
        recyclerView.removeCallbacks(scrollRunnable);
        scrollOffset = offset + (!isSubComment ? verticalGap : 0);
        scrollPosition = position;
        measureRecyclerHeight();
        recyclerView.postDelayed(scrollRunnable, 100);
        if (recyclerHeight > 0) {
            // fallback
            recyclerView.postDelayed(scrollRunnable, 200);
            recyclerView.postDelayed(scrollRunnable, 300);
            recyclerView.postDelayed(scrollRunnable, 400);
        }
    }

    /**
     * Records the height once. For example, with a 2000px screen the threshold is 1400, so 1500 is
     * stored, while 1200 is ignored and checked again on the next call.
     */
    private void measureRecyclerHeight() {
        if (recyclerHeight > 0) {
            return;
        }
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int nowHeight = recyclerView.getHeight();
        if (nowHeight >= (screenHeight * 7 / 10)) {
            recyclerHeight = nowHeight;
        }
    }

    @Override
    public boolean onTextLongClick(ExpandTextLayout layout, ExpandTextView tv, String id) {
        return false;
    }

    /**
     * On expand, stores the comment id and the text view's height at that moment. On collapse, if
     * the same row's top is above the list (lastTop < 0), scrolls the first visible position by
     * lastTop plus the height difference. For example, stored 120, now 480 and top -300 give an
     * offset of 60. lastTop is then reset so onExpandToggled skips. Otherwise the row's position
     * is kept for onExpandToggled.
     */
    @Override
    public void onExpandToggling(ExpandTextLayout layout, ExpandTextView tv, View toggleView, boolean willExpand) {
        if (willExpand) {
            View host = (View) layout.getTag();
            if (host == null) {
                return;
            }
            AComment item = (AComment) host.getTag(R.id.tag_data);
            if (item == null) {
                return;
            }
            lastExpandedId = item.getCommentId();
            expandedHeight = tv.getMeasuredHeight();
            return;
        }
        View host = (View) layout.getTag();
        if (host == null) {
            return;
        }
        AComment item = (AComment) host.getTag(R.id.tag_data);
        if (item == null) {
            return;
        }
        lastCollapsedId = item.getCommentId();
        lastTop = host.getTop();
        // handle the case where expanded item is on screen top
        if (StringUtil.equals(lastCollapsedId, lastExpandedId) && expandedHeight > 0 && lastTop < 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View firstView = recyclerView.getChildAt(0);
            int firstPosition = recyclerView.getChildAdapterPosition(firstView);
            layoutManager.scrollToPositionWithOffset(firstPosition, lastTop + (tv.getMeasuredHeight() - expandedHeight));
            lastTop = 0;
        } else {
            lastExpandedPosition = recyclerView.getChildAdapterPosition(host);
        }
    }

    /**
     * After a collapse whose row top was still negative, brings that row's position to the top of
     * the list.
     */
    @Override
    public void onExpandToggled(ExpandTextLayout layout, ExpandTextView tv, View toggleView, boolean isExpand) {
        if (isExpand) {
            return;
        }
        if (lastTop >= 0 || lastCollapsedId == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(lastExpandedPosition, 0);
    }

    /**
     * Cancels pending input on the span's view and on its parent when clickable. A span whose text
     * equals "ToName", the tag given in getViewHolder, opens the reply-to user; any other span
     * opens the author.
     */
    @Override
    public void onSpanClick(Object data, View view, TagClickableSpan clickableSpan) {
        ViewUtil.cancelPendingInputs(view);
        ViewGroup grandview = (ViewGroup) view.getParent();
        if (grandview.isClickable()) {
            ViewUtil.cancelPendingInputs(grandview);
        }
        boolean replyTo = "ToName".equals(clickableSpan.getText());
        openUserProfile(view, (AComment) data, replyTo);
    }

    private void startIntent(Intent i) {
        host.startActivity(i);
    }

    /**
     * After this, prepareReply, showReplyInput and resetInput return early because footerBar is
     * null.
     */
    public void clear() {
        drafts.clear();
        footerBar = null;
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            deleteDialog = null;
        }
        if (markedExpandedIds != null) {
            markedExpandedIds.clear();
        }
    }

    /**
     * Caches the holder on the row view, so findViews and listener wiring run once per view. The
     * content layout and the sub-comment list are tagged with the row view, which the expand and
     * sub-item callbacks read back.
     */
    public CommentViewHolder getViewHolder(CXBaseViewHolder holder) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder.itemView.getTag(R.id.tag_holder);
        if (viewHolder == null) {
            viewHolder = new CommentViewHolder();
            holder.itemView.setTag(R.id.tag_holder, viewHolder);

            viewHolder.avatarView = (ImageView) holder.getView(R.id.avatar);
            viewHolder.avatarView.setOnClickListener(this);

            viewHolder.nameView = (TextView) holder.getView(R.id.name);
            viewHolder.nameView.setOnClickListener(this);

            viewHolder.timeView = (TextView) holder.getView(R.id.time);
            viewHolder.contentLayout = (ExpandTextLayout) holder.getView(R.id.content_expand_layout);
            // Comment text collapses beyond 6 lines.
            viewHolder.contentLayout.setCollapseLines(6);
            viewHolder.contentLayout.setTag(holder.itemView);
            viewHolder.contentLayout.setMarkExpandedTextIds(markedExpandedIds);
            viewHolder.contentLayout.setCallback(this);
            viewHolder.subCommentList = (CommentPrecisLayout) holder.getView(R.id.sub_comment_list);
            // API 21 and newer get a different item background from older versions.
            if (Build.VERSION.SDK_INT >= 21) {
                viewHolder.subCommentList.setItemBackground(R.drawable.bg_comment_list_item_sub_comment_list_item);
            } else {
                viewHolder.subCommentList.setItemBackground(R.drawable.bg_item_transparent);
            }
            viewHolder.subCommentList.setOnItemClickListener(this);
            viewHolder.subCommentList.setOnItemLongClickListener(this);
            viewHolder.subCommentList.setTag(holder.itemView);
            viewHolder.subCommentList.setOnNameClickListener(this);
            viewHolder.subCommentList.setTagForNameSpan("Name");
            viewHolder.subCommentList.setTagForToNameSpan("ToName");
        }
        return viewHolder;
    }

    public class CommentViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView timeView;
        public ExpandTextLayout contentLayout;
        public CommentPrecisLayout subCommentList;
    }
}
