/*
 * Lists the members of one group for one role as a sectioned list with a letter index bar beside
 * it. onActivityCreated sets up the recycler with empty data, then asks GroupMemberListViewModel
 * for the members. bindMembers builds a map from section hint to position on a background
 * scheduler. It then hands the list and the map to showSections, which fills the list and the
 * index bar, and to showFooter, which shows the record's status text. onLetterChanged uses that
 * map to scroll, and tabId lets the tab host recognise this instance again.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.bean.SectionItem;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.ASection;
import com.lorrevia.cxiao.model.entity.IdentityRole;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.base.StableIdProvider;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.FilteredDividerItemDecoration;
import com.lorrevia.cxiao.ui.view.LazyLoadable;
import com.lorrevia.cxiao.ui.view.SectionIndexerBar;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.ViewTypeDelegate;
import com.lorrevia.cxiao.ui.viewmodel.GroupMemberListViewModel;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.binding.api.Binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Binding(value = "gmlbtt")
public class GroupMemberListFragment extends BaseFragment
        implements View.OnClickListener, StableIdProvider,
        CXRecyclerView.OnItemClickListener,
        SectionIndexerBar.OnTouchingLetterChangedListener, LazyLoadable {

    CXRecyclerView recyclerView;
    SectionIndexerBar indexerBar;

    /**
     * requestMembers dereferences group, so group must be set before onActivityCreated runs.
     */
    AGroup group;
    IdentityRole role;

    /**
     * Maps each section hint to the adapter position of its first header, in list order; it is
     * null when the data has no hints.
     */
    Map<String, Integer> sectionIndex;
    ViewTypeDelegate adapter;
    /**
     * Maps each view type to its data-binding variable: 0 to BR.section and 1 to BR.member.
     */
    SparseIntArray itemLayouts;

    /**
     * Returned by getItemId; GroupMemberTabsFragment compares it with its stored ids to find an
     * existing tab fragment.
     */
    private long tabId = 0;

    /**
     * Holds the subscription from bindMembers so that onDestroyView can dispose of it; it stays
     * null if bindMembers returned early.
     */
    protected io.reactivex.disposables.Disposable membersDisposable;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_group_member_list_by_type_tab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAddPaddingTop(false);
        recyclerView.setAddPaddingBottom(false);
        recyclerView.clearBackground();
        // Dividers are drawn only for view type 1 (member rows) and are skipped for the view with
        // id list_section_item.
        createSectionView(R.drawable.list_item_divider_avatar_80);
        recyclerView.setOnItemClickListener(this);

        indexerBar.setOnTouchingLetterChangedListener(this);
        indexerBar.setTextColorSelected(getResources().getColor(R.color.color_primary));

        adapter = createAdapter();
        itemLayouts = createLayoutMap();
        // The adapter and layout map are attached with null data first, so the list is ready
        // before the members arrive.
        recyclerView.setDataWithMultiType(null, adapter, itemLayouts);

        requestMembers();
    }

    @Override
    public void onDestroyView() {
        if (membersDisposable != null) membersDisposable.dispose();
        super.onDestroyView();
    }

    protected void requestMembers() {
        getViewModel(GroupMemberListViewModel.class)
                .loadMembers(group.getGroupNo(), role).getResult()
                .observe(this, new CXResponseObserver() {
                    @Override
                    public void onData(Object data) {
                        AttendanceRecord record = (AttendanceRecord) data;
                        // A null record is ignored, which leaves the list empty.
                        if (record != null) {
                            bindMembers(record);
                        }
                    }
                }.attachView(this));
    }

    protected FilteredDividerItemDecoration createSectionView(int divider) {
        FilteredDividerItemDecoration decoration = ViewUtil.addDividerDecoration(recyclerView, divider);
        ArrayList<Integer> types = new ArrayList<>(1);
        types.add(1);
        decoration.setAllowedViewTypes(types);
        decoration.setNoDividerViewId(R.id.list_section_item);
        return decoration;
    }

    protected ViewTypeDelegate createAdapter() {
        ViewTypeDelegate _adapter = new MemberAdapter();
        // These type ids must match what MemberAdapter.getItemType returns and the keys in
        // createLayoutMap.
        _adapter.registerItemType(0, R.layout.list_section_item);
        _adapter.registerItemType(1, R.layout.group_member_list_item_1);
        return _adapter;
    }

    protected SparseIntArray createLayoutMap() {
        SparseIntArray map = new SparseIntArray();
        map.put(0, BR.section);
        map.put(1, BR.member);
        return map;
    }

    public void setTabId(long pos) {
        tabId = pos;
    }

    protected void bindMembers(AttendanceRecord attendanceRecord) {
        List entries = attendanceRecord.getEntries();
        // With no entries the index bar is hidden, and the list and footer are left as they were.
        if (entries == null || entries.isEmpty()) {
            indexerBar.setVisibility(View.GONE);
            return;
        }
        // build the section index off the main thread, then show the list and footer
        membersDisposable = io.reactivex.Observable.just(entries).subscribeOn(com.lorrevia.cxiao.CXiaoApp.getInstance().getAppComponent().getSchedulerProvider().backgroundScheduler())
                .map(new io.reactivex.functions.Function<List, Object[]>() {
                    @Override
                    public Object[] apply(List o) throws Exception {
                        return new Object[]{o, buildSectionIndex(o)};
                    }
                }).observeOn(com.lorrevia.cxiao.CXiaoApp.getInstance().getAppComponent().getSchedulerProvider().computeScheduler())
                .subscribe(new io.reactivex.functions.Consumer<Object[]>() {
                    @Override
                    public void accept(Object[] r) throws Exception {
                        showSections((List) r[0], (HashMap<String, Integer>) r[1]);
                        showFooter(attendanceRecord.getStatusName());
                    }
                });
    }

    /**
     * Only SectionItem entries with a non-empty hint count, and a repeated hint keeps its first
     * index. For example, [section A, m1, m2, section B, m3] gives {A=0, B=3}. A LinkedHashMap
     * keeps the hints in list order, and the method returns null when no hint is found.
     */
    private HashMap<String, Integer> buildSectionIndex(List members) {
        HashMap<String, Integer> sections = null;
        int index = -1;
        for (Object object : members) {
            ++ index;
            if (SectionItem.class.isInstance(object)) {
                String hint = ((SectionItem) object).getHint();
                if (!StringUtil.isEmpty(hint)) {
                    if (sections == null) {
                        sections = new LinkedHashMap<>();
                    }
                    if (!sections.containsKey(hint)) {
                        sections.put(hint, index);
                    }
                }
            }
        }

        return sections;
    }

    @SuppressWarnings("unchecked")
    protected void showSections(List data, HashMap<String, Integer> sections) {
        if (sections == null) {
            indexerBar.setVisibility(View.GONE);
        } else {
            indexerBar.setVisibility(View.VISIBLE);
            // The keys come out in insertion order, so the index bar's letters follow the order of
            // the list.
            String[] sectionNames = sections.keySet().toArray(new String[sections.size()]);
            indexerBar.setSections(sectionNames);

            // More than 20 sections get 2dp spacing and fewer get 4dp; for example, 26 letters
            // gives 2dp.
            if (sectionNames.length > 20) {
                indexerBar.setVerticalSpacing(ViewUtil.dpToPx(requireActivity(), 2.0F));
            } else {
                indexerBar.setVerticalSpacing(ViewUtil.dpToPx(requireActivity(), 4.0F));
            }
        }
        if (sectionIndex != null) sectionIndex.clear();
        // A null map here makes onLetterChanged ignore every letter.
        sectionIndex = sections;
        recyclerView.setDataWithMultiType(data, adapter, itemLayouts);
    }

    protected void showFooter(String info) {
        // An empty status adds no footer, and an existing footer keeps its old text.
        if (StringUtil.isEmpty(info)) return;
        CXBaseQuickAdapter adapter = (CXBaseQuickAdapter) recyclerView.getAdapter();
        LinearLayout footerView = adapter.getFooterLayout();
        // The first call inflates the footer and adds it; later calls update the footer_number
        // TextView inside the existing footer layout.
        if (footerView == null) {
            TextView view = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.group_member_list_by_tab_footer_layout, null);
            view.setText(info);
            adapter.addFooterView(view);
        } else {
            TextView textView = (TextView) footerView.findViewById(R.id.footer_number);
            if (textView != null) textView.setText(info);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadData() {
        // When the tab is loaded, it only scrolls back to the top.
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(CXRecyclerView recyclerView, View view, int pos) {
        AGroupMember lastMember = (AGroupMember) recyclerView.getItem(pos);
        // A null item is ignored; otherwise the member's info screen opens with the group number.
        if (lastMember == null) return;

        startActivity(OtherPersonInfoFragment.newIntent(getActivity(), group.getGroupNo(), lastMember));
    }

    @Override
    public void onLetterChanged(String s) {
        // Nothing happens when there is no index or when the letter has no section. Otherwise the
        // section header is scrolled to the top with zero offset.
        if (sectionIndex == null) return;
        Integer pos = sectionIndex.get(s);
        if (pos == null) return;
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
    }

    @Override
    public long getItemId() {
        return tabId;
    }

    /**
     * Classes items by type: ASection items become type 0 and everything else becomes type 1. Type
     * 0 is reported as not enabled.
     */
    class MemberAdapter extends ViewTypeDelegate {
        @Override
        protected int getItemType(Object item) {
            if (ASection.class.isInstance(item)) return 0;
            return 1;
        }

        @Override
        public boolean isViewTypeEnabled(int viewType) {
            return viewType != 0;
        }
    }
}
