// Stand-in for RongCloud IMKit's ConversationListAdapter: plain rows (portraits, unread marks, title) over UIConversations.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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
            LinearLayout row = new LinearLayout(mContext);
            ViewHolder holder = new ViewHolder();
            holder.leftImageLayout = new FrameLayout(mContext);
            holder.leftUnReadView = new View(mContext);
            ((FrameLayout) holder.leftImageLayout).addView(holder.leftUnReadView);
            holder.title = new TextView(mContext);
            holder.rightImageLayout = new FrameLayout(mContext);
            row.addView(holder.leftImageLayout);
            row.addView(holder.title);
            row.addView(holder.rightImageLayout);
            row.setTag(holder);
            view = row;
        }
        bindView(view, position, getItem(position));
        return view;
    }

    protected void bindView(View v, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();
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
