/*
 * Fills an AllSelectedFragment's fields: bindParams copies the school id and last saved list from
 * its arguments Bundle, and bindViews looks up the selection row and checkbox beneath an inflated
 * root view.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;

import java.util.List;

public final class AllSelectedBinder implements Binder {
    @Override
    public void bindParams(Object target) {
        AllSelectedFragment t = (AllSelectedFragment) target;
        // Arguments must have been set on the fragment before this call; otherwise bundle is null
        // and the first read fails.
        Bundle bundle = t.getArguments();
        t.schoolId = bundle.getString("school_id");
        t.extraLastSaveData = (List) AutoHelper.getObjectFromBundle(bundle, "extra_last_save_data");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        AllSelectedFragment target = (AllSelectedFragment)t;
        target.allSelectedLayout = (LinearLayout)rootView.findViewById(R.id.all_selected);
        target.checkBox = (CheckBox)rootView.findViewById(R.id.checkbox);
    }
}
