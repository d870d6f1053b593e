package com.lorrevia.cxiao.ui.fragment;

import android.support.constraint.Guideline;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.AppResources;

/**
 * LoginFragment takes no arguments; only views are bound.
 */
public final class LoginBinder implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        LoginFragment target = (LoginFragment)t;
        // Typed only as ViewGroup, so any layout class under root_cl passes the cast.
        target.rootLayout = (ViewGroup)rootView.findViewById(AppResources.Id.root_cl);
        target.accountInput = (EditText)rootView.findViewById(AppResources.Id.account);
        target.passwordInput = (EditText)rootView.findViewById(AppResources.Id.password);
        target.loginButton = (View)rootView.findViewById(AppResources.Id.login);
        target.resetPwdButton = (View)rootView.findViewById(AppResources.Id.reset_pwd);
        // A Guideline only takes effect inside a ConstraintLayout.
        target.guideline = (Guideline)rootView.findViewById(AppResources.Id.guideline3);
    }
}
