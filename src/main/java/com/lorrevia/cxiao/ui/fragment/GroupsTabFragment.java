/*
 * Shows the user's groups in a tab. The list is filled from MainTabGroupsViewModel, and tapping a
 * group opens its member management screen with the group packed into the intent. A second request
 * to GroupUserRelationViewModel decides whether the title bar gets an add button; that button's
 * drop-down menu starts class creation, group creation or QR scanning. A PositioningReceiver
 * stores a group number from a broadcast so that the next list delivery scrolls to that group. It
 * is registered before the list is observed and unregistered in onDestroyView.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.GroupRepository;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.popup.DropDownPopup;
import com.lorrevia.cxiao.ui.view.popup.MorePopupAdapter;
import com.lorrevia.cxiao.ui.view.popup.MorePopupItem;
import com.lorrevia.cxiao.ui.view.popup.MorePopupView;
import com.lorrevia.cxiao.ui.viewmodel.GroupUserRelationViewModel;
import com.lorrevia.cxiao.ui.viewmodel.MainTabGroupsViewModel;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

@Binding("mtm")
public class GroupsTabFragment extends BaseFragment implements View.OnClickListener,
        CXRecyclerView.OnItemClickListener, MorePopupAdapter.ItemClickListener {

    CXRecyclerView recyclerView;

    private DropDownPopup popupMenu;

    private PositioningReceiver positioningReceiver;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_tab_manage;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.main_tab_manage);
        // The layout manager is set before any data arrives because scrollToGroup casts
        // getLayoutManager() to LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_avatar_80);

        recyclerView.setOnItemClickListener(this);
        // Configures the item layout with no items yet; the observer below supplies the list.
        recyclerView.setDataWithLayout(R.layout.group_list_item, null, BR.group);

        // Created before the observer is attached because bindList calls
        // positioningReceiver.scrollToGroup, which would throw if the receiver were still null
        // when data is delivered.
        positioningReceiver = new PositioningReceiver();
        LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(positioningReceiver, new IntentFilter("com.lorrevia.cxiao.action.CREATE_POSITIONING"));

        getViewModel(MainTabGroupsViewModel.class).fetchGroups()
                .getResult()
                .observe(GroupsTabFragment.this, new CXRecyclerView.ListDataCallback(recyclerView,
                        R.layout.group_list_item, BR.group) {
                    @Override
                    public void onData(Object data) {
                        // Casts the delivered data to a List and passes it to the overridden
                        // bindList below, so each delivery is bound and then checked for a pending
                        // scroll.
                        bindList((List) data);
                    }

                    @Override
                    public void bindList(List list) {
                        super.bindList(list);
                        // Runs after super.bindList has bound the items, so the target position
                        // already exists when the scroll is requested.
                        positioningReceiver.scrollToGroup(list);
                    }
                }.attachView(this));

        notifyRefreshListeners();
    }

    /**
     * Fetches group-user relations. The add button appears in the title bar only when the returned
     * GroupFilter has at least one member name. With a null filter, or a null or empty name list,
     * no right button is set.
     */
    private void notifyRefreshListeners() {
        GroupUserRelationViewModel viewModel = getViewModel(GroupUserRelationViewModel.class);
        viewModel.fetchRelations()
                .getResult()
                .observe(GroupsTabFragment.this, new CXResponseObserver() {
                    @Override
                    public void onData(Object data) {
                        GroupRepository.GroupFilter filter = (GroupRepository.GroupFilter) data;
                        onGroupFilter(filter);
                    }

                    public void onGroupFilter(GroupRepository.GroupFilter filter) {
                        if (filter != null) {
                            groupNos = filter.getMemberNames();
                            if (groupNos != null && !groupNos.isEmpty()) {
                                getTitleBar().setRightImageButton(R.drawable.add_icon_tab3, GroupsTabFragment.this);
                            }
                        }
                    }
                });
    }

    List<String> groupNos;

    /**
     * onItemClick tells items apart by drawable, so each icon must stay unique. The scan entry is
     * added only when isCrashReportEnabled is true.
     */
    private void buildCreateMenu() {
        ArrayList<MorePopupItem> items = new ArrayList<>();
        items.add(new MorePopupItem(getString(R.string.create_class), R.drawable.class_icon));
        items.add(new MorePopupItem(getString(R.string.create_group), R.drawable.group_icon));
        if (CXiaoApp.getInstance().isCrashReportEnabled()) {
            items.add(new MorePopupItem(getString(R.string.scanner_add), R.drawable.scan_icon));
        }

        MorePopupView contentView = new MorePopupView();
        contentView.setItemClickListener(this);
        contentView.setItems(items);

        popupMenu = new DropDownPopup(getContext(), contentView);
        popupMenu.setAlignRight(true);
        popupMenu.setContentBackground(getResources().getDrawable(R.drawable.point9_more_nav));
    }

    /**
     * Builds the menu on first use and reuses it afterwards. It is synchronized so that two
     * callers cannot each build a popup.
     */
    private synchronized DropDownPopup getPopupMenu() {
        if (popupMenu == null) {
            buildCreateMenu();
        }
        return popupMenu;
    }

    @Override
    public void onItemClick(CXRecyclerView view, View itemView, int position) {
        final AGroup group = (AGroup) view.getItem(position);
        if (group == null) {
            return;
        }

        // 成员管理
        Intent intent = RouteActivity.newIntent(getActivity(), GroupMemberTabsFragment.class);
        // The group travels in the intent under the "a_group" key through AutoHelper, so the
        // receiving screen must read it with that key.
        AutoHelper.putObjectToIntent(intent, "a_group", group);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.title_bar_right_img_btn) {
            DropDownPopup menu = getPopupMenu();
            // The horizontal offset is half the button width minus 18 dp. For example, a 144 px
            // wide button at 3x density gives 144 / 2 − 54 = 18 px. The vertical offset is zero.
            menu.showAt(v, v.getMeasuredWidth() / 2 - ViewUtil.dpToPx(requireContext(), 18.0f), 0);
        }
    }

    @Override
    public void onItemClick(int position, MorePopupItem item) {
        DropDownPopup menu = getPopupMenu();
        // The popup is dismissed before anything else so it does not stay over the screen that is
        // started next.
        menu.dismiss();

        // Items are matched by drawable resource, not by position, so positions can shift when the
        // scan entry is absent without changing which action runs.
        if (R.drawable.class_icon == item.getDrawableRes() ||
                R.drawable.group_icon == item.getDrawableRes()) {
            // 创建班级或者创建群组
            Intent intent = RouteActivity.newIntent(getContext(), SchoolEvaluationFragment.class);
            intent.putExtra("title", getString(R.drawable.class_icon == item.getDrawableRes() ? R.string.create_class : R.string.create_group));
            // Class creation sends group_type "2" and group creation sends "1", each with its
            // matching create_class or create_group title.
            intent.putExtra("group_type", (R.drawable.class_icon == item.getDrawableRes()) ? "2" : "1");
            startActivity(intent);

        } else if (R.drawable.add_icon == item.getDrawableRes()) {
            startActivity(RouteActivity.newIntent(getContext(), AddIntoGroupFragment.class));
        } else if (R.drawable.scan_icon == item.getDrawableRes()) {
            Intent intent = RouteActivity.newIntent(getContext(), QrScanFragment.class);
            intent.putExtra("title", getString(R.string.scanner_add));
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null check and the reset to null make a repeated onDestroyView skip unregistering
        // the receiver a second time.
        if (positioningReceiver != null) {
            LocalBroadcastManager.getInstance(requireActivity())
                    .unregisterReceiver(positioningReceiver);
            positioningReceiver = null;
        }
    }

    class PositioningReceiver extends BroadcastReceiver {
        String groupNo;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only stores the number; nothing scrolls until the next list delivery reaches
            // bindList. A later broadcast overwrites an earlier number that has not been used yet.
            groupNo = intent.getStringExtra("extra_group_no");
        }

        // 滚动到广播中指定的群组, 只执行一次
        public void scrollToGroup(List list) {
            if (StringUtil.isEmpty(groupNo)) {
                return;
            }

            // pos counts every list element, AGroup or not, so it matches the adapter position.
            // For example, in [header, g1, g2] with groupNo equal to g2's number, the loop breaks
            // at 2.
            int pos = 0;
            for (Object item : list) {
                if (item instanceof AGroup) {
                    AGroup group = (AGroup) item;
                    if (groupNo.equals(group.getGroupNo())) {
                        break;
                    }
                }
                pos++;
            }
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // An offset of 0 puts the matched row at the top edge of the list.
            llm.scrollToPositionWithOffset(pos, 0);
            // Clearing the number makes later deliveries return early until another broadcast sets
            // it again.
            groupNo = null;
        }
    }
}
