/*
 * Lets a component be told to load its data on demand.
 */
package com.lorrevia.cxiao.ui.view;

public interface LazyLoadable {
    void loadData();
}
