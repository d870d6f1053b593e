/*
 * Looks up ClassInfoFragment's six PrefItemView rows (cover, name, number, belong, campus and
 * history) in the inflated root. The fragment takes no arguments.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$ci implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        ClassInfoFragment target = (ClassInfoFragment)t;
        // Each field is null if the root lacks its id. A view of another class under the same id
        // makes the cast throw ClassCastException.
        target.coverItem = (PrefItemView)rootView.findViewById(R.id.pref_cover);
        target.nameItem = (PrefItemView)rootView.findViewById(R.id.pref_name);
        target.numberItem = (PrefItemView)rootView.findViewById(R.id.pref_number);
        target.belongItem = (PrefItemView)rootView.findViewById(R.id.pref_belong);
        target.campusItem = (PrefItemView)rootView.findViewById(R.id.pref_campusName);
        target.historyItem = (PrefItemView)rootView.findViewById(R.id.pref_history_messages);
    }
}
