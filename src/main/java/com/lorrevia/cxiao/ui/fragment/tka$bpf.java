/*
 * Prepares PublishFeedBaseFragment in two independent steps. bindParams reads only the app type
 * from the arguments bundle. bindViews looks up eight views by id in the inflated root, so it can
 * only do its work once the layout exists.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lorrevia.base.detectkeyboard.KeyboardDetector;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$bpf implements Binder {
    @Override
    public void bindParams(Object target) {
        PublishFeedBaseFragment t = (PublishFeedBaseFragment) target;
        Bundle bundle = t.getArguments();
        // The value is null when the bundle has no "app_type" entry. The bundle itself must be
        // non-null, because it is read without a check.
        t.appType = bundle.getString("app_type");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        PublishFeedBaseFragment target = (PublishFeedBaseFragment)t;
        target.keyboardDetector = (KeyboardDetector)rootView.findViewById(R.id.detect_keyboard_layout);
        target.scrollView = (NestedScrollView)rootView.findViewById(R.id.content_scroll_view);
        // This binds the ViewStub, not the footer it inflates into, so the fragment has to inflate
        // the stub before any footer content exists.
        target.footerStub = (ViewStub)rootView.findViewById(R.id.footer_stub);
        target.sendToItem = (PrefItemView)rootView.findViewById(R.id.send_to);
        target.contentEdit = (EditText)rootView.findViewById(R.id.feed_content);
        target.startTimeItem = (PrefItemView)rootView.findViewById(R.id.show_start_time);
        target.endTimeItem = (PrefItemView)rootView.findViewById(R.id.show_end_time);
        target.pickerContainer = (FrameLayout)rootView.findViewById(R.id.picker_layout);
    }
}
