/*
 * Prepares FeedInteractiveCommentFragment in two steps. bindParams reads the feed id, group
 * number, user number, a keyboard flag and a comment id from its arguments. bindViews fetches the
 * keyboard detector, footer bar and mask image from the inflated root.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrevia.base.detectkeyboard.KeyboardDetector;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.ImFooterBar;

public final class tka$ficpt implements Binder {
    @Override
    public void bindParams(Object target) {
        FeedInteractiveCommentFragment t = (FeedInteractiveCommentFragment) target;
        Bundle bundle = t.getArguments();
        t.feedId = bundle.getString("feed_id");
        t.groupNo = bundle.getString("group_no");
        t.userNo = bundle.getString("school_id");
        // Defaults to false when "show_keyboard" is absent, so focusEditText is only true when a
        // caller stores true.
        t.focusEditText = bundle.getBoolean("show_keyboard", false);
        // Null when no "parent_comment_id" was passed.
        t.highlightCommentId = bundle.getString("parent_comment_id");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        FeedInteractiveCommentFragment target = (FeedInteractiveCommentFragment)t;
        target.keyboardDetector = (KeyboardDetector)rootView.findViewById(R.id.detect_keyboard_layout);
        target.footerBar = (ImFooterBar)rootView.findViewById(R.id.im_footer_bar);
        target.emptyView = (ImageView)rootView.findViewById(R.id.mask);
    }
}
