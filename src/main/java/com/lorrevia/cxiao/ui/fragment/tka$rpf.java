/*
 * Reads ResetPwdFragment's mode flag, code and mobile arguments, then binds its title, code,
 * phone, progress and container views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.ProcessLine;

public final class tka$rpf implements Binder {
    @Override
    public void bindParams(Object target) {
        ResetPwdFragment t = (ResetPwdFragment) target;
        Bundle bundle = t.getArguments();
        // changePwdMode is false when the change_pwd key is absent.
        t.changePwdMode = bundle.getBoolean("change_pwd", false);
        // code and mobile stay null when not supplied.
        t.verificationCode = bundle.getString("code");
        t.mobile = bundle.getString("mobile");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        ResetPwdFragment target = (ResetPwdFragment)t;
        // Each lookup yields null for an id not in this tree and throws ClassCastException if the
        // view has another type.
        target.titleView = (TextView)rootView.findViewById(R.id.txt_string_mine);
        target.subtitleView = (TextView)rootView.findViewById(R.id.txt_string_head);
        target.codeButton = (TextView)rootView.findViewById(R.id.txt_get_verification);
        target.phoneInput = (EditText)rootView.findViewById(R.id.edit_input_mobile_number);
        target.codeInput = (EditText)rootView.findViewById(R.id.edit_input_personal_verification_number);
        target.progressLine = (ProcessLine)rootView.findViewById(R.id.view_process_line);
        // target.rootView gets the inner_root child, not the root argument; the local variable of
        // the same name is the whole inflated tree.
        target.rootView = (ViewGroup)rootView.findViewById(R.id.inner_root);
    }
}
