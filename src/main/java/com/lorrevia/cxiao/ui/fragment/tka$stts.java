/*
 * Binds SettingsFragment's container area, three preference rows and logout button from the root
 * view; there are no arguments.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$stts implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        SettingsFragment target = (SettingsFragment)t;
        // secretArea is the container_layout view, held as a plain View so any view type fits.
        target.secretArea = (View)rootView.findViewById(R.id.container_layout);
        target.changePwdItem = (PrefItemView)rootView.findViewById(R.id.change_pwd);
        target.versionItem = (PrefItemView)rootView.findViewById(R.id.version);
        target.switchUserTypeItem = (PrefItemView)rootView.findViewById(R.id.switch_user_type);
        // logoutButton is also a plain View, so its cast cannot fail on type.
        target.logoutButton = (View)rootView.findViewById(R.id.logout);
    }
}
