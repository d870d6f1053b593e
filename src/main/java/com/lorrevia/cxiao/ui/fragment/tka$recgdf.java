/*
 * Restores RecognitionDetailFragment's member and group lists and two JSON-encoded objects from
 * its arguments; it binds no views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.base.AGroup;

import java.util.List;

public final class tka$recgdf implements Binder {
    @Override
    public void bindParams(Object target) {
        RecognitionDetailFragment t = (RecognitionDetailFragment) target;
        Bundle bundle = t.getArguments();
        // The key is extra_peopel_list as spelled; the sender must use the same key.
        t.members = (List) AutoHelper.getObjectFromBundle(bundle, "extra_peopel_list");
        t.groups = (List) AutoHelper.getObjectFromBundle(bundle, "extra_group_list");
        
      String feedJson = bundle.getString("extra_feed_json");
      // Each JSON object is parsed only when present, with its type taken from the matching ::type
      // key; absent JSON leaves the field untouched.
      if (feedJson != null) {
        t.recognitionInfo = (FeedJson) AutoHelper.parseObject(feedJson, bundle.getString("extra_feed_json::type"), null, null);
      }
        
      String groupJson = bundle.getString("a_group");
      if (groupJson != null) {
        t.group = (AGroup) AutoHelper.parseObject(groupJson, bundle.getString("a_group::type"), null, null);
      }
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
