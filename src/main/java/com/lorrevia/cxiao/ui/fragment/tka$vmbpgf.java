/*
 * Copies a MessagesFragment2's "group" and "title" arguments into chatId and title; it binds no
 * views, so bindViews does nothing.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.core.Binder;

public final class tka$vmbpgf implements Binder {
    @Override
    public void bindParams(Object target) {
        MessagesFragment2 t = (MessagesFragment2) target;
        Bundle bundle = t.getArguments();
        t.chatId = bundle.getString("group");
        t.title = bundle.getString("title");
    }

    @Override
    public void bindViews(Object target, Object rootView) {
    }
}
