package com.lorrevia.binding.view;

/**
 * A generated binder of a custom view: it has views to find and no params.
 */
public interface Binder extends com.lorrevia.binding.core.Binder {
    void bind(Object target, Object root);

    void unbind(Object target);

    @Override
    default void bindParams(Object target) {
    }

    @Override
    default void bindViews(Object target, Object root) {
        bind(target, root);
    }
}
