/*
 * Restores TeacherDemeanorFragment's group from its a_group JSON argument, then binds its person,
 * profession and place rows, the content editor and the image layout.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.ui.view.DecorationLayout;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.feed.ContentEditText;

public final class tka$tdcf implements Binder {
    @Override
    public void bindParams(Object target) {
        TeacherDemeanorFragment t = (TeacherDemeanorFragment) target;
        Bundle bundle = t.getArguments();
        
      String groupJson = bundle.getString("a_group");
      // Parsed only when a_group is present, with its type from a_group::type; otherwise group is
      // left unchanged.
      if (groupJson != null) {
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        TeacherDemeanorFragment target = (TeacherDemeanorFragment)t;
        // pref_selecte_person is used as spelled; these three rows must be PrefItemView instances
        // or the cast throws.
        target.personItem = (PrefItemView)rootView.findViewById(R.id.pref_selecte_person);
        target.professionItem = (PrefItemView)rootView.findViewById(R.id.pref_profession);
        target.placeItem = (PrefItemView)rootView.findViewById(R.id.pref_class_screen);
        target.contentEditText = (ContentEditText)rootView.findViewById(R.id.feed_content);
        // decoration_layout must be a DecorationLayout; any missing id leaves its field null.
        target.imageLayout = (DecorationLayout)rootView.findViewById(R.id.decoration_layout);
    }
}
