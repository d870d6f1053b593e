/*
 * Wires FirstLoginMinePersonalPwdFragment in two steps. bindParams reads a settings flag from its
 * arguments. bindViews takes the title and subtitle texts, three password inputs, the progress
 * line and an inner container from the inflated root.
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

public final class tka$flmppf implements Binder {
    @Override
    public void bindParams(Object target) {
        FirstLoginMinePersonalPwdFragment t = (FirstLoginMinePersonalPwdFragment) target;
        Bundle bundle = t.getArguments();
        // Defaults to false when the "setting" key is missing, so fromSettings is only true when a
        // caller stores true.
        t.fromSettings = bundle.getBoolean("setting", false);
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        FirstLoginMinePersonalPwdFragment target = (FirstLoginMinePersonalPwdFragment)t;
        target.titleView = (TextView)rootView.findViewById(R.id.txt_string_mine);
        target.subtitleView = (TextView)rootView.findViewById(R.id.txt_string_head);
        // The three inputs use distinct ids, so oldPwdInput, newPwdInput and confirmPwdInput are
        // three separate EditTexts when all ids are present.
        target.oldPwdInput = (EditText)rootView.findViewById(R.id.edit_input_old_pwd);
        target.newPwdInput = (EditText)rootView.findViewById(R.id.edit_input_new_personal_password);
        target.confirmPwdInput = (EditText)rootView.findViewById(R.id.edit_input_new_personal_password_again);
        target.processLine = (ProcessLine)rootView.findViewById(R.id.view_process_line);
        target.container = (ViewGroup)rootView.findViewById(R.id.inner_root);
    }
}
