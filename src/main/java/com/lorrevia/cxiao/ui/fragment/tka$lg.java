/*
 * Binds LoginFragment's view fields from its inflated layout; bindParams does nothing because this
 * fragment reads no arguments.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.support.constraint.Guideline;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;

public final class tka$lg implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        // root must be a View whose tree holds these ids; a missing id leaves its field null, and
        // a view of another type throws ClassCastException at its cast.
        View rootView = (View)root;
        LoginFragment target = (LoginFragment)t;
        target.rootLayout = (ViewGroup)rootView.findViewById(R.id.root_cl);
        target.accountInput = (EditText)rootView.findViewById(R.id.account);
        target.passwordInput = (EditText)rootView.findViewById(R.id.password);
        target.loginButton = (View)rootView.findViewById(R.id.login);
        target.resetPwdButton = (View)rootView.findViewById(R.id.reset_pwd);
        target.guideline = (Guideline)rootView.findViewById(R.id.guideline3);
    }
}
