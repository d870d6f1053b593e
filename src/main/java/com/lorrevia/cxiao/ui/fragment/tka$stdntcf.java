package com.lorrevia.cxiao.ui.fragment;

import com.lorrevia.binding.core.Binder;

/** StudentDemeanorFragment declares no argument or view of its own; its base classes' binders fill theirs. */
public final class tka$stdntcf implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
