package com.lorrevia.cxiao.ui.fragment;

import com.lorrevia.binding.core.Binder;

/** PublishRecognitionFragment declares no argument or view of its own; its base classes' binders fill theirs. */
public final class tka$rcgcf implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
