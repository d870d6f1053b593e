// Stand-in for RongCloud IMKit's ConversationListFragment: a ListView (rc_list) of the seeded conversations with an empty layout; a tap opens the conversation.
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

import java.util.List;

public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        listView.setId(io.rong.imkit.R.id.rc_list);
        FrameLayout emptyLayout = new FrameLayout(context);
        emptyLayout.setId(io.rong.imkit.R.id.rc_conversation_list_empty_layout);
        root.addView(listView);
        root.addView(emptyLayout);

        List<View> headers = onAddHeaderView();
        if (headers != null) {
            for (View header : headers) {
                listView.addHeaderView(header);
            }
        }
        ConversationListAdapter adapter = onResolveAdapter(context);
        // Rows are read once from the conversations seeded in RongIM when the view is built and
        // are not reloaded later, whereas IMKit's fragment loads stored conversations and
        // refreshes as messages arrive.
        for (UIConversation conversation : RongIM.getConversations()) {
            adapter.add(conversation);
        }
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyLayout);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return root;
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    public boolean onPortraitItemLongClick(View view, UIConversation data) {
        return false;
    }

    protected List<View> onAddHeaderView() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof UIConversation) {
            UIConversation conversation = (UIConversation) item;
            RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                    conversation.getConversationTargetId(), conversation.getUIConversationTitle());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false with no menu, while IMKit's list opens an options dialog on a long press.
        return false;
    }
}
