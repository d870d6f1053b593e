package com.lorrevia.cxiao.ui.fragment;

import com.lorrevia.binding.core.Binder;

/**
 * ConversationFragment reads its conversation from the arguments itself; nothing to bind.
 */
public final class tka$cvswf implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
