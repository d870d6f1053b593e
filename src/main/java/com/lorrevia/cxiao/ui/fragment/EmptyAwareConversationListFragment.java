/*
 * Adjusts the IM kit's conversation list fragment. After the kit builds its view, it moves the
 * app's default empty-view content into the kit's empty layout and adds a blank footer that cannot
 * be selected. It also installs UnreadConversationListAdapter and turns off long-press handling
 * for items and portraits. loadData, from LazyLoadable, scrolls back to the first row.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.LazyLoadable;
import com.lorrevia.cxiao.util.AppLogger;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

import java.util.List;

public class EmptyAwareConversationListFragment extends ConversationListFragment implements LazyLoadable {

    private ListView listView;

    /**
     * A failure while filling the empty layout is logged and the view is still returned; a failure
     * adding the footer is ignored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            listView = (ListView) view.findViewById(R.id.rc_list);

            View emptyView = view.findViewById(R.id.rc_conversation_list_empty_layout);
            try {
                ViewGroup emptyLayout = (ViewGroup) emptyView;
                fillEmptyLayout(emptyLayout);
            } catch (Exception e) {
                AppLogger.logger().logError("ConversationListFragmentExt", "handleEmptyLayout error", e);
            }
            try {
                View padding = new View(requireActivity());
                // The footer is a blank View added with isSelectable false, so it cannot be tapped
                // as an item.
                listView.addFooterView(padding, null, false);
            } catch (Exception e) {

            }
        }
        return view;
    }

    /**
     * Inflates with the parent for layout params without attaching, then moves each child across
     * after whatever the layout already holds. It always takes index 0, because each removal
     * shifts the rest down.
     */
    private void fillEmptyLayout(ViewGroup emptyLayout) {
        if(emptyLayout == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) emptyLayout.getParent();
        ViewGroup emptyView = (ViewGroup) LayoutInflater.from(requireContext()).inflate(R.layout.default_empty_view, parent, false);

        while (emptyView.getChildCount() > 0) {
            View child = emptyView.getChildAt(0);
            emptyView.removeView(child);
            emptyLayout.addView(child);
        }
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new UnreadConversationListAdapter(context);
    }

    @Override
    public boolean onPortraitItemLongClick(View view, UIConversation data) {
        return false;
    }

    @Override
    public void loadData() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    protected List<View> onAddHeaderView() {
        return null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return false;
    }
}
