/*
 * Copies a RecognitionSelectPersonFragment's launch arguments into its fields through bindParams,
 * while bindViews does nothing. getArguments must return a Bundle, because every read below calls
 * a method on it.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.base.AGroup;

import java.util.List;

public final class tka$recgpf implements Binder {
    @Override
    public void bindParams(Object target) {
        // The cast throws ClassCastException if this binder is given any other fragment type.
        RecognitionSelectPersonFragment t = (RecognitionSelectPersonFragment) target;
        Bundle bundle = t.getArguments();
        // requireMember stays true unless "not_check_Person_count" is passed as false.
        t.requireMember = bundle.getBoolean("not_check_Person_count", true);
        t.returnResult = bundle.getBoolean("request_result", false);
        // The result is cast to a raw List, so the type of each element is never checked here.
        t.groupMembers = (List) AutoHelper.getObjectFromBundle(bundle, "save_data");
        t.appType = bundle.getString("app_type");
        
      // The group arrives under "title_first", with its type name under "title_first::type".
      String groupJson = bundle.getString("title_first");
      if (groupJson != null) {
        t.group2 = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("title_first::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
