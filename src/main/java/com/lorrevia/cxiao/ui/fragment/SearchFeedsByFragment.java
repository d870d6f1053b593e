/*
 * Offers two ways to search feeds, by group or by app type. Each row opens a selection screen for
 * a result, with a subtitle naming the choice. The request codes are 0 for the group and 1 for the
 * app type. In onActivityResult, results other than RESULT_OK go to the superclass; an OK result
 * returns without further handling there.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevia.cxiao.R;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.PrefItemView;

/**
 * 按条件搜索动态
 */
@Binding(value = "sfb")
public class SearchFeedsByFragment extends BaseFragment implements View.OnClickListener {
    PrefItemView groupPref;
    PrefItemView appTypePref;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_feeds_by;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setBackVisible(true).setTitle(R.string.search_feeds_by_title);

        groupPref.setKeyRes(R.string.search_feeds_by_group).setItemClickListener(this);
        appTypePref.setKeyRes(R.string.search_feeds_by_app_type).setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.by_group) {
            Intent next = RouteActivity.newIntent(getActivity(), SelectGroupFragment.class);
            next.putExtra("sub_title", getString(R.string.search_feeds_by_group));
            // Request code 0 marks the group picker; the app-type picker below uses 1.
            startActivityForResult(next, 0);
        } else if (id == R.id.by_app_type) {
            Intent next = RouteActivity.newIntent(getActivity(), SelectAppFragment.class);
            next.putExtra("sub_title", getString(R.string.search_feeds_by_app_type));
            startActivityForResult(next, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
    }
}
