package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;

/**
 * Picks members of "a_group" for one approval step, starting from the "save_data" selection, and
 * returns the selection under "request_extra_data".
 */
public class MemberPickerFragment extends RecognitionSelectPersonFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.approval_create_person).setRightButton(getString(R.string.ok), this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.title_bar_right_btn == v.getId()) {
            Intent data = new Intent();
            AutoHelper.putObjectToIntent(data, "request_extra_data", selectedMembers);
            finishWithResult(data);
        } else {
            super.onClick(v);
        }
    }
}
