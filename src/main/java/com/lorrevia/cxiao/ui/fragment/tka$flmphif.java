/*
 * Looks up FirstLoginMinePersonalHeadImgFragment's avatar, name, title, message and progress-line
 * views in the inflated root. No arguments are read.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.AvatarImageView;
import com.lorrevia.cxiao.ui.view.ProcessLine;

public final class tka$flmphif implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        FirstLoginMinePersonalHeadImgFragment target = (FirstLoginMinePersonalHeadImgFragment)t;
        // The child-info binder looks up the same five ids, so a layout for either fragment needs
        // these ids with these view types.
        target.avatarView = (AvatarImageView)rootView.findViewById(R.id.avatar_head);
        target.nameView = (TextView)rootView.findViewById(R.id.head_name);
        target.titleView = (TextView)rootView.findViewById(R.id.txt_string_mine);
        target.messageView = (TextView)rootView.findViewById(R.id.txt_string_head);
        target.processLine = (ProcessLine)rootView.findViewById(R.id.view_process_line);
    }
}
