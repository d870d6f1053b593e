/*
 * Sets up a screen titled for adding into a group, with a back arrow and an OK button on the right
 * of the title bar. The fragment itself is the button's click listener.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.base.BaseFragment;

public class AddIntoGroupFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_add_into_group;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing this as the listener routes OK taps to onClick below, where they are matched by
        // the title-bar right-button id.
        getTitleBar().setTitle(R.string.add_into_group).setRightButton(getString(R.string.ok), this).setBackVisible(true);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.title_bar_right_btn == id) {
            // The confirm button has no action.
        }
    }
}
