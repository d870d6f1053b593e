// Stand-in for RongCloud IMKit's ConversationFragment (a chat screen): lists the messages the IM stand-in holds for the conversation of its uri.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {

    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a plain list of message texts is shown, with the object name for non-text content;
        // IMKit's chat screen also has message bubbles and an input bar.
        ListView listView = new ListView(inflater.getContext());
        listView.setId(io.rong.imkit.R.id.rc_list);
        List<String> texts = new ArrayList<>();
        if (uri != null) {
            Conversation.ConversationType type =
                    Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            for (Message message : RongIM.getMessages(type, uri.getQueryParameter("targetId"))) {
                texts.add(message.getContent() instanceof TextMessage
                        ? ((TextMessage) message.getContent()).getContent() : message.getObjectName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, texts));
        return listView;
    }
}
