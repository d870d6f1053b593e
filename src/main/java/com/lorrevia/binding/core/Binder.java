package com.lorrevia.binding.core;

/**
 * A generated binder: reads a host's params from its intent or arguments and finds its views.
 */
public interface Binder {
    void bindParams(Object target);

    void bindViews(Object target, Object root);
}
