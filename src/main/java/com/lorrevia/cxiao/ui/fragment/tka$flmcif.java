/*
 * Configures FirstLoginMineChildInfoFragment in two steps. bindParams reads a progress ratio and a
 * child position from the arguments. bindViews looks up the avatar, several text views, the
 * progress line, the birthday picker, two divider views and the root container in the inflated
 * layout. Both argument reads have defaults, so the fields still get values when the bundle
 * carries neither key.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.AvatarImageView;
import com.lorrevia.cxiao.ui.view.ProcessLine;
import com.lorrevia.cxiao.ui.view.picker.BirthDayPicker;

public final class tka$flmcif implements Binder {
    @Override
    public void bindParams(Object target) {
        FirstLoginMineChildInfoFragment t = (FirstLoginMineChildInfoFragment) target;
        Bundle bundle = t.getArguments();
        // The ratio is 0.0f when the "rotia" key is absent, and childPosition is 0 when
        // "child_position" is missing.
        t.processRatio = bundle.getFloat("rotia", 0.0f);
        t.childPosition = bundle.getInt("child_position", 0);
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        FirstLoginMineChildInfoFragment target = (FirstLoginMineChildInfoFragment)t;
        target.avatarView = (AvatarImageView)rootView.findViewById(R.id.avatar_head);
        target.nameView = (TextView)rootView.findViewById(R.id.head_name);
        target.titleView = (TextView)rootView.findViewById(R.id.txt_string_mine);
        target.messageView = (TextView)rootView.findViewById(R.id.txt_string_head);
        target.genderView = (TextView)rootView.findViewById(R.id.string_boy);
        target.birthdayView = (TextView)rootView.findViewById(R.id.string_birthday);
        target.processLine = (ProcessLine)rootView.findViewById(R.id.view_process_line);
        target.birthDayPicker = (BirthDayPicker)rootView.findViewById(R.id.birthDayPicker);
        // This uses the same id as birthdayView, so when one view matches, both fields refer to
        // the same TextView.
        target.dateView = (TextView)rootView.findViewById(R.id.string_birthday);
        target.birthdayLine = (View)rootView.findViewById(R.id.txt_sex_line);
        target.sexLine = (View)rootView.findViewById(R.id.txt_birthday_line);
        target.container = (ViewGroup)rootView.findViewById(R.id.container_root);
    }
}
