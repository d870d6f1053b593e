// Stand-in for RongCloud IMKit's ConversationListAdapter: rows of the app's rc_item_conversation layout (portraits, unread mark, title) over UIConversations.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.UIConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {

    protected final Context mContext;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void add(UIConversation conversation) {
        items.add(conversation);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.rc_item_conversation, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.leftImageLayout = view.findViewById(R.id.rc_item1);
            holder.leftUnReadView = view.findViewById(R.id.rc_unread_view_left);
            holder.title = (TextView) view.findViewById(R.id.rc_conversation_title);
            holder.rightImageLayout = view.findViewById(R.id.rc_item2);
            view.setTag(holder);
        }
        bindView(view, position, getItem(position));
        return view;
    }

    protected void bindView(View v, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Only the title is bound; the portrait and unread views keep whatever the layout gives
        // them, whereas IMKit's adapter fills them from the conversation.
        holder.title.setText(data.getUIConversationTitle());
    }

    public class ViewHolder {
        public View leftImageLayout;
        public View rightImageLayout;
        public View leftUnReadView;
        public View rightUnReadView;
        public TextView title;
    }
}
