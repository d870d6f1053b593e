/*
 * Lets the IM kit bind each conversation row, then turns off clicks on the row's side image
 * layouts and hides the kit's unread badges. The unread state is shown instead on the app's own
 * indicator view.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Context;
import android.view.View;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.UnreadIndicatorView;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

class UnreadConversationListAdapter extends ConversationListAdapter {

    UnreadConversationListAdapter(Context context) {
        super(context);
    }

    /**
     * Indicator values, for example: 5 unread with counting reminders give setCount(5), unread
     * messages with any other remind type give -1, and 0 unread give 0. The right badge is
     * null-checked, and the view with id unread is expected in every row.
     */
    @Override
    protected void bindView(View v, int position, UIConversation data) {
        super.bindView(v, position, data);
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.leftImageLayout.setClickable(false);
        holder.leftImageLayout.setLongClickable(false);
        holder.rightImageLayout.setClickable(false);
        holder.rightImageLayout.setLongClickable(false);

        holder.leftUnReadView.setVisibility(View.GONE);
        if (holder.rightUnReadView != null) {
            holder.rightUnReadView.setVisibility(View.GONE);
        }

        UnreadIndicatorView unreadView = (UnreadIndicatorView) v.findViewById(R.id.unread);
        if (data.getUnReadMessageCount() > 0) {
            if (data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                unreadView.setCount(data.getUnReadMessageCount());
            } else {
                unreadView.setCount(-1);
            }
        } else {
            unreadView.setCount(0);
        }
    }
}
