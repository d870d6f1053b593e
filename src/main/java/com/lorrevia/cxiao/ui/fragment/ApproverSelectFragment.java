/*
 * Lets the user pick one group member as a leave approver: the inherited sectioned member list is
 * shown, a search box filters it through SearchTextWatcher, and tapping a member sends it back to
 * the caller. showSections hands each loaded list to the watcher, so searches run over the list
 * most recently shown. The watcher's callback then swaps the matching rows into the list adapter.
 * The keyboard is hidden both when the list is touched and when a member is chosen.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.SearchTextWatcher;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.binding.api.Binding;

import java.util.HashMap;
import java.util.List;

@Binding(value = "slaf")
public class ApproverSelectFragment extends GroupMemberListFragment {
    EditText searchInput;

    private SearchTextWatcher searchWatcher;
    private List memberList;

    @Override public int getLayoutResId() { return R.layout.fragment_comment_search_list_layout; }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar().setTitle(getString(R.string.leave_approver))
                .setBackVisible(true);

        // The callback replaces the adapter data with the search result. When isClean is true it
        // hides the footer count view and the side indexer bar, and otherwise shows them.
        searchWatcher = new SearchTextWatcher(CXiaoApp.getInstance().getAppComponent().getSchedulerProvider(), new SearchTextWatcher.SearchResultCallback() {
            @Override public void onSearchResult(List result, boolean isClean) {
                CXBaseQuickAdapter adapter = (CXBaseQuickAdapter) recyclerView.getAdapter();
                adapter.getFooterLayout().findViewById(R.id.footer_number).setVisibility(isClean ? View.GONE : View.VISIBLE);
                indexerBar.setVisibility(isClean ? View.GONE : View.VISIBLE);
                adapter.setNewData(result);
            }
        });
        searchInput.addTextChangedListener(searchWatcher);

        // Returning false lets the touch continue to the list for scrolling and item clicks. The
        // listener only dismisses the keyboard.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideKeyboardFromFocus(getContext(), searchInput);
                return false;
            }
        });
    }

    @Override protected void showSections(List data, HashMap<String, Integer> sectionIndices) {
        super.showSections(data, sectionIndices);
        // Refreshed on every reload so the watcher filters the current rows, section headers
        // included.
        memberList = data;
        searchWatcher.setMembers(memberList);
    }

    @Override public void onItemClick(CXRecyclerView parent, View view, int position) {
        ViewUtil.hideKeyboardFromFocus(getContext(), searchInput);
        AGroupMember member = (AGroupMember) parent.getItem(position);
        Intent intent = new Intent();
        // The member goes back under the key "a_group_member", which StudentLeaveCreateFragment
        // reads for its request 1002.
        AutoHelper.putObjectToIntent(intent, "a_group_member", member);
        finishWithResult(intent);
    }
}
