/*
 * Lists the messages of one chat in a vertical, divided list. The title bar shows title with a
 * back button. MessagesViewModel loads the messages for chatId, and ListDataCallback binds each
 * message into messages_list_item through the BR.message variable. The fragment registers itself
 * as the item click listener.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.viewmodel.MessagesViewModel;
import com.lorrevia.cxiao.util.ViewUtil;

@Binding(value = "vmbpgf")
public class MessagesFragment2 extends RecyclerFragment implements CXRecyclerView.OnItemClickListener {
    protected String title;
    protected String chatId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setBackVisible(true)
            .setTitle(title);

        // recyclerView comes from RecyclerFragment and must exist by this point. title and chatId
        // must also already be set.
        recyclerView.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_avatar_100);

        MessagesViewModel messagesViewModel = getViewModel(MessagesViewModel.class);
        // Observing with this fragment as owner ties the updates to its lifecycle.
        messagesViewModel.loadMessages(chatId).getResult().observe(this, new CXRecyclerView.ListDataCallback(recyclerView,
            R.layout.messages_list_item, BR.message));
    }

    @Override
    public void onItemClick(CXRecyclerView parent, View view, int position) {

    }
}
