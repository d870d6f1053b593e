/*
 * Shows the messages of one conversation type and message type as a list, and reloads it when a
 * new message is received. The load runs on start and on each received-message event, and the list
 * is filled by CXRecyclerView.ListDataCallback. A click marks the message as updated without
 * waiting for the result, then opens the feed detail named by the message body. The fragment is
 * registered on the EventBus in onActivityCreated and unregistered in onDestroyView, so events
 * stop once the view is gone.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.base.AMessage;
import com.lorrevia.cxiao.model.entity.ParentInfo;
import com.lorrevia.cxiao.model.entity.PushMessage;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.viewmodel.CommentListViewModel;
import com.lorrevia.cxiao.util.GsonHolder;
import com.lorrevia.cxiao.util.ViewUtil;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

@Binding("clf")

public class CommentListFragment extends RecyclerFragment implements CXRecyclerView.OnItemClickListener {

    Conversation.ConversationType conversationType;

    String messageType;

    long lastSentTime;

    String title;

    /**
     * count is not read anywhere in this class.
     */
    int count;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setWindowBackground(getResources().getDrawable(R.drawable.bg_content));
        super.onActivityCreated(savedInstanceState);

        getTitleBar().setTitle(title).setBackVisible(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnItemClickListener(this);
        // Needs the matching unregister in onDestroyView; otherwise events would keep reaching a
        // fragment whose view is destroyed.
        EventBus.getDefault().register(this);

        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_avatar_80);

        notifyRefreshListeners();
    }

    /**
     * Each call starts a new load filtered by lastSentTime with no size limit (Integer.MAX_VALUE)
     * and binds each item to the layout from getItemLayoutRes through the BR.message variable.
     */
    protected void notifyRefreshListeners() {
        getViewModel(CommentListViewModel.class)
                .loadMessages(conversationType, messageType, lastSentTime, Integer.MAX_VALUE)
                .getResult()
                .observe(this, new CXRecyclerView.ListDataCallback(recyclerView, getItemLayoutRes(), BR.message));
    }

    /**
     * Packs the conversation type, target id, time, title and unread count into extras for a new
     * CommentListFragment screen.
     */
    public static Intent newIntent(Context context, UIConversation uiConversation) {
        Intent intent = RouteActivity.newIntent(context, CommentListFragment.class);
        AutoHelper.putObjectToIntent(intent, "rong_cloude_conversation_type", uiConversation.getConversationType());
        intent.putExtra("rong_cloude_targetid", uiConversation.getConversationTargetId());
        intent.putExtra("rong_cloude_time", uiConversation.getUIConversationTime());
        intent.putExtra("title", uiConversation.getUIConversationTitle());
        intent.putExtra("rong_cloude_unread_count", uiConversation.getUnReadMessageCount());

        return intent;
    }

    protected int getItemLayoutRes() {
        // Only the "TK:agree" message type uses the agree layout, and every other type, including
        // null, uses the default row.
        if ("TK:agree".equals(messageType)) {
            return R.layout.agree_message_list_item;
        } else {
            return R.layout.messages_list_item;
        }
    }

    @Override
    public void onItemClick(CXRecyclerView recyclerView, View itemView, int position) {
        AMessage message = (AMessage) recyclerView.getItem(position);
        // Assumes the message source is a PushMessage whose body, turned into a string, is JSON
        // for a ParentInfo.
        PushMessage pushMessage = (PushMessage) message.getSource();
        ParentInfo parentInfo = GsonHolder.getGson().fromJson(pushMessage.getBody().toString(), ParentInfo.class);
        Intent intent = buildDetailIntent(message, parentInfo);

        // update message
        getViewModel(CommentListViewModel.class)
                .updateMessage(message.getRCMessageId(), message.getRCMessageFlag())
                .getResult()
                .observe(this, new CXResponseObserver<Boolean>() {
                    // The update result is ignored, and the detail screen opens without waiting
                    // for it.
                    @Override
                    public void onData(Boolean success) {
                        //do nothing
                    }
                });

        // buildDetailIntent always returns an intent, so this check always passes here.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 监听收到消息事件
     */
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        // The received message's sent time becomes the new filter for the reload.
        lastSentTime = event.getMessage().getSentTime();
        notifyRefreshListeners();
    }

    private Intent buildDetailIntent(AMessage message, ParentInfo parentInfo) {
        // The feed id shown in the detail screen is the parent UUID from the message body, not an
        // id of the message itself.
        final String feedId = parentInfo.getParentUuid();
        final Intent intent = RouteActivity.newIntent(getContext(), FeedDetailFragment.class);
        final Resources res = getResources();
        intent.putExtra("title", res.getString(R.string.detail));
        // The detail screen gets the fixed "detail" title and is_maint_table set to false.
        intent.putExtra("is_maint_table", false);

        intent.putExtra("feed_id", feedId);

        return intent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getStatusBarStyle() {
        return 2;
    }

}
