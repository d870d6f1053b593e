/*
 * Lets the user build up to nine numbered approval sections of group members and hands them back
 * as a list of lists. Each section sits in sectionLists as one flat list: a header SectionItem,
 * its members, then a footer PairItem whose count holds the section index. items joins all
 * sections for the recycler view. Tapping a footer opens a member picker for that section, and
 * onActivityResult rebuilds that section from the picker's members. rebuildSections then drops
 * empty sections, renumbers the rest and appends a blank one, and the title bar's OK button
 * returns every section with a head count.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.google.gson.Gson;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.PairItem;
import com.lorrevia.cxiao.bean.SectionItem;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.ASection;
import com.lorrevia.cxiao.model.types.ResponseTypes;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.FilteredDividerItemDecoration;
import com.lorrevia.cxiao.ui.view.adapter.ViewTypeDelegate;
import com.lorrevia.cxiao.util.GsonHolder;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.binding.api.Binding;

import java.util.ArrayList;
import java.util.List;

@Binding("asplf")
public class ApprovalMemberFragment extends RecyclerFragment
        implements View.OnClickListener, CXRecyclerView.OnItemClickListener {
    /**
     * onActivityResult matches this code to know that a result came from the member picker started
     * in onItemClick.
     */
    private static final int REQUEST_MEMBER_PICKER = 1001;

    AGroup group;
    String appType;

    private String[] chineseNumbers;
    private int sectionCount = 0;
    /**
     * Keyed by section index, and each value keeps the header, members, footer layout, so a
     * section with no members has exactly two entries.
     */
    private SparseArray<List> sectionLists;
    private ViewTypeDelegate adapter;
    private List items;
    /**
     * Footer of the section whose picker is open. onItemClick sets it and it is cleared once its
     * result is applied, so a result that arrives while it is null is ignored.
     */
    PairItem selectedSection;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setWindowBackground(getResources().getDrawable(R.drawable.bg_content));
        super.onActivityCreated(savedInstanceState);

        // The right button goes to onClick, which sends the sections back.
        getTitleBar().setTitle(R.string.approval_create_person)
                .setBackVisible(true)
                .setRightButton(getString(R.string.ok), this);
        // This has to exist before loadSavedData fills it.
        sectionLists = new SparseArray<>();
        recyclerView.setAddPaddingTop(false);
        recyclerView.setAddPaddingBottom(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnItemClickListener(this);
        recyclerView.clearBackground();

        ViewUtil.addDividerDecoration(recyclerView,
                R.drawable.list_item_divider_checkbox);
        createSectionDecoration(R.drawable.list_item_divider_avatar_80);

        adapter = createMultiTypeAdapter();
        items = new ArrayList();
        // This runs before setDataWithMultiType, so the list handed to the view already holds the
        // restored sections and the trailing blank one.
        loadSavedData();

        recyclerView.setDataWithMultiType(items, adapter, createBindingVariables());
    }

    /**
     * Headers bind as section and members as member; the add-member footer, type 3, gets no
     * variable.
     */
    protected SparseIntArray createBindingVariables() {
        SparseIntArray result = new SparseIntArray();
        result.put(1, BR.section);
        result.put(2, BR.member);
        return result;
    }

    /**
     * Restores sections from the JSON list of lists in the SAVE_DATA argument, and outer position
     * i becomes section i. If parsing yields null, no section is restored, and rebuildSections
     * still appends one blank section.
     */
    private void loadSavedData() {
        chineseNumbers = getResources().getStringArray(R.array.chinese_number);
        String dataString = getArguments().getString("SAVE_DATA");
        Gson gson = GsonHolder.getGson();
        ResponseTypes.NestedBeanListType type = new ResponseTypes.NestedBeanListType();
        List<List<AGroupMember>> lists = gson.fromJson(dataString, type.getType());
        List members;
        if (lists != null) {
            int count = lists.size();
            for (int i = 0; i < count; i++) {
                members = lists.get(i);
                sectionLists.put(i, buildSectionList(null, members, i));
            }
            lists.clear();
        }
        rebuildSections();
    }

    /**
     * Fills a section as header, members, footer. Passing oldList clears and reuses that same
     * instance, so the entry already stored in sectionLists stays the same object. The header
     * label uses the index plus one, so index 0 reads as list 1, while the footer keeps the raw
     * index for lookups.
     */
    private List buildSectionList(List oldList, List<AGroupMember> members, int sectionIndex) {
        List result;
        if (oldList == null) {
            result = new ArrayList();
        } else {
            result = oldList;
            oldList.clear();
        }
        SectionItem header = new SectionItem();
        header.setLabel(getResources()
                .getString(R.string.approval_list_title, sectionIndex + 1));
        result.add(header);

        // Null or empty members leave only the header and footer, size 2, which the size checks
        // elsewhere treat as an empty section.
        if (members != null && !members.isEmpty()) {
            result.addAll(members);
        }

        PairItem footer = new PairItem();
        footer.setCount(sectionIndex);
        result.add(footer);

        return result;
    }

    protected FilteredDividerItemDecoration createSectionDecoration(int drawableId) {
        FilteredDividerItemDecoration result =
                ViewUtil.addDividerDecoration(recyclerView, drawableId);
        ArrayList<Integer> types = new ArrayList<>(1);
        types.add(2); //AGroupMember except section header
        result.setAllowedViewTypes(types);
        result.setNoDividerViewId(R.id.list_section_item);
        return result;
    }

    /**
     * The type numbers must agree with ApprovalMemberAdapter.getItemType, createBindingVariables
     * and the divider filter in createSectionDecoration.
     */
    protected ViewTypeDelegate createMultiTypeAdapter() {
        ApprovalMemberAdapter multiTypeDelegate = new ApprovalMemberAdapter();
        multiTypeDelegate.registerItemType(1, R.layout.list_section_item);
        multiTypeDelegate.registerItemType(2, R.layout.group_member_list_item_1);
        multiTypeDelegate.registerItemType(3, R.layout.approval_add_member_item);
        return multiTypeDelegate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        // The picker's list replaces the whole section rather than being added to it.
        if (REQUEST_MEMBER_PICKER == requestCode && selectedSection != null) {
            List<AGroupMember> members = (List<AGroupMember>) AutoHelper
                    .getObjectFromIntent(data, "request_extra_data");
            // The trailing blank section's index equals the number of stored sections, so for it
            // oldList is null, a new list is built and stored under that index, and
            // rebuildSections then keeps it if it holds members.
            int sectionIndex = selectedSection.getCount();
            List oldList = sectionLists.get(sectionIndex);
            List result = buildSectionList(oldList, members, sectionIndex);
            sectionLists.put(sectionIndex, result);
            rebuildSections();
            recyclerView.getAdapter().notifyDataSetChanged();
            selectedSection = null;
        }
    }

    /**
     * Compacts the sections: any section with fewer than three entries is removed, and the rest
     * are copied into tmpList under consecutive indices with their header label and footer count
     * rewritten. Example: with sections 0, 1 and 2, where 1 holds only header and footer, old 2
     * becomes 1, labelled list 2 with footer count 1, and a blank section with index 2 follows.
     */
    private void rebuildSections() {
        items.clear();
        List<AGroupMember> tmp;
        SectionItem sectionItem;
        SparseArray<List> tmpList = new SparseArray<>();
        int realSectionCount = 0;
        for (int i = 0; i < sectionLists.size(); i++) {
            tmp = sectionLists.valueAt(i);
            if (tmp == null || tmp.size() < 3) {
                sectionLists.removeAt(i);
                // the following section has moved to this index
                i--;
                continue;
            }

            tmpList.put(realSectionCount, tmp);

            Object header = tmp.get(0);
            Object footer = tmp.get(tmp.size() - 1);
            if (ASection.class.isInstance(header)) {
                sectionItem = (SectionItem) header;
                sectionItem.setLabel(getResources()
                        .getString(R.string.approval_list_title, realSectionCount + 1));
            }

            if (PairItem.class.isInstance(footer)) {
                ((PairItem)footer).setCount(realSectionCount);
            }
            items.addAll(tmp);
            realSectionCount++;
        }
        this.sectionCount = realSectionCount;
        sectionLists.clear();
        sectionLists = tmpList;
        // an empty section for adding members, up to nine sections
        if (sectionCount < 9) {
            // The blank section goes into items only, not sectionLists, so it has no key there
            // until the picker returns members for it.
            items.addAll(buildSectionList(null, null, sectionCount));
        }
    }

    /**
     * Keeps only the AGroupMember entries, dropping the header and footer, and writes the given
     * number into each member's extension. The members are changed in place, not copied.
     */
    private List<AGroupMember> membersWithExtension(List members, int extension) {
        ArrayList<AGroupMember> result = new ArrayList<>();
        AGroupMember member;
        String extensionStr = String.valueOf(extension);
        for (Object o : members) {
            if (AGroupMember.class.isInstance(o)) {
                member = (AGroupMember) o;
                member.setExtension(extensionStr);
                result.add(member);
            }
        }
        return result;
    }

    @Override
    public void onItemClick(CXRecyclerView parent, View itemView, int position) {
        // The cast takes the clicked row to be a footer, and ApprovalMemberAdapter enables only
        // view type 3.
        selectedSection = (PairItem) parent.getItem(position);
        Intent i = RouteActivity.newIntent(getContext(),
                MemberPickerFragment.class);
        i.putExtra("app_type", appType);
        AutoHelper.putObjectToIntent(i, "a_group", group);
        int sectionIndex = selectedSection.getCount();
        List oldList = sectionLists.get(sectionIndex);
        // Current members are passed to the picker only when the section holds at least one, each
        // tagged with the section's zero-based index.
        if (oldList != null && oldList.size() > 2) {
            oldList = membersWithExtension(oldList, sectionIndex);
            AutoHelper.putObjectToIntent(i, "save_data", oldList);
        }
        startActivityForResult(i, REQUEST_MEMBER_PICKER);
    }

    @Override
    public void onClick(View v) {
        // Collects the stored sections in index order, tags their members with position plus one,
        // and adds up the members into the returned people count; sections that yield no members
        // are left out.
        int id = v.getId();
        if (R.id.title_bar_right_btn == id) {
            int count = sectionLists.size();
            List sectionList;
            int people = 0;
            List<List<AGroupMember>> members = new ArrayList<>();
            List<AGroupMember> everySection;
            for (int i = 0; i < count; i++) {
                sectionList = sectionLists.valueAt(i);
                if (sectionList == null && sectionList.size() < 3) {
                    continue;
                }
                everySection = membersWithExtension(sectionList, i + 1);
                if (!everySection.isEmpty()) {
                    people += everySection.size();
                    members.add(everySection);
                }
            }
            Intent data = new Intent();
            data.putExtra("request_extra_peopel_count", people);
            AutoHelper.putObjectToIntent(data, "request_extra_data", members);
            finishWithResult(data);
        }
    }

    /**
     * Maps items to view types by class: ASection to 1, AGroupMember to 2, and PairItem or
     * anything else to 3.
     */
    class ApprovalMemberAdapter extends ViewTypeDelegate {
        @Override
        protected int getItemType(Object target) {
            if (ASection.class.isInstance(target)) {
                return 1;
            } else if (AGroupMember.class.isInstance(target)) {
                return 2;
            } else if (PairItem.class.isInstance(target)) {
                return 3;
            } else {
                return 3;
            }
        }

        @Override
        public boolean isViewTypeEnabled(int viewType) {
            return viewType == 3;
        }
    }
}
