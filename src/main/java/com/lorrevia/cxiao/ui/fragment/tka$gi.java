/*
 * Binds GroupInfoFragment's nine PrefItemView rows from the inflated root and reads no arguments.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$gi implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        GroupInfoFragment target = (GroupInfoFragment)t;
        // pref_cover, pref_name, pref_number, pref_campusName and pref_history_messages are also
        // looked up by ClassInfoFragment's binder. Among the binders here, only this one uses
        // pref_bolong, pref_chat_ban, pref_disturb and pref_mobile_open. A root missing any of
        // these ids leaves that field null.
        target.coverPref = (PrefItemView)rootView.findViewById(R.id.pref_cover);
        target.namePref = (PrefItemView)rootView.findViewById(R.id.pref_name);
        target.numberPref = (PrefItemView)rootView.findViewById(R.id.pref_number);
        target.bolongPref = (PrefItemView)rootView.findViewById(R.id.pref_bolong);
        target.campusPref = (PrefItemView)rootView.findViewById(R.id.pref_campusName);
        target.chatBanPref = (PrefItemView)rootView.findViewById(R.id.pref_chat_ban);
        target.disturbPref = (PrefItemView)rootView.findViewById(R.id.pref_disturb);
        target.mobilePref = (PrefItemView)rootView.findViewById(R.id.pref_mobile_open);
        target.historyPref = (PrefItemView)rootView.findViewById(R.id.pref_history_messages);
    }
}
