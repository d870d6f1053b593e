/*
 * Hosts the comment and favor tabs in a ViewPager linked to a TabLayout. Both child fragments
 * receive this fragment's own arguments bundle, so they read the same feed fields. initialTab
 * picks the starting page by counting back from the last tab. Any drag or settle between pages
 * closes the soft keyboard.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.base.TabPagerAdapter;
import com.lorrevia.cxiao.ui.view.SearchBarLayout;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;

@Binding(value = "fit")
public class FeedInteractiveTabFragment
    extends BaseFragment
    implements ViewPager.OnPageChangeListener {

    TabLayout tabLayout;

    ViewPager viewPager;

    SearchBarLayout searchBar;

    int initialTab;

    @Override
    public int getLayoutResId() {
        return R.layout.header_tab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the window takes the content background, the pager's own background is cleared so
        // only the window drawable is drawn.
        if (setWindowBackground(getResources().getDrawable(R.drawable.bg_content))) {
            viewPager.setBackground(null);
        }

        getTitleBar().setBackVisible(true);

        setupTabs();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();

        if (adapter != null) {
            // The page is counted from the end. With two tabs, initialTab 1 selects index 1, the
            // favor tab, and 2 selects index 0, the comment tab. Any other value leaves the pager
            // on its first page.
            if (initialTab == 1) {
                viewPager.setCurrentItem(adapter.getCount() - 1);
            } else if (initialTab == 2) {
                viewPager.setCurrentItem(adapter.getCount() - 2);
            }
        }
    }

    private void setupTabs() {
        ArrayList<Fragment> tabs = new ArrayList<>(3);
        Bundle arguments = getArguments();

        FeedInteractiveCommentFragment commentFragment = new FeedInteractiveCommentFragment();
        // The same Bundle instance is given to both tabs rather than a copy for each.
        commentFragment.setArguments(arguments);
        tabs.add(commentFragment);

        FeedInteractiveFavorFragment favorFragment = new FeedInteractiveFavorFragment();
        favorFragment.setArguments(arguments);
        tabs.add(favorFragment);

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        // Titles are matched to tabs by index, so this order must follow the order of the tabs
        // list.
        adapter.setTitles(new String[]{
                getString(R.string.feed_interactive_tab_comment),
                getString(R.string.feed_interactive_tab_favor)});

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Closing the keyboard at drag start keeps the comment tab's input from staying open over
        // the favor tab.
        if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
            ViewUtil.hideKeyboardFromFocus(getActivity(), viewPager);
        }
    }

    @Override
    protected int getStatusBarStyle() {
        return 2;
    }
}
