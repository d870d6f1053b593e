/*
 * Builds the member-selection step for creating a student evaluation. The inherited sectioned list
 * shows checkable member rows, a horizontal strip above it shows the picked members, and a
 * select-all row toggles every shown member. selectedMembers is the shared selection state. Row
 * taps, select all and the strip's delete icon each change it through setMemberSelected, then
 * refresh the strip with updateSelectedView and, where needed, call syncSelectAllState or
 * scrollSelectedListTo. The title bar's next button passes the group and selection to
 * StudentEvaluationCreateFragment, and an OK result from that screen closes this one too.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.FilteredDividerItemDecoration;
import com.lorrevia.cxiao.ui.view.SearchTextWatcher;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBindRecyclerAdapter;
import com.lorrevia.cxiao.ui.view.adapter.ViewTypeDelegate;
import com.lorrevia.cxiao.ui.view.feed.ItemSpacingDecoration;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.binding.api.Binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Binding(value = "self")
public class StudentEvaluationCreateFragment2 extends GroupMemberListFragment implements BaseQuickAdapter.OnItemChildClickListener {
    CXRecyclerView selectedRecyclerView;
    LinearLayout selectAllLayout;

    // search
    EditText searchInput;
    protected SearchTextWatcher searchWatcher;

    /**
     * Created on the first call to setMemberSelected, so it stays null until then.
     */
    protected ArrayList<AGroupMember> selectedMembers;

    private List memberList;
    private SelectedMemberAdapter selectedAdapter;
    /**
     * Number of real member rows, with section headers excluded. syncSelectAllState compares the
     * selection size against it.
     */
    private int memberCount;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(getString(R.string.student_evaluation_create))
                .setRightButton(getString(R.string.next_step), this)
                .setBackVisible(true);

        // The group name is shown as a subtitle only when a group was supplied.
        if (group != null) {
            getTitleBar().setSubtitle(group.getName()).setSubtitleVisible(true);
        }

        // select all
        selectAllLayout.setOnClickListener(this);

        // selected member
        selectedRecyclerView.setBackgroundColor(Color.WHITE);
        // A horizontal layout keeps the selected members on one row. scrollSelectedListTo uses this
        // layout manager to bring the latest pick into view.
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        selectedRecyclerView.setAddPaddingTop(false);
        selectedRecyclerView.setAddPaddingBottom(false);
        selectedRecyclerView.addItemDecoration(new ItemSpacingDecoration(getContext(), 10));
        // Starts with no data; updateSelectedView fills it with selectedMembers.
        selectedAdapter = new SelectedMemberAdapter(R.layout.student_evaluation_selecte_item, null);
        // Child clicks come from the delete icon that SelectedMemberAdapter.bindMember registers,
        // and they land in onItemChildClick.
        selectedAdapter.setOnItemChildClickListener(this);
        selectedRecyclerView.setAdapter(selectedAdapter);

        // search
        searchWatcher = new SearchTextWatcher(CXiaoApp.getInstance().getAppComponent().getSchedulerProvider(), new SearchTextWatcher.SearchResultCallback() {
            @Override
            public void onSearchResult(List result, boolean isClean) {
                CXBaseQuickAdapter adapter = (CXBaseQuickAdapter) recyclerView.getAdapter();
                // The footer count is only touched when the adapter has a footer, so a list
                // without one is left alone.
                if(adapter.getFooterLayoutCount() > 0) {
                    adapter.getFooterLayout().findViewById(R.id.footer_number).setVisibility(isClean ? View.GONE : View.VISIBLE);
                }
                indexerBar.setVisibility(isClean ? View.GONE : View.VISIBLE);
                adapter.setNewData(result);
            }
        });
        searchInput.addTextChangedListener(searchWatcher);

        // The search input's parent is made able to take focus in touch mode, giving focus a place
        // other than the input itself.
        ViewGroup parent = (ViewGroup) searchInput.getParent();
        parent.setFocusable(true);
        parent.setFocusableInTouchMode(true);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false keeps scrolling and item clicks working; the touch only
                // dismisses the keyboard.
                ViewUtil.hideKeyboardFromFocus(getContext(), searchInput);
                return false;
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_student_evaluation_list;
    }

    @Override
    protected void showSections(List data, HashMap<String, Integer> sectionIndices) {
        super.showSections(data, sectionIndices);

        // On null input, memberCount and the watcher keep their previous values.
        if (data != null && sectionIndices != null) {
            // The section count is subtracted from the row count to leave the member rows. For
            // example, 30 rows under 4 section headers give 26.
            memberCount = data.size() - sectionIndices.size();
            memberList = data;
            searchWatcher.setMembers(memberList);
        }
    }

    @Override
    protected ViewTypeDelegate createAdapter() {
        // View type 0 uses the section layout and type 1 uses the member row layout.
        adapter = new MemberAdapter();
        adapter.registerItemType(0, R.layout.list_section_item);
        adapter.registerItemType(1, R.layout.student_evaluation_group_member_list_item);
        return adapter;
    }

    @Override
    protected FilteredDividerItemDecoration createSectionView(int sticky) {
        // The sticky argument is ignored; this screen always uses its own divider drawable.
        return super.createSectionView(R.drawable.list_item_divider_174);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ll_all == id) {
            CXBaseQuickAdapter adapter = (CXBaseQuickAdapter) recyclerView.getAdapter();
            // Reads the adapter's current data, which after a search holds only the result rows.
            // Select all therefore covers only the members shown.
            List data = adapter.getData();
            if (data == null || data.isEmpty()) return;
            CheckBox checkBox = v.findViewById(R.id.img_check_icon);
            // The new state is the inverse of the select-all checkbox. One tap selects all shown
            // members and the next tap clears them.
            boolean isSelected = !checkBox.isChecked();
            checkBox.setChecked(isSelected);
            for (Object item : data) {
                // Section header rows are not AGroupMember and are skipped.
                if (item instanceof AGroupMember) {
                    ((AGroupMember) item).setState(isSelected);
                    setMemberSelected((AGroupMember) item, isSelected);
                }
            }
            updateSelectedView();
            // scrollSelectedListTo does nothing when the selection is empty, so an index of -1 never
            // reaches the layout manager.
            scrollSelectedListTo(selectedMembers.size() - 1);
        } else if (R.id.title_bar_right_btn == id) {
            // jump next step
            if (selectedMembers == null || selectedMembers.isEmpty()) {
                showShortToast(R.string.student_evaluation_peopel);
            } else {
                // pass selected members to the next fragment
                Intent intent = RouteActivity.newIntent(getContext(), StudentEvaluationCreateFragment.class);
                AutoHelper.putObjectToIntent(intent, "a_group", group);
                AutoHelper.putObjectToIntent(intent, "extra_peopel_list", selectedMembers);
                // Request 1011 is matched in onActivityResult.
                startActivityForResult(intent, 1011);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Only an OK result for request 1011 closes this screen, and it returns no data.
        if (1011 == requestCode) {
            finishWithResult(null);
        }
    }

    @Override
    public void onItemClick(CXRecyclerView parent, View view, int position) {
        AGroupMember user = (AGroupMember) parent.getItem(position);
        // Positions that yield no member are ignored.
        if (user == null) {
            return;
        }
        CheckBox checkBox = view.findViewById(R.id.img_check_icon);
        // The new state is the inverse of the row's checkbox. It is stored on the member and
        // applied to the selection list.
        boolean isSelect = !checkBox.isChecked();
        user.setState(isSelect);
        setMemberSelected(user, isSelect);
        updateSelectedView();
        syncSelectAllState();
        // Only a new pick scrolls the strip, which brings the appended member at the end into
        // view.
        if (isSelect) {
            scrollSelectedListTo(selectedMembers.size() - 1);
        }
    }

    /**
     * Adding a member that is already present does nothing, so select all after single picks adds
     * no duplicates. contains and remove rely on AGroupMember equality.
     */
    protected void setMemberSelected(AGroupMember member, boolean isSelect) {
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        }
        if (isSelect) {
            if (selectedMembers.contains(member)) return;
            selectedMembers.add(member);
        } else {
            selectedMembers.remove(member);
        }
    }

    protected void updateSelectedView() {
        selectedAdapter.setLayoutResId(BR.member);
        selectedAdapter.setNewData(selectedMembers);
        // The strip is hidden whenever the selection is null or empty.
        selectedRecyclerView.setVisibility(selectedMembers == null || selectedMembers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void scrollSelectedListTo(int position) {
        if (selectedMembers != null && !selectedMembers.isEmpty()) {
            selectedRecyclerView.getLayoutManager().scrollToPosition(position);
        }
    }

    /**
     * The select-all box is checked only when the selection size equals memberCount. For example,
     * 26 of 26 checks it; removing one leaves 25 and unchecks it.
     */
    protected void syncSelectAllState() {
        if (selectedMembers == null) return;
        CheckBox checkBox = selectAllLayout.findViewById(R.id.img_check_icon);
        checkBox.setChecked(selectedMembers.size() == memberCount);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        AGroupMember member = (AGroupMember) adapter.getItem(position);
        setMemberSelected(member, false);
        member.setState(false);
        syncSelectAllState();
        updateSelectedView();
    }

    /**
     * Binds each selected member with the base binding, then registers the delete icon as a child
     * click target. Both convert and bindItem go through bindMember.
     */
    class SelectedMemberAdapter extends CXBindRecyclerAdapter {
        public SelectedMemberAdapter(int layoutResId, List<AGroupMember> data) { super(layoutResId, data); }
        protected void bindMember(CXBindViewHolder holder, AGroupMember data) {
            super.bindItem(holder, data);
            holder.addOnClickListener(R.id.iv_delete_avata);
        }
        @Override protected void convert(BaseViewHolder helper, Object item) { bindMember((CXBindViewHolder) helper, (AGroupMember) item); }
        @Override protected void bindItem(CXBindViewHolder holder, Object item) { bindMember(holder, (AGroupMember) item); }
    }
}
