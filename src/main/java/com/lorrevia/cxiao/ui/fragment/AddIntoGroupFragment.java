package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.cxiao.AppResources;
import com.lorrevia.cxiao.ui.base.BaseFragment;

/**
 * Title bar screen with a confirm button and no other state.
 */
public class AddIntoGroupFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public int getLayoutResId() {
        return AppResources.Layout2.fragment_add_into_group;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clicks on the confirm button are routed to this fragment's onClick.
        getTitleBar().setTitle(AppResources.StringRes.add_into_group).setRightButton(getString(AppResources.StringRes.ok), this).setBackVisible(true);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (AppResources.Id.title_bar_right_btn == id) {
            // The confirm button has no action.
        }
    }
}
