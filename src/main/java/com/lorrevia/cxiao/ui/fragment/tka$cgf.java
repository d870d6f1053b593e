/*
 * Sets up CreateGroupFragment in two steps. bindParams copies the title, school id and group type
 * from the arguments. bindViews fetches the preference container, five PrefItemView rows and a
 * picker stub from the inflated root.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$cgf implements Binder {
    @Override
    public void bindParams(Object target) {
        CreateGroupFragment t = (CreateGroupFragment) target;
        Bundle bundle = t.getArguments();
        t.title = bundle.getString("title");
        t.schoolId = bundle.getString("school_id");
        t.groupType = bundle.getString("group_type");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        CreateGroupFragment target = (CreateGroupFragment)t;
        // Every lookup is by id on the given root, so the root must be the view inflated from this
        // fragment's layout. Any id that is missing leaves its field null.
        target.contentLayout = (LinearLayout)rootView.findViewById(R.id.pref_container);
        target.coverItem = (PrefItemView)rootView.findViewById(R.id.pref_cover);
        target.nameItem = (PrefItemView)rootView.findViewById(R.id.pref_name);
        target.addSchoolItem = (PrefItemView)rootView.findViewById(R.id.pref_add_school);
        target.campusItem = (PrefItemView)rootView.findViewById(R.id.pref_campusName);
        target.gradeTypeItem = (PrefItemView)rootView.findViewById(R.id.pref_gradeType);
        target.pickerStub = (ViewStub)rootView.findViewById(R.id.vb_count_picker);
    }
}
