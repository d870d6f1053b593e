/*
 * Shows one GroupMemberListFragment tab per role fetched for the group. A title bar button opens
 * the school, class or group info screen according to the group's type. tabIds maps each role's
 * JSON to the id given to its tab fragment. When the pager adapter already exists,
 * createTabFragment uses that id to return the fragment already in the adapter instead of making a
 * new one. The roles arrive through GroupMemberListTabsViewModel and go to setupTabs, which builds
 * the adapter and links the TabLayout to the ViewPager.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.entity.IdentityRole;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.base.StableIdProvider;
import com.lorrevia.cxiao.ui.base.TabPagerAdapter;
import com.lorrevia.cxiao.ui.view.SearchBarLayout;
import com.lorrevia.cxiao.ui.view.ViewPagerTabListener;
import com.lorrevia.cxiao.ui.viewmodel.GroupMemberListTabsViewModel;
import com.lorrevia.binding.api.Binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Binding(value = "gmlt")
public class GroupMemberTabsFragment extends BaseFragment implements View.OnClickListener {
    TabLayout tabLayout;
    ViewPager viewPager;
    SearchBarLayout searchBar;

    AGroup group;

    private TabPagerAdapter pagerAdapter;
    /**
     * Keyed by role.toJson2(). nextTabId is incremented before use, so the first id handed out is
     * 1.
     */
    HashMap<String, Long> tabIds = new HashMap<>();
    long nextTabId = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_group_member_list_tabs;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setBackVisible(true)
                .setRightImageButton(R.drawable.ic_title_bar_group_info, this)
                .setTitle(group != null ? group.getName() : "");

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Selecting a tab moves the ViewPager through this listener.
        ViewPagerTabListener listener = new ViewPagerTabListener(viewPager);
        tabLayout.addOnTabSelectedListener(listener);

        // group.getGroupNo() is called directly, so a group must be set even though the title line
        // allows null.
        getViewModel(GroupMemberListTabsViewModel.class).fetchMemberList(group.getGroupNo()).getResult()
                .observe(this, new CXResponseObserver() {
                    @Override
                    public void onData(Object data) {
                        //noinspection unchecked
                        setupTabs((List<IdentityRole>) data);
                    }
                });
    }

    private void addTabs(List<IdentityRole> roleList) {
        ArrayList<Fragment> fragments = null;
        ArrayList<String> titles = null;
        // Null roles are skipped. The lists are created lazily, so a list of only nulls leaves
        // fragments null and returns before the adapter is touched.
        for (IdentityRole role : roleList) {
            if (role == null) continue;
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            fragments.add(createTabFragment(role));
            if (titles == null) {
                titles = new ArrayList<>();
            }
            titles.add(role.getName());
        }
        if (fragments == null) return;
        // The first call creates the adapter on the child fragment manager; later calls only
        // replace its fragments.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        } else {
            pagerAdapter.setFragments(fragments);
        }
        // Titles and fragments are added in the same loop, so they match in count and order.
        pagerAdapter.setTitles(titles.toArray(new String[titles.size()]));
        titles.clear();
        viewPager.setAdapter(pagerAdapter);
    }

    private Fragment createTabFragment(IdentityRole role) {
        Bundle bundle = new Bundle();
        String roleJson = role.toJson2();
        // An existing fragment is reused only when this role's JSON has been seen and an adapter
        // exists. The cast requires every fragment in the adapter to implement StableIdProvider,
        // and the Long is unboxed for the comparison.
        if (tabIds.get(roleJson) != null && pagerAdapter != null) {
            Long tabId = tabIds.get(roleJson);
            for (Fragment fragment : pagerAdapter.getFragments()) {
                if (tabId == ((StableIdProvider) fragment).getItemId()) {
                    return fragment;
                }
            }
            // 没有找到，说明ViewPager要重新new实例了
        }

        // A new instance receives the group and role in its arguments under the keys "a_group" and
        // "role".
        AutoHelper.putObjectToBundle(bundle, "a_group", group);
        AutoHelper.putObjectToBundle(bundle, "role", role);
        GroupMemberListFragment memberFragment = new GroupMemberListFragment();
        memberFragment.setArguments(bundle);
        // 这是一个新实例，设置一个新的Id过去
        ++ nextTabId;
        tabIds.put(roleJson, nextTabId);
        memberFragment.setTabId(nextTabId);
        return memberFragment;
    }

    private void setupTabs(List<IdentityRole> roleList) {
        // A null or empty list is ignored, so the current tabs stay.
        if (roleList == null || roleList.isEmpty()) return;
        addTabs(roleList);
        // The adapter is still null when every role was null, so there is nothing to link to the
        // tabs.
        if (viewPager.getAdapter() == null) {
            return;
        }
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.title_bar_right_img_btn) {
            if (group == null) return;
            String type = group.getType();
            Intent intent = null;
            // Type "3" opens SchoolInfoFragment, "2" opens ClassInfoFragment and "1" opens
            // GroupInfoFragment; any other type does not navigate.
            if ("3".equals(type)) {
                intent = RouteActivity.newIntent(getActivity(), SchoolInfoFragment.class);
            } else if ("2".equals(type)) {
                intent = RouteActivity.newIntent(getActivity(), ClassInfoFragment.class);
            } else if ("1".equals(type)) {
                intent = RouteActivity.newIntent(getActivity(), GroupInfoFragment.class);
            }
            if (intent == null) return;
            AutoHelper.putObjectToIntent(intent, "a_group", group);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The id map is emptied when the fragment is destroyed.
        if (tabIds != null) tabIds.clear();
    }
}
