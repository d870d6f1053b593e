/*
 * Copies RecognitionSelectFragment's app type, title group and recognition way from its arguments;
 * it binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.base.AGroup;

public final class tka$rscf implements Binder {
    @Override
    public void bindParams(Object target) {
        RecognitionSelectFragment t = (RecognitionSelectFragment) target;
        Bundle bundle = t.getArguments();
        t.appType = bundle.getString("app_type");
        
      String groupJson = bundle.getString("a_group");
      if (groupJson != null) {
        // Parsed only when a_group is present; its type string comes from a_group::type.
        t.titleGroup = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
        // groupType holds the recognition_way string, null if absent.
        t.groupType = bundle.getString("recognition_way");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
