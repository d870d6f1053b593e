/*
 * Fills CommentListFragment's conversation type, last sent time, message type, unread count and
 * title from its arguments. There are no views to bind.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;

import io.rong.imlib.model.Conversation;

public final class tka$clf implements Binder {
    @Override
    public void bindParams(Object target) {
        CommentListFragment t = (CommentListFragment) target;
        Bundle bundle = t.getArguments();
        
      String typeJson = bundle.getString("rong_cloude_conversation_type");
      if (typeJson != null) {
        t.conversationType = (Conversation.ConversationType) AutoHelper.parseObject(typeJson, bundle.getString("rong_cloude_conversation_type::type"), null, null);
      }
        // Missing numeric keys fall back to 0, so an absent "rong_cloude_time" or
        // "rong_cloude_unread_count" reads as zero instead of failing.
        t.lastSentTime = bundle.getLong("rong_cloude_time", 0L);
        t.messageType = bundle.getString("rong_cloude_targetid");
        t.count = bundle.getInt("rong_cloude_unread_count", 0);
        t.title = bundle.getString("title");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
