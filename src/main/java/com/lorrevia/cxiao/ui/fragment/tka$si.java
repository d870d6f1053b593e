/*
 * Binds SchoolInfoFragment's six PrefItemView rows from the inflated root; the fragment takes no
 * arguments.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$si implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        SchoolInfoFragment target = (SchoolInfoFragment)t;
        // Each row is null if its id is absent and throws ClassCastException if it is not a
        // PrefItemView.
        target.coverPref = (PrefItemView)rootView.findViewById(R.id.pref_cover);
        target.namePref = (PrefItemView)rootView.findViewById(R.id.pref_name);
        target.typePref = (PrefItemView)rootView.findViewById(R.id.pref_type);
        target.numberPref = (PrefItemView)rootView.findViewById(R.id.pref_number);
        // areaPref is bound to pref_campusName, so the field name and id differ.
        target.areaPref = (PrefItemView)rootView.findViewById(R.id.pref_campusName);
        target.historyPref = (PrefItemView)rootView.findViewById(R.id.pref_history_messages);
    }
}
