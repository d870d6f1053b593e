/*
 * Sets up a conversation screen from a Uri passed in the arguments under "intent_data". Once the
 * activity exists, it reads the target id and title from the Uri's query and the conversation type
 * from its last path segment. It sets the title bar text for that type, then puts a
 * ConversationPageFragment into rc_content_frame, pointed at a rebuilt Rong conversation Uri. For
 * discussion and public-service types the title comes later, from RongIM lookups whose callbacks
 * set it. The title field is filled before showTitle runs, because the private, group and chatroom
 * branches read it.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.DialogBuilder;

import java.util.Locale;

@Binding("cvswf")
public class ConversationFragment extends BaseFragment {

    /**
     * Raw "title" query value from the incoming Uri; it may be null, empty or the literal text
     * "null", and each of these is handled differently when the title is shown.
     */
    private String title;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_conversation_wrapper;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setSubtitleVisible(true);

        // Builds the title and the child conversation page; with no arguments or no Uri it returns
        // early and nothing is shown.
        notifyRefreshListeners();
    }

    private void notifyRefreshListeners() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        Uri uri = args.getParcelable("intent_data");
        if (uri == null) {
            return;
        }
        String targetId = uri.getQueryParameter("targetId");
        // The path segment is upper-cased with Locale.US so valueOf matches the enum constant
        // whatever the device locale is; a segment "private" becomes PRIVATE.
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        title = uri.getQueryParameter("title");
        showTitle(type, targetId);

        ConversationPageFragment fragment = new ConversationPageFragment();
        Uri uri1 = Uri.parse("rong://" + requireContext().getPackageName())
                .buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .build();
        fragment.setUri(uri1);
        // replace rather than add, so running this again swaps the page in the frame instead of
        // stacking a second one.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.rc_content_frame, fragment)
                .commit();
    }

    /**
     * Chooses the title source by conversation type; a null type leaves the title bar unchanged.
     */
    private void showTitle(Conversation.ConversationType type, String targetId) {
        if (type == null) {
            return;
        }

        DialogBuilder titleBar = getTitleBar();
        if (type.equals(Conversation.ConversationType.PRIVATE)) {
            showPrivateTitle(targetId);

        } else if (type.equals(Conversation.ConversationType.GROUP)) {
            // Groups fall back to the raw target id when no title was passed.
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            } else {
                titleBar.setTitle(targetId);
            }

        } else if (type.equals(Conversation.ConversationType.DISCUSSION)) {
            showDiscussionTitle(targetId);

        } else if (type.equals(Conversation.ConversationType.CHATROOM)) {
            // Chatrooms use the passed title as is, even when it is null or empty.
            titleBar.setTitle(title);

        } else if (type.equals(Conversation.ConversationType.SYSTEM)) {
            titleBar.setTitle(R.string.conversation_title_system);

        } else if (type.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            showAppPublicServiceTitle(targetId);

        } else if (type.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            showPublicServiceTitle(targetId);

        } else if (type.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            titleBar.setTitle(R.string.conversation_title_customer);

        } else {
            // Any type not listed above gets a generic string resource.
            titleBar.setTitle(R.string.conversation_title_sub_default);
        }
    }

    /**
     * Resolves a private chat title in three cases: a real title is shown as given; the literal
     * text "null" triggers a lookup by target id in RongUserInfoManager's cache; an empty or
     * missing title shows the target id. If the cache has no entry, or the target id is empty, the
     * title bar is left as it was.
     */
    private void showPrivateTitle(String targetId) {
        if (!TextUtils.isEmpty(title)) {
            if (title.equals("null")) {
                if (!TextUtils.isEmpty(targetId)) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                    if (userInfo != null) {
                        getTitleBar().setTitle(userInfo.getName());
                    }
                }
            } else {
                getTitleBar().setTitle(title);
            }
        } else {
            getTitleBar().setTitle(targetId);
        }
    }

    /**
     * Asks RongIM for the discussion and sets its name when the callback succeeds; an error leaves
     * the title unchanged. A null target id shows a fixed string instead.
     */
    private void showDiscussionTitle(String targetId) {
        if (targetId != null) {
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleDiscussion((Discussion) o);
                }
                public void handleDiscussion(Discussion discussion){
                    getTitleBar().setTitle(discussion.getName());
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        } else {
            getTitleBar().setTitle(R.string.conversation_title_sub_discussion);
        }
    }

    /**
     * The parameter named title carries the target id passed by showTitle; it is looked up as an
     * APP_PUBLIC_SERVICE profile, and the name is set in the callback.
     */
    private void showAppPublicServiceTitle(String title) {
        if (title == null)
            return;
        RongIM.getInstance().getPublicServiceProfile(Conversation.PublicServiceType.APP_PUBLIC_SERVICE, title, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleProfile((PublicServiceProfile) o);
            }
            public void handleProfile(PublicServiceProfile profile){
                getTitleBar().setTitle(profile.getName());
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * Same lookup as above, but for the PUBLIC_SERVICE type.
     */
    private void showPublicServiceTitle(String title) {
        if (title == null)
            return;
        RongIM.getInstance().getPublicServiceProfile(Conversation.PublicServiceType.PUBLIC_SERVICE, title, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleProfile((PublicServiceProfile) o);

            }

            public void handleProfile(PublicServiceProfile profile){
                getTitleBar().setTitle(profile.getName());
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    protected int getStatusBarStyle() {
        return 2;
    }
}
