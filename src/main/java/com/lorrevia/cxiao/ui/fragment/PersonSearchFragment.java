/*
 * Shows a group's members in a searchable list and announces the tapped member by local broadcast.
 * GroupMemberListFragment loads and sections the members. Each time showSections receives both a
 * list and an index, the list is handed to a SearchTextWatcher that is attached to searchInput.
 * The watcher's callback replaces the adapter data with the filtered list. A tap broadcasts the
 * member under "a_group_member" on the action "action_select_person_data", which
 * StudentDemeanorFragment's receiver listens for, and then finishes with a null result intent.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.SearchTextWatcher;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;

import java.util.HashMap;
import java.util.List;

@Binding("stdntdssf")
public class PersonSearchFragment extends GroupMemberListFragment {

    /**
     * Must be available by onActivityCreated, where the filter watcher is attached to it.
     */
    EditText searchInput;

    /**
     * Created in onActivityCreated, which must run before showSections feeds it members.
     */
    private SearchTextWatcher filterWatcher;
    private List filteredList;
    /**
     * Number of list entries beyond the index keys. For example, 30 entries with 4 index keys give
     * 26.
     */
    private int hiddenCount;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(getString(R.string.student_demeanor_select_title)).setBackVisible(true);
        filterWatcher = new SearchTextWatcher(model, new SearchTextWatcher.SearchResultCallback() {
            @Override
            public void onSearchResult(List filteredModel, boolean isEmptyQuery) {
                CXBaseQuickAdapter adapter = (CXBaseQuickAdapter) recyclerView.getAdapter();
                // The footer is looked up only when the adapter has one. An empty query hides the
                // footer count and the index bar, and any other query shows them.
                if (adapter.getFooterLayoutCount() > 0) {
                    View footNumView = adapter.getFooterLayout().findViewById(R.id.footer_number);
                    footNumView.setVisibility(isEmptyQuery ? View.GONE : View.VISIBLE);
                }
                indexerBar.setVisibility(isEmptyQuery ? View.GONE : View.VISIBLE);
                adapter.setNewData(filteredModel);
            }
        });
        searchInput.addTextChangedListener(filterWatcher);
    }

    @Override
    protected void showSections(List model, HashMap<String, Integer> indexer) {
        super.showSections(model, indexer);
        // Only a load that provides both the list and the index replaces the search source. A null
        // in either keeps the previous members searchable.
        if (model != null && indexer != null) {
            hiddenCount = model.size() - indexer.size();
            filteredList = model;
            filterWatcher.setMembers(model);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_comment_search_list_layout;
    }

    @Override
    public void onItemClick(CXRecyclerView parent, View view, int position) {
        AGroupMember clickGTs = (AGroupMember) parent.getItem(position);
        // The member travels in the broadcast, while the finish result carries no data.
        Intent intent = new Intent("action_select_person_data");
        AutoHelper.putObjectToIntent(intent, "a_group_member", clickGTs);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        finishWithResult(null);
    }
}
