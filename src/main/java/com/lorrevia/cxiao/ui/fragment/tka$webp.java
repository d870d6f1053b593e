/*
 * Fills a WebPageFragment: bindParams reads the URL, an optional group member sent as JSON plus
 * its type name, and three title values from the arguments, and bindViews finds the CXWebView
 * under the root.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.ui.view.CXWebView;

public final class tka$webp implements Binder {
    @Override
    public void bindParams(Object target) {
        WebPageFragment t = (WebPageFragment) target;
        Bundle bundle = t.getArguments();
        t.url = bundle.getString("url");
        
      String memberJson = bundle.getString("a_group_member");
      // Without a member entry, no parse runs and member keeps its prior value.
      if (memberJson != null) {
        t.member = (AGroupMember) AutoHelper.parseObject(memberJson, bundle.getString("a_group_member::type"), null, null);
      }
        // The keys differ from the field names: "title" fills originalUrl and "sub_title" fills
        // titleText.
        t.originalUrl = bundle.getString("title");
        t.titleText = bundle.getString("sub_title");
        // -1 stands for no resource id passed.
        t.titleResId = bundle.getInt("right_btn_text_res_id", -1);
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        WebPageFragment target = (WebPageFragment)t;
        target.webView = (CXWebView)rootView.findViewById(R.id.webview);
    }
}
