/*
 * Lets the user pick recipients inside titleGroup before publishing a recognition. When groupType
 * is "classes", each row is a checkbox, taps toggle whole groups in selectedGroups, and a
 * select-all header sits on top. Otherwise each row opens RecognitionSelectPersonFragment for
 * request 1001; the returned members are stored per group number in selectedMembers and flattened
 * into selectedPeople. The next-step button requires a non-empty selection for the active mode,
 * then opens PublishRecognitionFragment with titleGroup and either the group list or the people
 * list.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.RecognitionViewModel;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Binding(value = "rscf")
public class RecognitionSelectFragment extends BaseSimpleItemFragment implements View.OnClickListener {

    String appType;
    String groupType;
    AGroup titleGroup;
    /**
     * Maps a group number to the members picked in that group; convertItem shows each entry's size
     * on its row.
     */
    HashMap<String, List<AGroupMember>> selectedMembers;

    private boolean classMode;
    private CheckBox selectAllBox;
    private List selectedGroups;
    private List<AGroupMember> selectedPeople;
    /**
     * The group whose member picker is open. onActivityResult files the result under its number
     * and then clears it.
     */
    private AGroup pendingGroup;
    private int pendingPosition = -1;
    /**
     * Number of loaded groups. It is -1 before any list arrives, so the select-all box cannot read
     * as full before loading.
     */
    private int totalCount = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar().setTitle(R.string.recognition_select_person)
            .setSubtitle(titleGroup.getName())
            .setBackVisible(true)
            .setRightButton(getString(R.string.next_step), this);

        // Only the collections for the active mode are created and the others stay null. The null
        // checks in convertItem, onItemClick, onActivityResult and onClick rely on this.
        if (classMode) {
            selectedGroups = new ArrayList<>();
        } else {
            selectedMembers = new HashMap<>();
            selectedPeople = new ArrayList<>();
        }
    }

    @Override
    protected void onListLoaded(List list) {
        if (list != null) {
            // Only the size is kept, for comparison with the selection in onItemClick.
            this.totalCount = list.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1001 == requestCode && data != null) {
            List<AGroupMember> selected = (List<AGroupMember>) AutoHelper.getObjectFromIntent(data, "extra_peopel_list");
            List<AGroupMember> delete = (List<AGroupMember>) AutoHelper.getObjectFromIntent(data, "extra_delete_peopel_list");
            if (pendingGroup != null && selectedMembers != null) {
                String group = pendingGroup.getGroupNo();
                List<AGroupMember> s = selectedMembers.get(group);
                // The old list for this group is emptied in place. When the new selection is
                // empty, the key stays mapped to that empty list, so the row shows no count and
                // adds no people.
                if (s != null && !s.isEmpty()) {
                    s.clear();
                }

                if (selected != null && !selected.isEmpty()) {
                    selectedMembers.put(group, selected);
                }

                pendingGroup = null;
                pendingPosition = -1;

                refreshSelectedPeople();
            }
        }
    }

    private void refreshSelectedPeople() {
        // selectedPeople is rebuilt from every group's list, so a group emptied in
        // onActivityResult no longer contributes anyone.
        selectedPeople.clear();
        for (String key : selectedMembers.keySet()) {
            selectedPeople.addAll(selectedMembers.get(key));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected NetworkBoundResource notifyRefreshListeners() {
        RecognitionViewModel viewModel = getViewModel(RecognitionViewModel.class);
        // Groups are searched by appType within titleGroup's school.
        return viewModel.searchGroups(appType, titleGroup.getSchoolId());
    }

    protected View createSelectAllHeader() {
        LinearLayout.LayoutParams lrp = new LinearLayout.LayoutParams(-1,
            getResources().getDimensionPixelOffset(R.dimen.pref_item_min_height));
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View header = inflater.inflate(R.layout.select_checkbox_title_item, null, false);
        // The header gets the selected_all id so that clicks on it reach the select-all branch of
        // onClick.
        header.setId(R.id.selected_all);
        header.setOnClickListener(this);
        TextView title = header.findViewById(R.id.title);
        selectAllBox = header.findViewById(R.id.checkbox);
        title.setText(R.string.select_all);
        header.setLayoutParams(lrp);

        return header;
    }

    @Override
    protected void convertItem(CXBaseViewHolder holder, Object data) {
        AGroup group = (AGroup) data;
        if (classMode) {
            CheckBox box = (CheckBox) holder.getView(R.id.checkbox);
            TextView title = (TextView) holder.getView(R.id.title);
            title.setText(group.getName());
            // Each box is redrawn from selectedGroups, using the list's equals-based contains.
            box.setChecked(selectedGroups != null && selectedGroups.contains(data));
        } else {
            PrefItemView itemView = (PrefItemView) holder.itemView;
            itemView.setKeyText(group.getName()).setArrowVisible(true);
            if (selectedMembers != null) {
                List<AGroupMember> selected = selectedMembers.get(group.getGroupNo());
                if (selected != null && !selected.isEmpty()) {
                    // Shows the picked count through the recognition_peopel_count format; for
                    // example, three members fill it with 3. An empty or missing list clears the
                    // text.
                    itemView.setValueText(getString(R.string.recognition_peopel_count, selected.size()));
                } else {
                    itemView.setValueText("");
                }
            }
        }
    }

    @Override
    public void onItemClick(CXRecyclerView parent, View view, int position) {
        Object item = parent.getItem(position);
        // In class mode a tap toggles the group; contains and remove on selectedGroups depend on
        // the item's equality.
        if (classMode && selectedGroups != null) {
            boolean selected = selectedGroups.contains(item);
            if (selected) {
                selectedGroups.remove(item);
            } else {
                selectedGroups.add(item);
            }

            // For example, 4 loaded groups give totalCount 4, and the box becomes checked only
            // when the fourth group is added. While totalCount is still -1 it never becomes
            // checked.
            selectAllBox.setChecked(selectedGroups.size() == totalCount);
            CheckBox box = view.findViewById(R.id.checkbox);
            // The tapped row's box is set directly rather than redrawing the list.
            box.setChecked(!selected);
        } else {
            AGroup group = (AGroup) item;
            // Remembered so the result from the person picker can be filed under this group.
            pendingGroup = group;
            pendingPosition = position;
            Intent intent = RouteActivity.newIntent(getContext(), RecognitionSelectPersonFragment.class);
            intent.putExtra("app_type", appType);
            intent.putExtra("request_result", true);
            intent.putExtra("not_check_Person_count", false);
            // An earlier pick for this group is sent along as "save_data".
            if (selectedMembers != null && selectedMembers.get(group.getGroupNo()) != null) {
                AutoHelper.putObjectToIntent(intent, "save_data", selectedMembers.get(group.getGroupNo()));
            }
            AutoHelper.putObjectToIntent(intent, "title_first", titleGroup);
            AutoHelper.putObjectToIntent(intent, "a_group", group);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected int getItemLayoutId() {
        // classMode is assigned only here, so any code that reads it before this runs sees false.
        classMode = "classes".equals(groupType);
        if (classMode) {
            return R.layout.select_checkbox_title_item;
        }

        return R.layout.pref_key_value_arrow_item;
    }

    @Override
    protected void addItemDivider() {
        // Tests groupType directly instead of classMode. One user header is declared to match the
        // select-all header that createAdapter adds.
        if ("classes".equals(groupType)) {
            recyclerView.setUserHeadersCount(1);
            ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_checkbox);
        } else {
            ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_20);
        }
    }

    @Override
    protected CXBaseQuickAdapter createAdapter(int itemLayoutId) {
        CXBaseQuickAdapter adapter = super.createAdapter(itemLayoutId);
        if (classMode) {
            adapter.addHeaderView(createSelectAllHeader());
        }
        return adapter;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (R.id.title_bar_right_btn == id) {
            // The check follows the active mode: groups in class mode, flattened people otherwise.
            // An empty choice shows a toast and keeps this screen open.
            if (classMode && (selectedGroups == null || selectedGroups.isEmpty())) {
                showShortToast(R.string.recognition_tips_select_person);
                return;
            }

            if (!classMode && (selectedPeople == null || selectedPeople.isEmpty())) {
                showShortToast(R.string.recognition_tips_select_person);
                return;
            }

            Intent intent = RouteActivity.newIntent(getContext(), PublishRecognitionFragment.class);
            RouteActivity.withIsolatedFinish(intent);

            AutoHelper.putObjectToIntent(intent, "a_group", titleGroup);
            if (classMode) {
                AutoHelper.putObjectToIntent(intent, "extra_group_list", selectedGroups);
            } else {
                AutoHelper.putObjectToIntent(intent, "extra_peopel_list", selectedPeople);
            }
            startActivity(intent);
        } else if (R.id.selected_all == id) {
            // The new state is the inverse of the box, so a checked box clears the selection and
            // an unchecked one selects all.
            boolean check = !selectAllBox.isChecked();

            if (check) {
                Iterator itr = adapter.getData().iterator();
                while (itr.hasNext()) {
                    Object item = itr.next();
                    // Only AGroup items not already chosen are added, so running select-all again
                    // adds no duplicate entries.
                    if (AGroup.class.isInstance(item) && !selectedGroups.contains(item)) {
                        selectedGroups.add((AGroup) item);
                    }
                }
            } else {
                selectedGroups.clear();
            }

            selectAllBox.setChecked(check);
            // Redraws every row so that convertItem reads selectedGroups again for each box.
            adapter.notifyDataSetChanged();
        }
    }
}
