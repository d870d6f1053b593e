/*
 * Builds the scrolling profile screen for a person, with a pullable header image and up to three
 * cards that are inflated from view stubs only when first needed. Subclasses fill each card
 * through getCardContent and the add helpers. Those helpers take rows from a shared ViewRecycler
 * and put them into the card's list, and removeItemsFrom and hideCardsFrom hand them back to it.
 * The recycler lives from onCreate to onDestroy, while the card list is reset in onDestroyView.
 * The class also builds the intents that open an image preview, a feed list and a web page of
 * radar evaluation for a group member.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.view.flexible.FlexibleLayout;
import com.gavin.view.flexible.callback.OnReadyPullListener;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.model.UserRepository.UserIdGroups;
import com.lorrevia.cxiao.model.entity.MessageUserQuery;
import com.lorrevia.cxiao.model.entity.SubjectInfo;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.AvatarImageView;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.UrlUtil;
import com.lorrevia.cxiao.util.ViewRecycler;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

@Binding(value = "bpi")
public abstract class PersonInfoFragment extends BaseFragment {

    /**
     * Its scroll position decides whether the header may be pulled.
     */
    protected NestedScrollView scrollView;

    protected LinearLayout contentLayout;

    protected ImageView headerImage;

    protected FlexibleLayout flexibleLayout;

    protected TextView titleText;

    protected TextView subtitleText;

    protected AvatarImageView avatarView;

    ViewStub cardStubOne;

    ViewStub cardStubTwo;

    ViewStub cardStubThree;

    /**
     * Pushed down by the status bar height in setupStatusBar, together with the header image.
     */
    protected CardView infoCard;

    /**
     * Pool of inflated rows, keyed by layout, shared by every card; rows removed from a card are
     * recycled here so later obtain calls can reuse them.
     */
    private ViewRecycler cardInflater;

    /**
     * Stubs in index order, so index 0, 1 and 2 of getOrInflateCard map to the first, second and
     * third stub.
     */
    private ArrayList<ViewStub> cardStubs;

    /**
     * Cards already inflated, stored at the same index as their stub; null until the first card is
     * requested.
     */
    private ArrayList<CardView> cards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than with the view, so it outlives a view recreation and is only
        // emptied in onDestroyView.
        cardInflater = new ViewRecycler(LayoutInflater.from(getActivity()));
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = super.createContentView(inflater, container, savedInstanceState);

        // The BELOW rules are added to the stubs' layout params, which ViewStub hands to the card
        // it inflates, so each card is placed by these rules.
        final RelativeLayout.LayoutParams paramsTwo =
                (RelativeLayout.LayoutParams) cardStubTwo.getLayoutParams();
        paramsTwo.addRule(RelativeLayout.BELOW, R.id.card_info_2);

        final RelativeLayout.LayoutParams paramsThree =
                (RelativeLayout.LayoutParams) cardStubThree.getLayoutParams();
        paramsThree.addRule(RelativeLayout.BELOW, R.id.card_info_3);

        return contentView;
    }

    @Override
    protected boolean setupStatusBar(View headerView, int height, int adjustMinHeight) {
        // The header image and info card are adjusted only when the superclass call returns true.
        final boolean b = super.setupStatusBar(headerView, height, adjustMinHeight);
        if (b) {
            if (headerImage != null) {
                final ViewGroup.LayoutParams params = headerImage.getLayoutParams();
                // Growing the image by the status bar height keeps its visible part the same size
                // once the bar overlaps it.
                params.height += height;
                headerImage.setLayoutParams(params);
            }
            if (infoCard != null) {
                final ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) infoCard.getLayoutParams();
                params.topMargin += height;
                infoCard.setLayoutParams(params);
            }
        }
        return b;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pulling the header is only allowed while the content is scrolled to the top
        flexibleLayout
                .setHeader(headerImage)
                .setReadyListener(new OnReadyPullListener() {
                    @Override
                    public boolean isReady() {
                        return scrollView.getScrollY() == 0;
                    }
                });

        // Built here, after the view exists, because the stub fields must already be set.
        cardStubs = new ArrayList<>();
        cardStubs.add(cardStubOne);
        cardStubs.add(cardStubTwo);
        cardStubs.add(cardStubThree);
    }

    /**
     * A card is inflated only once; later calls return the stored card. Because cards.add(index,
     * card) inserts at that position, index must not exceed the current list size, so cards have
     * to be first requested in order 0, 1, 2.
     */
    protected CardView getOrInflateCard(int index) {
        if (cards != null && cards.size() > index) {
            return cards.get(index);
        }
        final ViewStub stub = cardStubs.get(index);
        final CardView card = (CardView) stub.inflate();
        if (cards == null) {
            cards = new ArrayList<>();
        }
        cards.add(index, card);
        return card;
    }

    /**
     * With clearContent true the card is also made visible again, which undoes hideCardsFrom, and
     * all of its rows are recycled before new ones are added.
     */
    protected LinearLayout getCardContent(int index, boolean clearContent) {
        final CardView card = getOrInflateCard(index);
        final LinearLayout content = findContentList(card);
        if (clearContent) {
            card.setVisibility(View.VISIBLE);
            removeItemsFrom(content, 0);
        }
        return content;
    }

    protected LinearLayout findContentList(CardView card) {
        return (LinearLayout) card.findViewById(R.id.person_info_card_info_list);
    }

    /**
     * When the list holds exactly one child, usually a header bar, a divider is inserted first; so
     * the order becomes first child, divider, item, with no further dividers between later items.
     */
    protected void addItemView(LinearLayout content, View itemView) {
        final int childCount = content.getChildCount();
        // A divider separates the first child from the items that follow it
        if (childCount == 1) {
            addDivider(content);
        }
        content.addView(itemView);
    }

    /**
     * Picks a background by position so that the rows form one rounded group. Name bars, prop bars
     * and dividers are skipped but still count in i and childCount. For example, with children
     * name bar, divider, A, B, row A at i=2 gets the middle background and B at i=3 gets the
     * bottom one.
     */
    protected void applyItemBackgrounds(LinearLayout content) {
        final int childCount = content.getChildCount();
        if (childCount < 1) {
            return;
        }
        for (int i = 0; i < childCount; ++i) {
            final View itemView = content.getChildAt(i);
            switch (itemView.getId()) {
                case R.id.person_info_card_name_bar:
                case R.id.person_info_card_prop_bar:
                case R.id.divider:
                    continue;
            }

            // The single-item background is used only when the list has just this one child.
            if (childCount == 1) {
                ViewUtil.setBackgroundKeepPadding(itemView, R.drawable.bg_person_info_card_item_single);
            } else if (i == 0) {
                ViewUtil.setBackgroundKeepPadding(itemView, R.drawable.bg_person_info_card_item_top);
            } else if (i == childCount - 1) {
                ViewUtil.setBackgroundKeepPadding(itemView, R.drawable.bg_person_info_card_item_bottom);
            } else {
                ViewUtil.setBackgroundKeepPadding(itemView, R.drawable.bg_item);
            }

        }
    }

    /**
     * Returns null for a null or empty list, but an empty string when every entry is null.
     */
    protected String joinNames(List<SubjectInfo> subjects) {
        if (subjects == null || subjects.isEmpty()) {
            return null;
        }
        final StringBuilder nameBuilder = new StringBuilder();
        for (SubjectInfo subject: subjects) {
            if (subject == null) {
                continue;
            }
            // Each name is prefixed with the separator, and the leading one is cut afterwards: for
            // subjects Math, null and Art the builder holds "、Math、Art" and returns "Math、Art".
            nameBuilder.append("、").append(subject.getSubjectName());
        }
        if (nameBuilder.length() > 0) {
            nameBuilder.delete(0 ,1);
        }
        return nameBuilder.toString();
    }

    protected View addShareBar(final LinearLayout content,
                               final String appId,
                               final int titleId,
                               final int iconId) {

        // The bar may be a recycled one that was shown before.
        final View view = cardInflater.obtain(R.layout.person_info_card_share_bar, content);
        view.setTag(appId);

        final TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(titleId);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);

        // A recycled bar already has its preview bar, and its ViewStub has been replaced, since a
        // stub can inflate only once; so the stub is inflated only when the preview bar is not yet
        // present.
        if (view.findViewById(R.id.publish_preview_bar) == null) {
            final ViewStub previewBarStub = (ViewStub) view.findViewById(R.id.view_stub);
            previewBarStub.setLayoutResource(R.layout.publish_preview_bar);
            previewBarStub.inflate();
        }

        // Goes through addItemView, so a divider is inserted if this is the second child.
        addItemView(content, view);

        return view;
    }

    protected View addPersonsBar(LinearLayout content,
                                 int titleId,
                                 int iconId) {
        final View memberBarView =
                cardInflater.obtain(R.layout.person_info_card_persons_bar, content);

        final ImageView icon = (ImageView) memberBarView.findViewById(R.id.icon);
        icon.setImageResource(iconId);

        final TextView title = (TextView) memberBarView.findViewById(R.id.title);
        title.setText(titleId);

        addItemView(content, memberBarView);
        return memberBarView;
    }

    /**
     * Same as addShareBar, but the bar is added straight to the list, so no divider is ever
     * inserted before it.
     */
    protected View appendShareBar(final LinearLayout content,
                                  final String appId,
                                  final int titleId,
                                  final int iconId) {

        final View view = cardInflater.obtain(R.layout.person_info_card_share_bar, content);
        view.setTag(appId);

        final TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(titleId);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);

        if (view.findViewById(R.id.publish_preview_bar) == null) {
            final ViewStub previewBarStub = (ViewStub) view.findViewById(R.id.view_stub);
            previewBarStub.setLayoutResource(R.layout.publish_preview_bar);
            previewBarStub.inflate();
        }

        content.addView(view);
        return view;
    }

    protected void bindMemberItem(View itemView, AGroupMember member, int id, View.OnClickListener onClickListener) {
        // The item's own divider is hidden.
        final View divider = itemView.findViewById(R.id.v_divider);
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        // The caller's id replaces the layout id, and the member is stored under tag_data so that
        // the click listener can read it from the view.
        itemView.setId(id);
        itemView.setTag(R.id.tag_data, member);
        ViewUtil.setThrottledClickListener(itemView, onClickListener);
    }

    protected View addPropBar(LinearLayout content, String key, String value) {
        // With actionIconId 0, the action icon is hidden and the tag and listener are ignored.
        return addPropBarCustom(content,
                R.layout.person_info_card_prop_bar,
                key,
                value,
                0,
                null,
                null);
    }

    protected View addPropBarWithAction(LinearLayout content,
                                        String key,
                                        String value,
                                        int actionIconId,
                                        Object tag,
                                        View.OnClickListener onActionClickListener) {
        return addPropBarCustom(content,
                R.layout.person_info_card_prop_bar,
                key,
                value,
                actionIconId,
                tag,
                onActionClickListener);
    }

    protected View addPropBarCustom(LinearLayout content,
                                    int layoutResId,
                                    String key,
                                    String value,
                                    int actionIconId,
                                    Object tag,
                                    View.OnClickListener onActionClickListener) {
        // The recycled bar may still have its margin, icon and listener from earlier use, so every
        // one of them is set again below.
        final View propBar = cardInflater.obtain(layoutResId, content);
        final ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) propBar.getLayoutParams();
        // The count is taken before this bar is added: the first or second child gets a 10dp top
        // margin, and every later bar gets none.
        if (content.getChildCount() < 2) {
            params.topMargin = ViewUtil.dpToPx(requireContext(), 10F);
        } else {
            params.topMargin = 0;
        }

        final TextView tvKey = (TextView) propBar.findViewById(R.id.key);
        tvKey.setText(StringUtil.orEmpty(key));
        final TextView tvValue = (TextView) propBar.findViewById(R.id.value);
        tvValue.setText(StringUtil.orEmpty(value));

        final ImageView tvAction = (ImageView) propBar.findViewById(R.id.prop_action);

        // Added before the action is set up, so a divider may come before this bar when it becomes
        // the second child.
        addItemView(content, propBar);

        if (actionIconId != 0) {
            tvAction.setImageResource(actionIconId);
            tvAction.setTag(tag);
            tvAction.setOnClickListener(onActionClickListener);
            tvAction.setVisibility(View.VISIBLE);
        } else {
            tvAction.setVisibility(View.GONE);
        }

        return propBar;
    }

    protected void addDivider(LinearLayout content) {
        final View divider = cardInflater.obtain(R.layout.person_info_card_divider, content);
        content.addView(divider);
    }

    protected void addFullWidthDivider(LinearLayout content) {
        final View divider = cardInflater.obtain(R.layout.person_info_card_divider, content);
        ((ViewGroup.MarginLayoutParams) divider.getLayoutParams()).rightMargin = 0;
        content.addView(divider);
    }

    protected void removeItemsFrom(LinearLayout content, int from) {
        // Going from the last child down keeps the lower indices valid while views are removed;
        // from 0 empties the list.
        for (int i = content.getChildCount() - 1; i >= from; --i) {
            final View child = content.getChildAt(i);
            content.removeView(child);
            // Each removed row goes back to the pool for later obtain calls.
            cardInflater.recycle(child);
        }
    }

    /**
     * Cards never inflated are left alone; each card from index onward is emptied into the pool
     * and set to GONE until getCardContent with clearContent shows it again.
     */
    protected void hideCardsFrom(int index) {
        if (cards == null || cards.size() <= index) {
            return;
        }
        final int size = cards.size();
        for (int idx = index; idx < size; ++idx) {
            final CardView card = cards.get(idx);
            final LinearLayout content = findContentList(card);
            removeItemsFrom(content, 0);
            card.setVisibility(View.GONE);
        }
    }

    protected String getRadarUrl(AGroupMember member) {
        // The query holds the client id, the member id as relationId, the session id as
        // userUniqueId and getUserPhone() as userType, appended to "radar/radar.html".
        final String relativePath = String.format(
                "%s?clientId=%s&relationId=%s&userUniqueId=%s&userType=%s",
                "radar/radar.html",
                App.getClientId(),
                member.getId(),
                UserSession.getInstance().getSessionId(),
                getUserPhone());
        return UrlUtil.getTempFilePath(relativePath);
    }

    protected void openImagePreview(String imageUrl) {
        final Intent intent = RouteActivity.newIntent(
                getContext(),
                ImageViewerFragment.class);
        // The viewer takes a list under "img_list", so the single URL is wrapped as a one-item
        // list.
        final ArrayList<FeedAttachment> data = new ArrayList<>(1);
        final FeedAttachment fd = new FeedAttachment();
        fd.setText(imageUrl);
        data.add(fd);
        AutoHelper.putObjectToIntent(intent, "img_list", data);
        startActivity(intent);
    }

    protected Intent buildFeedIntent(AGroupMember member, String appType, String messageUserType) {
        final Intent intent = RouteActivity.newIntent(
                getContext(),
                AppTypeListFragment.class);

        final MessageUserQuery messageUserQuery = new MessageUserQuery();

        // For app types "1015" and "1016" the member's user type is left unset in the query.
        if (!"1015".equals(appType) && !"1016".equals(appType)) {
            messageUserQuery.setUserType(member.getUserType());
        }
        messageUserQuery.setUserUniqueId(member.getUserUniqueId());
        messageUserQuery.setAppType(appType);
        messageUserQuery.setMessageUserType(messageUserType);

        AutoHelper.putObjectToIntent(
                intent,
                "extra_feed_req",
                messageUserQuery);
        // The app type goes both inside the serialized query and as a plain extra.
        intent.putExtra("app_type", appType);

        return intent;
    }

    protected Intent buildEvaluationIntent(AGroupMember member) {
        final Intent intent = RouteActivity.newIntent(
                getActivity(),
                WebPageFragment.class);
        // The title, subtitle and right button text go as extras to the web page fragment, with
        // the button text passed as a string resource id.
        intent.putExtra("url", getRadarUrl(member));
        intent.putExtra("title", getString(R.string.student_evaluation_analysis));
        intent.putExtra("sub_title", member.getUserName());
        intent.putExtra("right_btn_text_res_id", R.string.student_evaluation_analysis_list);
        return intent;
    }

    /**
     * Returns false when idGroups is null. Otherwise it compares the member's school id with
     * getGroupIds() first and then its group number with getIds(), and a match in either list is
     * enough.
     */
    public boolean isInWhitelist(UserIdGroups idGroups,
                                 AGroupMember member) {
        final String groupNo = member.getGroupNo();
        final String schoolId = member.getSchoolId();
        boolean inWhitelist = false;
        if (idGroups != null) {
            final ArrayList<String> groupIds = idGroups.getGroupIds();
            inWhitelist = groupIds != null &&
                    !groupIds.isEmpty() &&
                    groupIds.contains(schoolId);
            if (!inWhitelist) {
                final ArrayList<String> ids = idGroups.getIds();
                inWhitelist = ids != null &&
                        !ids.isEmpty() &&
                        ids.contains(groupNo);
            }
        }
        return inWhitelist;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pooled rows belong to the view hierarchy just destroyed, so they are dropped.
        // Clearing the cards makes the next view inflate fresh cards from its own stubs.
        cardInflater.clear();
        cards = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null only here, because the pool was made in onCreate and is reused across view
        // recreations until then.
        cardInflater = null;
    }
}
