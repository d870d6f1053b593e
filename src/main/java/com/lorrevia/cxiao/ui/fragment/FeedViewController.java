/*
 * Fills feed rows in a recycler list from AFeed objects and turns taps on those rows into screen
 * launches, action sheets and FeedViewModel calls. getViewHolder looks up each row's child views
 * once and caches them in a FeedViewHolder on the row's tag; it also wires the layouts that report
 * back to this controller. bindFeed then fills those views for one feed and tags each clickable
 * view with that feed. The single FeedClickListener reads the feed back from the tag and
 * dispatches on the view id. The options, copy, leave, work-order and approval sheets are created
 * lazily, refilled before each show, and all report to onItemClick4, which tells them apart by
 * object identity. Expand and collapse callbacks share a few scroll fields so that collapsing a
 * tall text keeps the row in view; release resets the sheets and drops the delete dialog.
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
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.bean.base.AMessageUser;
import com.lorrevia.cxiao.model.GroupRepository;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.model.entity.AppraiseCategory;
import com.lorrevia.cxiao.model.entity.MediaRemark;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.ActionSheet;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.ui.view.ApproverTextView;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.CertificateParentSizeLayout;
import com.lorrevia.cxiao.ui.view.DecorationLayout;
import com.lorrevia.cxiao.ui.view.ExpandTextLayout;
import com.lorrevia.cxiao.ui.view.ExpandTextView;
import com.lorrevia.cxiao.ui.view.ImagesView;
import com.lorrevia.cxiao.ui.view.NineLayout;
import com.lorrevia.cxiao.ui.view.VideoParentSizeFrameLayout;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.view.feed.CommentPrecisLayout;
import com.lorrevia.cxiao.ui.view.feed.FavorPrecisLayout;
import com.lorrevia.cxiao.ui.view.span.ContentSpanParser;
import com.lorrevia.cxiao.ui.view.span.ParsingSpan;
import com.lorrevia.cxiao.ui.view.span.TagClickableSpan;
import com.lorrevia.cxiao.ui.viewmodel.FeedViewModel;
import com.lorrevia.cxiao.util.ClickableMovementMethod;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StorageUtil;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.UrlUtil;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Feed信息数据显示的控制器
 *
 * 1. 内置了对动态点赞按钮的响应函数toggleFavor()
 * 2. 内置了对点击动态评论按钮时查看动态详情的响应函数openCommentEditor()
 * 3. 内置了对打开动态操作菜单的响应函数showOptionsMenu()
 * 4，支持在事件委托中处理一个View内的不同响应区域
 * 5. 内置了对点赞用户名字的响应函数: openFavorMember()
 * 6. 内置了对评论用户名字的响应函数: openCommentMember()
 * 7. 内置了对动态所属应用来源的响应函数openFeedSource()
 */
public class FeedViewController
        implements ActionSheet.ItemClickListener, ExpandTextLayout.ToggleListener, NineLayout.OnMoreClickListener,
        TagClickableSpan.OnSpanClickListener,
        CommentPrecisLayout.CommentItemClickListener<AComment> {

    /**
     * Taken from fragment.requireContext() at construction and used for resources, strings and
     * every Intent this controller builds.
     */
    private final Context context;
    /**
     * Host fragment that supplies view models, progress and toast display, and startActivity. The
     * delete confirmation also checks it for DeleteInterceptor.
     */
    private final BaseFragment fragment;

    /**
     * One listener instance shared by every bound view in every row. It carries no per-row state
     * and reads the feed from the clicked view's tag_data.
     */
    private FeedClickListener clickListener;

    /**
     * Optional. While it is null, onExpandToggling and onExpandToggled skip their scroll
     * correction. The cast in those methods requires a LinearLayoutManager.
     */
    private CXRecyclerView recyclerView;

    /**
     * Feed id of the row whose text is collapsing. It is set in onExpandToggling and checked in
     * onExpandToggled.
     */
    private String currentFeedId;
    /**
     * Row top, in list pixels, when collapse starts. A negative value means the row's top is
     * scrolled above the list. It is reset to 0 once onExpandToggling has corrected the scroll,
     * which stops onExpandToggled from scrolling again.
     */
    private int feedTop;
    /**
     * Adapter position of the collapsing row. onExpandToggled scrolls to it when no earlier
     * correction was made.
     */
    private int feedPosition;
    /**
     * Measured text height recorded when a text starts expanding. Collapse uses it to work out how
     * far the row shrinks.
     */
    private int expandedHeight;
    /**
     * Id of the feed whose text expanded most recently. Only a collapse of this same feed uses
     * expandedHeight.
     */
    private String expandedFeedId;


    /**
     * Per-feed options sheet: topping items use style 3 and the delete item uses style 1.
     */
    private ActionSheet optionsSheet;
    /**
     * Sheet with a single copy item, created once. What it copies comes from copyText.
     */
    private ActionSheet copySheet;

    /**
     * Built on first use and kept for reuse. release dismisses it and sets it to null, so the next
     * delete builds a new one.
     */
    private AlertDialogView deleteDialog;

    /**
     * Work-order and approval sheets both end in FeedViewModel.handleApproval. The leave sheet
     * ends in handleLeave.
     */
    private ActionSheet workOrderSheet;
    private ActionSheet approvalSheet;
    private ActionSheet leaveSheet;

    /**
     * Written by the options sheet's delete item just before the confirm dialog opens. The
     * dialog's listener is created once, so it reads this field at click time instead of capturing
     * an id.
     */
    private String pendingFeedId;
    /**
     * Raw text chosen by the last long press. The copy sheet's only item puts it on the clipboard.
     */
    private String copyText;


    /**
     * Name colour for feeds whose user type is "2" or whose group role is "1". linkTextColor is
     * used for every other name.
     */
    private int primaryColor;
    private int linkTextColor;

    /**
     * Both providers are passed to the favor and comment summary layouts on every bind.
     */
    private FavorPrecisLayout.NameProvider<AFavor> favorClickListener;
    private CommentPrecisLayout.CommentTextProvider<AComment> commentClickListener;

    /**
     * containsMember(groupNo, schoolId) decides admin rights for topping and deleting. While it is
     * null, no user is treated as admin.
     */
    private GroupRepository.GroupFilter groupChecker;

    /**
     * Used only for the bind-duration log at the end of bindFeed, and only when enabled.
     */
    private Logger logger;

    /**
     * Read from UserSession once at construction. Later session changes are not picked up by this
     * controller.
     */
    private String currentUserId;
    /**
     * Sent as the userType query parameter by buildWebUrl.
     */
    private String currentUserRole;

    /**
     * Captured once. bindFeed uses the smaller of the two to size the decoration layout.
     */
    private int screenWidth;
    private int screenHeight;

    // 已经展开的文本View的Feed Id
    private ArrayList<String> expandedTextIds;

    /**
     * 构造函数
     * @param fragment
     * @param favorClickListener 外部对点赞用户名字点击时的响应函数
     * @param commentClickListener 外部对评论用户名字点击时的响应函数
     */
    public FeedViewController(BaseFragment fragment,
                              FavorPrecisLayout.NameProvider<AFavor> favorClickListener,
                              CommentPrecisLayout.CommentTextProvider<AComment> commentClickListener) {
        // Fields are assigned before initState runs, because initState reads context.
        this.fragment = fragment;
        // requireContext throws if the fragment is not attached, so the controller must be built
        // while it is attached.
        this.context = fragment.requireContext();
        this.favorClickListener = favorClickListener;
        this.commentClickListener = commentClickListener;

        this.currentUserId = UserSession.getInstance().getUserId();
        this.currentUserRole = UserSession.getInstance().getUserType();
        this.screenWidth = this.fragment.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.fragment.getResources().getDisplayMetrics().heightPixels;

        // Must finish before the first getViewHolder call, which hands clickListener and
        // expandedTextIds to the row views.
        initState();
    }

    /**
     * Creates the shared click listener, resolves the two name colours, gets the logger from the
     * app component, and starts the empty list of expanded text ids. getViewHolder passes that
     * same list to every row's content layout, so all rows share it until release clears it.
     */
    private void initState() {
        clickListener = new FeedClickListener();
        primaryColor = context.getResources().getColor(R.color.color_primary);
        linkTextColor = context.getResources().getColor(R.color.link_text_color);
        logger = CXiaoApp.getInstance().getAppComponent().getLogger();
        expandedTextIds = new ArrayList<>();
    }

    /**
     * Enables the collapse scroll correction in onExpandToggling and onExpandToggled. The list
     * must use a LinearLayoutManager because both methods cast to it.
     */
    public void setRecyclerView(CXRecyclerView rv) {
        this.recyclerView = rv;
    }

    /**
     * Without a checker, isOperable and showOptionsMenu treat nobody as an admin, so only the
     * user's own feeds get the options menu.
     */
    public void setGroupChecker(GroupRepository.GroupFilter groupChecker) {
        this.groupChecker = groupChecker;
    }


    /**
     * 显示（绑定）一条动态数据
     * @param feed
     * @param holder
     */
    public void bindFeed(AFeed feed, CXBaseViewHolder holder) {
        // Start time for the bind-cost log written at the end of this method.
        final long T0 = SystemClock.uptimeMillis();

        // Returns the cached holder, or creates and wires it on this row's first bind.
        FeedViewHolder vh = getViewHolder(holder);

        // 自身数据保存到Tag，方便事件响应时获取
        holder.itemView.setTag(R.id.tag_data, feed);

        final String groupNo = feed.getGroupNo();
        final String schoolId = feed.getSchoolId();

        // An empty type or "1002" shows the poster's avatar; any other type shows the app logo.
        // For example, a "1005" feed loads getAppLogo().
        final String icon = StringUtil.isEmpty(feed.getType())
                || "1002".equals(feed.getType())
                ? feed.getUserAvatar() : feed.getAppLogo();

        // Both branches set the margin explicitly because rows are recycled; a value left over
        // from another feed type would otherwise remain.
        if ("1005".equals(feed.getType())
                || "1008".equals(feed.getType())
                || "1012".equals(feed.getType())) {
            ((MarginLayoutParams) vh.appName.getLayoutParams()).leftMargin = 0;
        } else {
            ((MarginLayoutParams) vh.appName.getLayoutParams()).leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_12);
        }

        // 动态内容部分的默认折叠行数
        vh.contentLayout.setCollapseLines(6);

        String viewDetailUrl = feed.getViewDetailUrl();
        // The type list here matches the explicit branches in openDetailPage; any other type needs
        // a non-empty detail URL. For "1011", bindCertificate later overrides this visibility.
        if ("1008".equals(feed.getType())
                || "1005".equals(feed.getType())
                || "1011".equals(feed.getType())
                || "1012".equals(feed.getType())
                || !StringUtil.isEmpty(viewDetailUrl)) {
            bindClickListener(vh.viewDetail, feed);
            vh.viewDetail.setVisibility(View.VISIBLE);

        } else {
            // Hidden rows keep their old tag and listener, but a hidden view cannot be tapped.
            vh.viewDetail.setVisibility(View.GONE);
        }

        //设置用户头像
        ImageLoader.loadCircleImage(vh.avatar, icon);
        // Avatar taps go to openFeedSource through the shared listener.
        bindClickListener(vh.avatar, feed);

        // 设置用户名字。点击事件见clickListener
        vh.name.setText(StringUtil.orEmpty(feed.getUserName()));
        // Either condition alone is enough; for example, user type "2" gets primaryColor whatever
        // the group role is.
        if ("2".equals(feed.getUserType()) ||
                "1".equals(feed.getUserRoleInGroup())) {
            vh.name.setTextColor(primaryColor);
        } else {
            vh.name.setTextColor(linkTextColor);
        }

        // Name taps go to openGroupMember.
        bindClickListener(vh.name, feed);

        // 设置应用名称
        String appName = null;
        // "1002" feeds never show an app name. For other types, a non-empty category is appended,
        // so app "A" with category "B" becomes "A-B".
        if (!"1002".equals(feed.getType())) {
            appName = feed.getAppName();

            String categoryName = feed.getCategoryName();
            if (!StringUtil.isEmpty(categoryName)) {
                appName = String.format("%s-%s", appName, categoryName);
            }
        }
        if (!StringUtil.isEmpty(appName)) {
            vh.appName.setVisibility(View.VISIBLE);

            // Types other than these three wrap the name in the feed_app_name_fmt string; these
            // three show it unwrapped.
            if (!("1008".equals(feed.getType())
                    || "1005".equals(feed.getType())
                    || "1012".equals(feed.getType()))) {
                appName = context.getString(R.string.feed_app_name_fmt, appName);
            }

            vh.appName.setText(appName);

        } else {
            vh.appName.setVisibility(View.GONE);
        }

        // 设置发表时间
        Date date = feed.getDisplayTimeObj();
        // A missing date clears the text so a recycled row does not show another feed's time.
        if (date != null) {
            vh.time.setText(DateFormatter.formatRelativeTime(date.getTime()));
        } else {
            vh.time.setText("");
        }

        // 设置群组信息
        vh.groupName.setText(StringUtil.orEmpty(feed.getGroupName()));
        // Group name taps open the school, class or group info screen, chosen by the group's type.
        bindClickListener(vh.groupName, feed);

        // 如果有标题先填充标题
        String title = feed.getTitle();
        // Both null and empty titles hide the view.
        if (title != null && title.length() > 0) {
            vh.title.setVisibility(View.VISIBLE);
            vh.title.setText(title);

        } else {
            vh.title.setVisibility(View.GONE);
        }

        // Whitespace-only content counts as empty and hides the expandable layout.
        String content = feed.getContent() != null ? feed.getContent().trim() : null;
        if (content != null && content.length() > 0) {
            // The parsed spans are cached on the feed, so parsing happens on the first bind only.
            // Later binds of the same feed object reuse the cached value.
            CharSequence parsedContent = feed.getParsedContent();
            // ParsingSpan gets this controller as its span listener, so tappable names in the
            // content come back through onSpanClick.
            if(parsedContent == null){
                //先使用ParsingSpan解析标签之间的数据，再做二次解析
                parsedContent = ContentSpanParser.parse(App.getContext(), ParsingSpan.parseText(content, vh.contentLayout.getTextView(), this, "EvaluationName"));
                feed.setParsedContent(parsedContent);
            }
            vh.contentLayout.setVisibility(View.VISIBLE);
            // The fallback to the plain content applies only if the parser returns null.
            vh.contentLayout.setExpandableText(feed.getFeedId(), parsedContent != null ? parsedContent : content);
            // Copying uses the trimmed raw text rather than the spans; onTextLongClick passes it
            // to showCopyMenu.
            vh.contentLayout.setCopyText(content);
        } else {
            vh.contentLayout.setVisibility(View.GONE);
        }

        // 设置图片选框控件
        List<AMedia> images =
                "1013".equals(feed.getType())
                || "1014".equals(feed.getType())
                ? null : feed.getMediaList();
        vh.images.setMediaList(images);

        // Text shown below the images, parsed and cached like the main content.
        String content2 = feed.getBeLowContent();
        MarginLayoutParams lp = (MarginLayoutParams) vh.afterContent.getLayoutParams();
        if (!StringUtil.isEmpty(content2)) {

            CharSequence parseContent = feed.getParsedAfterContent();
            if (parseContent == null) {
                parseContent = ContentSpanParser.parse(App.getContext(), ParsingSpan.parseText(content2, vh.afterContent, this,
                        "EvaluationName"));
                feed.setParsedAfterContent(parseContent);
            }
            // Reads the image grid's visibility after setMediaList has just run, so this step must
            // stay below it. The gap is 0 under visible images and dimen_16 otherwise.
            lp.topMargin = (vh.images.getVisibility() == View.VISIBLE)
                    ? 0
                    : context.getResources().getDimensionPixelOffset(R.dimen.dimen_16);

            vh.afterContent.setText(parseContent);
            vh.afterContent.setVisibility(View.VISIBLE);
        } else {
            // Reset to 0 so a recycled row does not keep the dimen_16 gap.
            lp.topMargin = 0;
            vh.afterContent.setVisibility(View.GONE);
        }

        // 设置九宫格式的勋章
        if ("1001".equals(feed.getType())) {
            List<AppraiseCategory.Medal> medalList = feed.getJsonObject().getMedals();
            vh.nineLayout.setData(medalList);
            vh.nineLayout.setFeedId(feed.getFeedId());
            vh.nineLayout.refresh();
            vh.nineLayout.setVisibility(View.VISIBLE);
        } else {
            vh.nineLayout.setVisibility(View.GONE);
        }

        // Feed嵌入视频信息处理
        if ("1004".equals(feed.getType())
                && "1-4".equals(feed.getCategoryId())) {
            vh.videoLayout.setVisibility(View.GONE);
            List<AMedia> mediaList = feed.getMediaList();
            if (mediaList != null && !mediaList.isEmpty()) {
                MediaRemark remark = mediaList.get(0).getRemark();
                if (remark != null) {
                    vh.videoLayout.setMinute(remark.getPlayTime());
                    vh.videoLayout.setVideoSize(remark.getWidth(), remark.getHeight());
                    vh.videoLayout.loadThumbnail(remark.getImgFileId(), false);

                    vh.videoLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            vh.videoLayout.setVisibility(View.GONE);
        }

        // The listener is bound even when the video view is hidden; the click handler returns
        // early when the feed has no media.
        bindClickListener(vh.videoLayout, feed);

        // Each of the three types uses its own bind method. Each result decides whether the view
        // gets the feed-tagged listener (which opens an action sheet) or has its listener removed.
        // FeedClickListener reads an AMessageUser from this view's tag_data_2.
        if ("1009".equals(feed.getType())) {
            vh.approverText.setOnSpanClickListener(this);
            // Only a result of exactly 1 makes the auditing text clickable. Visibility for this
            // type, and for "1016", is not set here.
            if (vh.approverText.bindAuditing(feed) == 1) {
                bindClickListener(vh.approverText, feed);
            } else {
                bindClickListener(vh.approverText, null);
            }

        } else if ("1015".equals(feed.getType())) {
            // Starts hidden and becomes visible only when bindWorkOrder returns something other
            // than -1.
            vh.approverText.setVisibility(View.GONE);
            if (vh.approverText.bindWorkOrder(feed) != -1) {
                bindClickListener(vh.approverText, feed);
                vh.approverText.setVisibility(View.VISIBLE);
            } else {
                bindClickListener(vh.approverText, null);
            }

        } else if ("1016".equals(feed.getType())) {
            if (vh.approverText.bindApprover(feed) != -1) {
                bindClickListener(vh.approverText, feed);
            } else {
                bindClickListener(vh.approverText, null);
            }

        } else {
            // All other types hide the approver text.
            vh.approverText.setVisibility(View.GONE);
        }

        // 证书信息处理
        if ("1011".equals(feed.getType())) {
            // A null user id is passed here; bindCertificate also stores the tags openDetailPage
            // reads for this type.
            bindCertificate(feed, vh, null);
        } else {
            vh.certificateLayout.setVisibility(View.GONE);
        }

        // 设置动态操作图标的响应
        bindClickListener(vh.optionsIcon, feed);
        boolean isOperable = isOperable(feed);
        vh.optionsIcon.setVisibility(isOperable ? View.VISIBLE : View.GONE);

        // A non-empty set-top time marks the feed as topped. The topping icon's right margin is
        // dimen_60 when the options icon is visible and dimen_20 when it is gone.
        if (!StringUtil.isEmpty(feed.getGMTSetTopTime())) {  // 置顶处理
            MarginLayoutParams lp_topping = (MarginLayoutParams) vh.toppingIcon.getLayoutParams();
            if (isOperable) {
                lp_topping.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_60);
            } else {
                lp_topping.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_20);
            }

            vh.toppingIcon.setVisibility(View.VISIBLE);
        } else {
            vh.toppingIcon.setVisibility(View.GONE);
        }

        // 设置动态评论图标的响应
        bindClickListener(vh.commentIcon, feed);

        // The text above the content is taken from getBeforeContent first. If that is empty it
        // falls back to the trimmed above-content, and if both are empty the view is hidden and
        // cleared.
        String beforeContent = feed.getBeforeContent(context);
        String issuer = feed.getAboveContent();

        if (beforeContent != null && beforeContent.length() > 0) {
            vh.beforeContent.setVisibility(View.VISIBLE);
            vh.beforeContent.setText(beforeContent);

        } else if (issuer != null && issuer.length() > 0) {
            CharSequence spannable = issuer.trim();
            // Only "1015" above-content is parsed into spans. The result is cached on the feed and
            // reused on later binds.
            if("1015".equals(feed.getType()) ){
                CharSequence beforeparsedContent = feed.getBeforeparsedContent();
                if(beforeparsedContent == null){
                    spannable = ParsingSpan.parseText(spannable, vh.beforeContent, null, "");
                }else{
                    spannable = beforeparsedContent;
                }
                feed.setBeforeparsedContent(spannable);
            }
            vh.beforeContent.setVisibility(View.VISIBLE);
            vh.beforeContent.setText(spannable);
        } else {
            vh.beforeContent.setVisibility(View.GONE);
            vh.beforeContent.setText("");
        }

        // For "1013" and "1014", a resolved sender replaces whatever text was put in beforeContent
        // above.
        AMessageUser sender = null;
        if ("1013".equals(feed.getType())
                || "1014".equals(feed.getType())) {
            sender = DecorationLayout.resolveSenderUser(feed);
        }
        // If no sender resolves for type 1013 or 1014, the row is bound without the decoration.
        if (sender != null) {

            // The sender's parsed content carries clickable spans. ClickableMovementMethod and the
            // on-span-click tag route taps on them to this controller's onSpanClick.
            vh.beforeContent.setText(sender.getParseContent());
            vh.beforeContent.setVisibility(View.VISIBLE);
            vh.beforeContent.setMovementMethod(ClickableMovementMethod.getInstance());
            vh.beforeContent.setTag(R.id.tag_on_span_click_listener, this);

            MarginLayoutParams lp_beforeContent = (MarginLayoutParams) vh.beforeContent.getLayoutParams();
            lp_beforeContent.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_20);


            // Removes the row-level click listener from this view so only its spans react.
            bindClickListener(vh.beforeContent, null);

            // Width example: with a 1080×2160 screen and dimen_40 resolving to 80 px, the
            // decoration gets min(2160, 1080) − 80 = 1000 px.
            int width = context.getResources().getDimensionPixelOffset(R.dimen.dimen_40);

            int maxWidth = Math.min(screenHeight, screenWidth) - width;

            vh.decorationLayout.getLayoutParams().width = maxWidth;
            vh.decorationLayout.bindFeedMedia(feed.getMediaList(), sender);
            vh.decorationLayout.setVisibility(View.VISIBLE);

        } else {
            vh.decorationLayout.setVisibility(View.GONE);
            MarginLayoutParams lp_beforeContent = (MarginLayoutParams) vh.beforeContent.getLayoutParams();
            // Rows that are not type 1013 or 1014, or have no sender, reset the top margin to
            // dimen_08, because a reused row may still carry dimen_20 from the branch above.
            lp_beforeContent.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_08);
        }


        // 设置动态点赞图标的响应
        bindClickListener(vh.favorIcon, feed);
        // Shows the current favor state; toggleFavor sends the opposite of this flag.
        vh.favorIcon.setSelected(feed.isFavor());


        List<AFavor> favorList = feed.getFavorList();

        // 点赞列表结构
        vh.favorLayout.bindNames(favorList, favorClickListener, feed.getFavorCount());
        // Tapping the favor total opens the detail screen on tab 1.
        bindClickListener(vh.favorLayout.getTotalCountView(), feed);

        List<AComment> commentList = feed.getCommentList();
        // At most 6 comment items are passed for display.
        vh.commentLayout.bindItems(feed, commentList, commentClickListener, 6);
        // The tag is set directly because this view's listener was attached once in getViewHolder.
        vh.commentLayout.getTotalCountView().setTag(R.id.tag_data, feed);

        int commentCount = feed.getCommentCount();
        // The total row appears only above 6 comments: a count of 9 shows it with 9, while a count
        // of 6 hides it.
        if (commentCount > 6) {
            vh.commentLayout.getTotalCountView().setVisibility(View.VISIBLE);
            vh.commentLayout.setTotalCount(commentCount);
        } else {
            vh.commentLayout.getTotalCountView().setVisibility(View.GONE);
        }

        // The divider shows when either list has entries and hides when both are null or empty.
        if ((favorList != null && !favorList.isEmpty())
                || (commentList != null && !commentList.isEmpty())) {
            vh.divider.setVisibility(View.VISIBLE);
        } else {
            vh.divider.setVisibility(View.GONE);
        }

        // Only the first 10 characters of content are logged, with whitespace runs collapsed.
        // Binds over 16 ms are logged as errors, so a 23 ms bind is an error and a 12 ms bind is a
        // debug line.
        if (logger.isEnabled()) {
            String dbgContent = feed.getContent();
            if (dbgContent != null && dbgContent.length() > 10) {
                dbgContent = dbgContent.substring(0, 10).replaceAll("\\s+", " ");
            }

            final long costMs = SystemClock.uptimeMillis() - T0;
            if (costMs > 16) {
                logger.error("FeedViewController", String.format("setData cost %dms, feedId: %s, content: %s",
                        costMs, feed.getFeedId(), dbgContent != null ? dbgContent : ""));
            } else {
                logger.debug("FeedViewController", String.format("setData cost %dms, feedId: %s, content: %s",
                        costMs, feed.getFeedId(), dbgContent != null ? dbgContent : ""));
            }
        }
    }

    /**
     * Fills the certificate layout, always makes it visible, and stores what openDetailPage needs
     * on viewDetail. The feed JSON goes in the plain tag, the certificate list under tag_data_2,
     * and whether bindData returned 0 under tag_data_3. When the list is empty or the status is
     * -1, viewDetail is hidden. Otherwise it is visible only for more than one certificate. For
     * example, two certificates with status 0 make it visible with tag_data_3 true, so the list is
     * sent as extra_peopel_list.
     */
    public void bindCertificate(AFeed feed, FeedViewHolder vh, String userId) {
        int certificateStatus= vh.certificateLayout.bindData(feed, userId);
        vh.certificateLayout.setVisibility(View.VISIBLE);
        List certificateList = vh.certificateLayout.getDatas();
        if (certificateList != null && !certificateList.isEmpty() && certificateStatus != -1 && vh.viewDetail != null) {
            vh.viewDetail.setTag(feed.getJsonObject());
            vh.viewDetail.setTag(R.id.tag_data_2, certificateList);
            // 单发为true 群发为false
            vh.viewDetail.setTag(R.id.tag_data_3, certificateStatus == 0);
            //如果集合大小大于1   显示查看详情
            vh.viewDetail.setVisibility(certificateList.size() > 1 ? View.VISIBLE : View.GONE);
        } else if (vh.viewDetail != null) {
            vh.viewDetail.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定View的OnClickListener响应
     * @param view
     * @param feed
     */
    public void bindClickListener(View view, AFeed feed) {
        // A null feed only removes the listener and leaves the old tag in place. A non-null feed
        // sets the tag before attaching the listener, so the listener always finds the current
        // feed.
        if (feed == null) {
            view.setOnClickListener(null);

        } else {
            view.setTag(R.id.tag_data, feed);
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * 显示操作菜单
     * @param view
     * @param feedUnit
     */
    public void showOptionsMenu(View view, AFeed feedUnit) {
        // The sheet is built once and cleared on later calls, so items from an earlier feed do not
        // pile up.
        if (optionsSheet == null) {
            optionsSheet = ActionSheet.create(fragment);
            optionsSheet.setItemClickListener(this);

        } else {
            optionsSheet.clearItems();
        }

        // Admins get a topping item, labelled set or cancel by whether a top time exists. Both
        // labels carry style 3 and the feed id, and lead to the same toggle call.
        boolean isAdmin = groupChecker != null
                && groupChecker.containsMember(feedUnit.getGroupNo(), feedUnit.getSchoolId()); // 是否是群组管理员
        if (isAdmin) {
            if (StringUtil.isEmpty(feedUnit.getGMTSetTopTime())) {
                optionsSheet.addItem(context.getString(R.string.feed_topping), 3, feedUnit.getFeedId());
            } else {
                optionsSheet.addItem(context.getString(R.string.feed_cancel_topping), 3, feedUnit.getFeedId());
            }
        }

        // The delete item, style 1, carries the whole feed as data. Non-admins get it only for
        // their own feeds, and for "1009" only when the auditing user's status is "0". This is the
        // same rule isOperable uses to show the icon, so a visible icon never opens an empty menu.
        boolean isEnableCancelOption = isAdmin;
        if (!isAdmin && StringUtil.equals(currentUserId, feedUnit.getUserId()) ) {
            if ("1009".equals(feedUnit.getType())) {
                List<AMessageUser> users = feedUnit.getMessageUser();
                AMessageUser msgUser = null;
                if (users != null && !users.isEmpty()) {
                    // When several users have the type "auditing", the last one in the list
                    // decides.
                    for (AMessageUser user : users) {
                        if ("auditing".equals(user.getType())) {
                            msgUser = user;
                        }
                    }
                }
                isEnableCancelOption = msgUser != null && "0".equals(msgUser.getStatus());
            } else {
                isEnableCancelOption = true;
            }
        }

        if (isEnableCancelOption) {
            optionsSheet.addItem(context.getString(R.string.feed_delete), 1, feedUnit);
        }

        optionsSheet.show();
    }

    /**
     * 判断是否可以删除指定的动态
     * @param feed
     * @return
     */
    public boolean isOperable(AFeed feed) {
        // Returns true exactly when showOptionsMenu would add at least one item. bindFeed uses the
        // result to show or hide the options icon.
        String groupNo = feed.getGroupNo();
        String schoolId = feed.getSchoolId();

        boolean isSelfFeed = StringUtil.equals(currentUserId, feed.getUserId());
        boolean isAdmin = groupChecker != null
                && groupChecker.containsMember(groupNo, schoolId); // 是否是群组管理员

        // Admins may operate on any feed, whoever posted it.
        if (isAdmin) {
            return true;
        }

        boolean isEnableCancelOption = true;

        // For "1009", the auditing user's status must be "0". For example, a non-admin author
        // whose auditing status is "1" gets false and no icon.
        if ("1009".equals(feed.getType())) {
            List<AMessageUser> users = feed.getMessageUser();
            AMessageUser msgUser = null;
            if (users != null && !users.isEmpty()) {
                for (AMessageUser user : users) {
                    if ("auditing".equals(user.getType())) {
                        msgUser = user;
                    }
                }
            }
            isEnableCancelOption = msgUser != null && "0".equals(msgUser.getStatus());

        }

        boolean isHasOperatePermission = false;
        // Both conditions are needed; a feed that is not the user's own always returns false here.
        if (isSelfFeed && isEnableCancelOption) {
            isHasOperatePermission = true;
        }

        return isHasOperatePermission;
    }

    /**
     * 点赞/取消点赞
     * @param view
     * @param feedUnit
     */
    public void toggleFavor(View view, AFeed feedUnit) {
        // Sends the opposite of the current favor flag. This method does not change the icon;
        // errors go through CXResponseObserver's default handling.
        FeedViewModel vm = fragment.getViewModel(FeedViewModel.class);
        vm.toggleFavor(feedUnit.getFeedId(), !feedUnit.isFavor())
                .getResult().observe(fragment, new CXResponseObserver<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
                // Do nothing here
            }

            @Override
            public void handleError(Resource<Boolean> r) {
                super.handleError(r);
            }
        });
    }

    /**
     * 创建跳转至动态详情页的Intent
     * @param feedUnit
     * @return
     */
    private Intent createFeedDetailIntent(AFeed feedUnit) {
        // Opens the interactive detail screen on tab 2. The favor-total branch of
        // FeedClickListener builds the same extras with tab 1.
        Intent detailIt = RouteActivity.newIntent(this.context, FeedInteractiveTabFragment.class);
        detailIt.putExtra("feed_id", feedUnit.getFeedId());
        detailIt.putExtra("group_no", feedUnit.getGroupNo());
        detailIt.putExtra("school_id", feedUnit.getSchoolId());
        detailIt.putExtra("selected_tab", 2);
        return detailIt;
    }

    /**
     * 打开评论编辑界面
     * @param view
     * @param feedUnit
     */
    public void openCommentEditor(View view, AFeed feedUnit) {
        Intent commentIt = createFeedDetailIntent(feedUnit);
        // The extra asks the detail screen to open the keyboard for typing a comment.
        commentIt.putExtra("show_keyboard", true);

        startIntent(commentIt);
    }

    @Override
    public void onItemClick(CommentPrecisLayout commentsLayout, Object feedObject, AComment comment, View view) {
        // The layout hands back the feed object given to bindItems. The parent comment id asks the
        // detail screen to reply to the tapped comment.
        AFeed feedUnit = (AFeed)feedObject;
        Intent commentIt = createFeedDetailIntent(feedUnit);
        commentIt.putExtra("show_keyboard", true);
        commentIt.putExtra("parent_comment_id", comment.getCommentId());

        startIntent(commentIt);
    }

    /**
     * 查看群组成员信息
     * @param view
     * @param feedUnit
     */
    public void openGroupMember(View view, AFeed feedUnit) {
        // Nothing happens when the feed carries no poster info.
        AGroupMember sender = feedUnit.getUserInfo();
        if (sender == null) {
            return;
        }
        Intent intent = OtherPersonInfoFragment.newIntent(context, feedUnit.getGroupNo(), sender);

        startIntent(intent);
    }

    /**
     * 打开点赞用户信息页面
     * @param view
     * @param favor
     */
    public void openFavorMember(View view, AFavor favor) {
        AGroupMember member = favor.getUserInfo();
        if (member == null) {
            return;
        }
        // Uses the favoring member's own group number, not the feed's.
        Intent intent = OtherPersonInfoFragment.newIntent(context, member.getGroupNo(), member);
        startIntent(intent);
    }

    /**
     * 打开评论用户信息页面
     * @param view
     * @param comment
     * @param type
     */
    public void openCommentMember(View view, AComment comment, String type) {
        // "CommentToName" opens the user being replied to; any other tag opens the comment's
        // author.
        AGroupMember member = "CommentToName".equals(type) ? comment.getReplyToUserInfo() : comment.getUserInfo();
        if (member == null) {
            return;
        }
        Intent intent = OtherPersonInfoFragment.newIntent(context, member.getGroupNo(), member);
        startIntent(intent);
    }

    /**
     * 打开动态来源页面
     * @param view
     * @param feedUnit
     */
    public void openFeedSource(View view, AFeed feedUnit) {
        // Feeds other than "1002" open a search screen filtered by the feed's type and titled with
        // the app name. "1002" feeds open the poster's profile instead.
        if (!"1002".equals(feedUnit.getType())) {
            Intent intent = RouteActivity.newIntent(context, SearchFeedsBaseFragment.class);

            MessageQuery query = new MessageQuery();
            query.setType(feedUnit.getType());

            AutoHelper.putObjectToIntent(intent, "query", query);
            intent.putExtra("title", StringUtil.orEmpty(feedUnit.getAppName()));

            startIntent(intent);

        } else {
            openGroupMember(view, feedUnit);
        }

    }

    private void deleteFeed(String feedId) {
        // Progress stays up until the observer reports success or error; removing the row is not
        // done here.
        fragment.showProgress(R.string.submitting_data, false);

        FeedViewModel vm = fragment.getViewModel(FeedViewModel.class);
        vm.deleteFeed(feedId).getResult().observe(fragment, new CXResponseObserver<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
                fragment.dismissProgress();
            }

            @Override
            public void handleError(Resource<Boolean> r) {
                super.handleError(r);
                fragment.dismissProgress();
            }
        });
    }

    private void showDeleteConfirm() {
        // The dialog and its listener are built once. Because the listener reads pendingFeedId at
        // click time, it always deletes the most recently chosen feed.
        if (deleteDialog == null) {
            deleteDialog = ViewUtil.createAlertDialog(context);
            deleteDialog.setTitle2(R.string.feed_delete_confirm);
            deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.ok),
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 检查是否需要拦截该删除操作
                            if (DeleteInterceptor.class.isInstance(fragment)
                                    && ((DeleteInterceptor)fragment).canDelete(pendingFeedId)
                                    ) {
                                return;
                            }

                            deleteFeed(pendingFeedId);
                        }
                    });

            deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    context.getString(R.string.cancel), null);
        }

        // Avoids showing an already visible dialog a second time.
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }

    }

    private void submitTopping(final String feedId) {
        // Both the set and cancel labels end up here; a single toggleTopping call serves both.
        fragment.showProgress(R.string.submitting_data, false);

        FeedViewModel vm = fragment.getViewModel(FeedViewModel.class);
        vm.toggleTopping(feedId)
                .getResult().observe(fragment, new CXResponseObserver<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
                fragment.dismissProgress();
            }

            @Override
            public void handleError(Resource<Boolean> r) {
                super.handleError(r);
                fragment.dismissProgress();

            }
        });
    }

    @Override
    public boolean onItemClick4(ActionSheet actionSheet, int position, ActionSheet.Item item) {
        // Every sheet shares this listener, so the sheet is identified by reference and the item's
        // style tells the choices apart.
        if (actionSheet == this.optionsSheet) {
            switch (item.getStyle()) {
                case 1:
                    // Delete stores the id and asks for confirmation; the actual delete happens
                    // only from the dialog's positive button.
                    AFeed feed = (AFeed)item.getData();

                    pendingFeedId = feed.getFeedId();
                    showDeleteConfirm();

                    break;

                case 3:
                    String feedId = (String)item.getData();
                    submitTopping(feedId);
                    break;
            }

        } else if (actionSheet == this.copySheet) {
            // The copy sheet has one item, so any click copies the text from the last long press.
            if (copyText != null) {
                StorageUtil.copyToClipboard(context, copyText);
                fragment.showShortToast(R.string.copied);
            }
        } else if (actionSheet == this.leaveSheet) {
            fragment.showProgress(R.string.submitting_data, false);
            FeedViewModel vm = fragment.getViewModel(FeedViewModel.class);
            // The style is sent as a string with the message-user uuid: agree is "1" and disagree
            // is "2".
            vm.handleLeave(String.valueOf(item.getStyle()), (String)item.getData())
                    .getResult()
                    .observe(fragment, new CXResponseObserver<Boolean>() {
                        @Override
                        public void onData(Boolean aBoolean) {
                            fragment.dismissProgress();
                        }

                        @Override
                        public void handleError(Resource<Boolean> r) {
                            super.handleError(r);
                            fragment.dismissProgress();
                        }
                    });
        } else if (actionSheet == workOrderSheet || actionSheet == approvalSheet) {
            fragment.showProgress(R.string.submitting_data, false);
            FeedViewModel vm = fragment.getViewModel(FeedViewModel.class);
            // Both sheets use handleApproval. Work-order styles run from 1 to 4 and approval
            // styles are 1 or 2; for example, "disagree" sends ("2", uuid).
            vm.handleApproval(String.valueOf(item.getStyle()), (String)item.getData())
                    .getResult()
                    .observe(fragment, new CXResponseObserver<Boolean>() {
                        @Override
                        public void onData(Boolean aBoolean) {
                            fragment.dismissProgress();
                        }

                        @Override
                        public void handleError(Resource<Boolean> r) {
                            super.handleError(r);
                            fragment.dismissProgress();
                        }
                    });
        }

        // Always reports the click as handled.
        return true;
    }

    private void startIntent(Intent it) {
        fragment.startActivity(it);
    }

    /**
     * The row view comes from the layout's tag, set in getViewHolder, and the feed from that row's
     * tag_data, set in bindFeed. If either is missing nothing is recorded.
     */
    @Override
    public void onExpandToggling(ExpandTextLayout layout, ExpandTextView textView, View view, boolean expand) {
        if (!expand) { // 正在从展开状态变为收缩状态
            View parent = (View)layout.getTag();
            if (parent == null) {
                return;
            }

            AFeed feed = (AFeed)parent.getTag(R.id.tag_data);
            if (feed == null) {
                return;
            }

            currentFeedId = feed.getFeedId();
            feedTop = parent.getTop();

            if (recyclerView == null) {
                return;
            }

            // The correction applies only when collapsing the feed that expanded last, with a
            // recorded height, while its top is above the list. Example: feedTop −300, current
            // height 400 and expanded height 900 give an offset of −300 + (400 − 900) = −800 for
            // the first visible row.
            if (StringUtil.equals(currentFeedId, expandedFeedId) && expandedHeight > 0 && feedTop < 0) {
                LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();
                int cPos = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
                int collapsedTop = feedTop + (textView.getMeasuredHeight() - expandedHeight);
                llm.scrollToPositionWithOffset(cPos, collapsedTop);
                // Resetting feedTop stops onExpandToggled from applying a second scroll.
                feedTop = 0;

            } else {
                // 记录当前收起的是哪一条feed
                feedPosition = recyclerView.getChildAdapterPosition(parent);
            }

        } else { // 正在从收缩状态变更为展开状态
            View parent = (View)layout.getTag();
            if (parent == null) {
                return;
            }

            AFeed feed = (AFeed)parent.getTag(R.id.tag_data);
            if (feed == null) {
                return;
            }

            expandedFeedId = feed.getFeedId();
            // The height is measured when expansion starts and is used by the next collapse of
            // this feed.
            expandedHeight = textView.getMeasuredHeight();

        }
    }

    @Override
    public void onExpandToggled(ExpandTextLayout layout, ExpandTextView textView, View view, boolean expand) {
        // On collapse, if the row's top was still above the list and no earlier correction was
        // made, the row recorded in feedPosition is scrolled to the list's top.
        if (!expand) {
            if (feedTop < 0 && currentFeedId != null && recyclerView != null) {
                LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();
                llm.scrollToPositionWithOffset(feedPosition, 0);
            }
        }
    }

    @Override
    public boolean onTextLongClick(ExpandTextLayout layout, ExpandTextView textView, String text) {
        // Returning true marks the long press as consumed.
        showCopyMenu(layout, text);
        return true;
    }

    protected void showCopyMenu(ExpandTextLayout layout, String text) {
        // Cancels the layout's current touch handling before the sheet opens.
        if (layout != null) {
            ViewUtil.cancelTouches(layout);
        }

        // Set on every call because the sheet and its single item are built only once.
        copyText = text;
        if (copySheet == null) {
            copySheet = ActionSheet.create(fragment);
            copySheet.setItemClickListener(this);
            copySheet.addItem(context.getString(R.string.copy));
        }
        copySheet.show();
    }

    @Override
    public void onSpanClick(Object userData, android.view.View view, TagClickableSpan span) {
        // The span's text is a tag name set by the layouts or parsers and matched here.
        String tag = span.getText();

        if ("FavorName".equals(tag)) {
            openFavorMember(view, (AFavor)userData);

        } else if ("CommentName".equals(tag) || "CommentToName".equals(tag)) {
            // For comment names, pending input on the span's view is cancelled, and also on its
            // parent when the parent is clickable, before the profile opens.
            ViewUtil.cancelPendingInputs(view);
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent.isClickable()) {
                ViewUtil.cancelPendingInputs(parent);
            }
            openCommentMember(view, (AComment)userData, tag);

        } else if ("EvaluationName".equals(tag) ||
                "LeaveName".equals(tag) || "TeacherDemeanorName".equals(tag)) {
            ViewUtil.cancelPendingInputs(view);
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent.isClickable()) {
                ViewUtil.cancelPendingInputs(parent);
            }

            // A null member ends the tap without navigating.
            AGroupMember member = (AGroupMember)userData;
            if (member == null) {
                return;
            }

            Intent intent = OtherPersonInfoFragment.newIntent(context, member.getGroupNo(), member);
            startIntent(intent);
        } else if ("ClassName".equals(tag)) {
            ViewUtil.cancelPendingInputs(view);
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent.isClickable()) {
                ViewUtil.cancelPendingInputs(parent);
            }
            // Same routing as a group-name tap: type "3", "2" or "1" opens the school, class or
            // group info screen, and any other type does nothing.
            AGroup group = (AGroup) userData;
            if(group == null){
                return;
            }
            String type = group.getType();

            Intent intent = null;
            if("3".equals(type)){
                intent = RouteActivity.newIntent(context, SchoolInfoFragment.class);
            }else if("2".equals(type)){
                intent = RouteActivity.newIntent(context, ClassInfoFragment.class);
            }else if("1".equals(type)){
                intent = RouteActivity.newIntent(context, GroupInfoFragment.class);
            }
            if(intent == null){
                return;
            }
            AutoHelper.putObjectToIntent(intent, "a_group", group);
            startIntent(intent);
        }
    }

    /**
     * Call when the list goes away: it resets the options and copy sheets, dismisses and drops the
     * delete dialog, and clears the expanded-id list shared with every row's content layout.
     */
    public void release() {
        if (optionsSheet != null) {
            optionsSheet.reset();
        }

        if (copySheet != null) {
            copySheet.reset();
        }

        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            deleteDialog = null;
        }

        if (expandedTextIds != null) {
            expandedTextIds.clear();
        }
    }

    private void showLeaveSheet(AMessageUser msgUser, AFeed feedUnit) {
        // Built once and cleared on reuse. Both items carry the same message-user uuid and differ
        // only by style, 1 or 2.
        if (leaveSheet == null) {
            leaveSheet = ActionSheet.create(fragment);
            leaveSheet.setItemClickListener(this);
        } else {
            leaveSheet.clearItems();
        }

        // The title naming the person asking for leave is set only when the feed has a JSON
        // object.
        if (feedUnit.getJsonObject() != null) {
            leaveSheet.setTitle(context.getString(R.string.leave_who, feedUnit.getJsonObject().getAskForLeaveUserName()));
        }
        // 同意休假
        leaveSheet.addItem(context.getString(R.string.leave_agree), 1, msgUser.getMsgUserUuid());

        // 不同意休假
        leaveSheet.addItem(context.getString(R.string.leave_disagree), 2, msgUser.getMsgUserUuid());

        leaveSheet.show();
    }

    private void showWorkOrderSheet(AMessageUser msgUser, AFeed feedUnit) {
        // A null message user means the tapped view had no user in tag_data_2, so no sheet opens.
        if (msgUser == null) return;

        if (workOrderSheet == null) {
            workOrderSheet = ActionSheet.create(fragment);
            workOrderSheet.setItemClickListener(this);
        } else {
            workOrderSheet.clearItems();
        }

        String workOrderStatus = msgUser.getType();
        // An executor gets styles 1 and 2; a validator gets styles 3 and 4. All items carry the
        // same uuid.
        if ("workOrdersExecute".equals(workOrderStatus)) { // 执行人
            workOrderSheet.addItem(context.getString(R.string.work_order_proccesing), 1, msgUser.getMsgUserUuid());
            workOrderSheet.addItem(context.getString(R.string.work_order_complie), 2, msgUser.getMsgUserUuid());

        } else if ("workOrdersValidate".equals(workOrderStatus)) { // 验收人
            workOrderSheet.addItem(context.getString(R.string.work_order_pass), 3, msgUser.getMsgUserUuid());
            workOrderSheet.addItem(context.getString(R.string.work_order_failrs), 4, msgUser.getMsgUserUuid());
        }

        workOrderSheet.show();
    }

    private void showApprovalSheet(AMessageUser msgUser, AFeed feedUnit) {
        // Both items carry the same uuid and differ only by style, 1 for agree and 2 for disagree.
        if (msgUser == null) return;

        if (approvalSheet == null) {
            approvalSheet = ActionSheet.create(fragment);
            approvalSheet.setItemClickListener(this);
        } else {
            approvalSheet.clearItems();
        }

        // 同意
        approvalSheet.addItem(context.getString(R.string.approval_agree), 1, msgUser.getMsgUserUuid());

        // 不同意
        approvalSheet.addItem(context.getString(R.string.approval_disagree), 2, msgUser.getMsgUserUuid());

        approvalSheet.show();
    }

    @Override
    public void onMoreClick(NineLayout layout, Object object) {
        // The object is the feed id that bindFeed gave the medal grid.
        String feedId = (String) object;
        Intent intent = RouteActivity.newIntent(context, FeedDetailFragment.class);
        intent.putExtra("title", context.getResources().getString(R.string.view_feed_detail_title));
        intent.putExtra("feed_id", feedId);
        startIntent(intent);

    }

    private String buildWebUrl(AFeed feed, String path) {
        // Example: path "p" gives "p?clientId=C&msgUuid=F&userUniqueId=S&userType=R", where F is
        // the feed id and S the session id. The result is passed through UrlUtil.getTempFilePath
        // before it is returned.
        String url = String.format("%s?clientId=%s&msgUuid=%s&userUniqueId=%s&userType=%s",
                path,
                App.getClientId(),
                feed.getFeedId(),
                UserSession.getInstance().getSessionId(),
                currentUserRole);

        return UrlUtil.getTempFilePath(url);
    }

    private void openDetailPage(View view, AFeed feed) {
        String type = feed.getType();

        // The type branches are checked first, so these types ignore any detail URL the feed
        // carries.
        if ("1005".equals(type)) {

            Intent intent = RouteActivity.newIntent(context, EvaluationListFragment.class);
            intent.putExtra("school_id", feed.getSchoolId());
            intent.putExtra("school_name", feed.getGroupName());
            intent.putExtra("DATE", feed.getJsonObject().getDate());
            intent.putExtra("look_detail", true);
            startIntent(intent);

        } else if("1008".equals(type)){

            Intent intent = RouteActivity.newIntent(context, WebPageFragment.class);
            intent.putExtra("title", context.getResources().getString(R.string.student_attendance_create_web));
            intent.putExtra("url", buildWebUrl(feed, "dataTables/datatables.html"));
            intent.putExtra("sub_title", feed.getGroupName());
            startIntent(intent);

        } else if ("1011".equals(type)) {
            // The certificate data comes from the tags bindCertificate put on viewDetail. If any
            // of the three is missing, nothing opens.
            FeedJson feedJson = (FeedJson) view.getTag();
            List certificateList = (List) view.getTag(R.id.tag_data_2);

            if (feedJson == null || certificateList == null || view.getTag(R.id.tag_data_3) == null) {
                return;
            }

            boolean certificateStatus = (boolean) view.getTag(R.id.tag_data_3);

            Intent intent = RouteActivity.newIntent(context, RecognitionDetailFragment.class);
            AutoHelper.putObjectToIntent(intent, "a_group", feed.getGroupInfo());
            // A true tag_data_3 sends the list as a people list; false sends it as a group list.
            AutoHelper.putObjectToIntent(intent, certificateStatus ? "extra_peopel_list" : "extra_group_list", certificateList);
            AutoHelper.putObjectToIntent(intent, "extra_feed_json", feedJson);
            startIntent(intent);
        } else if ("1012".equals(type)) {
            Intent intent = RouteActivity.newIntent(context, WebPageFragment.class);
            intent.putExtra("url", buildWebUrl(feed, "/fixedTable/dist/index.html#/examGroupList"));
            startIntent(intent);

        } else if (!StringUtil.isEmpty(feed.getViewDetailUrl())) {
            Intent it = RouteActivity.newIntent(this.context, WebPageFragment.class);
            it.putExtra("title", context.getResources().getString(R.string.community_selection_web));
            it.putExtra("url", feed.getViewDetailUrl());
            it.putExtra("sub_title", feed.getGroupName());
            startIntent(it);
        }
    }

    /**
     * feed view的holder，缓存feed view中的各个控件
     */
    public class FeedViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView appName;
        public TextView time;
        public TextView groupName;
        public TextView title;
        public TextView beforeContent;
        public TextView afterContent;
        /**
         * Its tag is the row's itemView, which lets onExpandToggling find the row and the feed.
         */
        public ExpandTextLayout contentLayout;
        public FavorPrecisLayout favorLayout;
        public CommentPrecisLayout commentLayout;
        public ImageView divider;
        public ImageView optionsIcon;
        public ImageView favorIcon;
        public ImageView commentIcon;
        public ImagesView images;
        public ImageView toppingIcon;
        /**
         * When it is visible for a "1011" feed, it carries the certificate tags that
         * bindCertificate sets.
         */
        public TextView viewDetail;
        /**
         * Its click opens a leave, work-order or approval sheet, depending on the feed type.
         */
        public ApproverTextView approverText;
        public DecorationLayout decorationLayout;
        public NineLayout nineLayout;
        public CertificateParentSizeLayout certificateLayout;
        public VideoParentSizeFrameLayout videoLayout;
        /**
         * Looked up but not filled by bindFeed; it is available to onViewHolderCreated overrides.
         */
        public View actionsBar;
    }

    /**
     * 获取条目缓存的FeedViewHolder，没有时创建并缓存
     * @param holder
     * @return
     */
    public FeedViewHolder getViewHolder(CXBaseViewHolder holder) {
        // The holder is cached on the row's itemView, so the one-time wiring below runs only on a
        // row's first bind.
        FeedViewHolder vh = (FeedViewHolder)holder.itemView.getTag(R.id.tag_holder);
        if (vh == null) {
            vh = new FeedViewHolder();

            holder.itemView.setTag(R.id.tag_holder, vh);

            vh.avatar = holder.getView(R.id.avatar);

            vh.name = holder.getView(R.id.name);

            vh.appName = holder.getView(R.id.app_name);

            vh.time = holder.getView(R.id.time);

            vh.groupName = holder.getView(R.id.group_name);

            vh.title = holder.getView(R.id.title);
            ViewUtil.setFakeBold(vh.title);

            vh.beforeContent = holder.getView(R.id.before_content);

            vh.afterContent = holder.getView(R.id.after_content);

            vh.contentLayout = holder.getView(R.id.content_expand_layout);
            // bindFeed sets the same six-line limit again on every bind.
            vh.contentLayout.setCollapseLines(6);
            // Stores the row so the expand callbacks can read the bound feed from it.
            vh.contentLayout.setTag(holder.itemView);
            // Every row gets the same list instance, so expanded state outlives view recycling
            // until release clears it.
            vh.contentLayout.setMarkExpandedTextIds(expandedTextIds);
            vh.contentLayout.setCallback(this);
            vh.contentLayout.enableLongClick();
            vh.contentLayout.getTextView().setBackgroundResource(R.drawable.bg_item);

            vh.favorLayout = holder.getView(R.id.favor_precis);
            vh.favorLayout.setOnNameClickListener(this);
            vh.favorLayout.setTagForNameSpan("FavorName");

            vh.commentLayout = holder.getView(R.id.comment_precis);
            // The listener is attached once here, and bindFeed updates this view's tag_data on
            // every bind.
            vh.commentLayout.getTotalCountView().setOnClickListener(clickListener);
            vh.commentLayout.setOnItemClickListener(this);
            vh.commentLayout.setTextMaxLines(Integer.MAX_VALUE);
            // Lollipop and later get bg_item for comment items; older versions get
            // bg_item_transparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                vh.commentLayout.setItemBackground(R.drawable.bg_item);
            } else {
                vh.commentLayout.setItemBackground(R.drawable.bg_item_transparent);
            }

            // These tag strings are the ones onSpanClick matches to pick the comment author or the
            // reply target.
            vh.commentLayout.setTagForNameSpan("CommentName");
            vh.commentLayout.setTagForToNameSpan("CommentToName");
            vh.commentLayout.setOnNameClickListener(this);

            vh.divider = holder.getView(R.id.divider);

            vh.optionsIcon = holder.getView(R.id.options);

            vh.favorIcon = holder.getView(R.id.favor_icon);

            vh.commentIcon = holder.getView(R.id.comment_icon);

            vh.images = holder.getView(R.id.images);
            vh.images.setSpacing(context.getResources().getDimension(R.dimen.feed_card_images_view_spacing));
            vh.images.setFragment(fragment);

            vh.viewDetail = holder.getView(R.id.view_detail);

            vh.nineLayout = holder.getView(R.id.std_elvt_ninelayout);
            vh.nineLayout.setOnMoreDetailItemListener(this);
            vh.actionsBar = holder.getView(R.id.actions_bar);

            vh.decorationLayout = holder.getView(R.id.decoration_layout);

            vh.videoLayout = holder.getView(R.id.show_video_layout);
            vh.toppingIcon = holder.getView(R.id.message_topping_icon);

            // The top and side padding is dimen_20 and the bottom padding is 0.
            int video_frame_layout_padding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_20);
            vh.videoLayout.setPadding(
                    video_frame_layout_padding,
                    video_frame_layout_padding,
                    video_frame_layout_padding,
                    0
            );

            vh.approverText = holder.getView(R.id.approver_txt);

            vh.certificateLayout = holder.getView(R.id.certification);
            vh.certificateLayout.setShowBorder(false);

            // Runs once per row, after all lookups and wiring, so an override can adjust any
            // cached view.
            onViewHolderCreated(holder, vh);
        }

        return vh;
    }

    /**
     * Empty by default; subclasses can add row setup that runs once per created holder.
     */
    protected void onViewHolderCreated(CXBaseViewHolder holder, FeedViewHolder vh) {}

    /**
     * Dispatches on the clicked view's id using the feed stored in its tag_data; ids with no
     * branch are ignored.
     */
    private class FeedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            AFeed feedUnit = (AFeed)view.getTag(R.id.tag_data);
            if (id == R.id.options) {
                showOptionsMenu(view, feedUnit);

            } else if (id == R.id.favor_icon) {
                toggleFavor(view, feedUnit);

            } else if (id == R.id.comment_icon) {
                openCommentEditor(view, feedUnit);

            } else if (id == R.id.name) {
                openGroupMember(view, feedUnit);

            } else if(id == R.id.avatar){
                openFeedSource(view, feedUnit);

            } else if (id == R.id.comment_total_count) {
                // The comment total opens the detail screen on tab 2 without asking for the
                // keyboard.
                Intent it = createFeedDetailIntent(feedUnit);
                startIntent(it);

            } else if (id == R.id.favor_total_count) {
                // Same extras as createFeedDetailIntent except that tab 1 is selected.
                Intent detailIt = RouteActivity.newIntent(context, FeedInteractiveTabFragment.class);
                detailIt.putExtra("feed_id", feedUnit.getFeedId());
                detailIt.putExtra("group_no", feedUnit.getGroupNo());
                detailIt.putExtra("school_id", feedUnit.getSchoolId());
                detailIt.putExtra("selected_tab", 1);

                startIntent(detailIt);

            } else if (id == R.id.group_name) { // 点击发表动态的班级、群
                AGroup group = feedUnit.getGroupInfo();
                if(group == null){
                    return;
                }
                String type = group.getType();

                Intent intent = null;
                if("3".equals(type)){
                    intent = RouteActivity.newIntent(context, SchoolInfoFragment.class);
                }else if("2".equals(type)){
                    intent = RouteActivity.newIntent(context, ClassInfoFragment.class);
                }else if("1".equals(type)){
                    intent = RouteActivity.newIntent(context, GroupInfoFragment.class);
                }
                if(intent == null){
                    return;
                }
                AutoHelper.putObjectToIntent(intent, "a_group",group);
                startIntent(intent);
            } else if (R.id.view_detail == id) { // 查看详情
                openDetailPage(view, feedUnit);
            }else if(R.id.show_video_layout == id){

                // Only the first media item is played. The player is told whether its width
                // exceeds its height, and nothing happens without a remark.
                if(feedUnit.getMediaList() == null || feedUnit.getMediaList().isEmpty()){
                    return;
                }

                List<AMedia> mediaList = feedUnit.getMediaList();
                if (mediaList != null && !mediaList.isEmpty()) {
                    AMedia media = mediaList.get(0);
                    String mediaUrlorFileId = media.getUrlOrFileId();
                    MediaRemark remark = media.getRemark();

                    if (remark != null) {
                        Intent intent = VideoPlayerFragment.createIntent(context, mediaUrlorFileId, remark.getWidth() > remark.getHeight(), true);
                        startIntent(intent);
                    }
                }

            } else if (R.id.approver_txt == id) { // 审批人操作
                String type = feedUnit.getType();
                // The message user is read from the approver view's tag_data_2, and the feed type
                // picks the sheet.
                AMessageUser msgUser = (AMessageUser)view.getTag(R.id.tag_data_2);

                if ("1015".equals(type)) {
                    showWorkOrderSheet(msgUser, feedUnit);
                }else if("1009".equals(type)){
                    showLeaveSheet(msgUser, feedUnit);
                }else if ("1016".equals(type)) {
                    showApprovalSheet(msgUser, feedUnit);
                }
            }
        }

    }


    /**
     * Checked on the host fragment only when the delete confirmation's positive button is pressed,
     * and only if the host implements it.
     */
    public interface DeleteInterceptor {
        /**
         * 检查是否需要拦截删除该Feed条目
         *
         * @param feedId 删除Feed条目的 id
         * @return false 可以继续进行，true 不能继续执行
         */
        boolean canDelete(String feedId);
    }
}
