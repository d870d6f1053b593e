/*
 * Reads PublishScreenTypeFragment's app_type argument and binds its type container from the
 * content_layout id.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;

public final class tka$psst implements Binder {
    @Override
    public void bindParams(Object target) {
        PublishScreenTypeFragment t = (PublishScreenTypeFragment) target;
        Bundle bundle = t.getArguments();
        // Null when app_type was not put in the arguments.
        t.appType = bundle.getString("app_type");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        PublishScreenTypeFragment target = (PublishScreenTypeFragment)t;
        // The view at content_layout must be a LinearLayout or the cast throws.
        target.typeContainer = (LinearLayout)rootView.findViewById(R.id.content_layout);
    }
}
