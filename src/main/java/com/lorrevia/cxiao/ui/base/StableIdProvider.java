package com.lorrevia.cxiao.ui.base;

/**
 * This interface is used to determine the id of an item in ViewPager. A fragment implementing this
 * interface returns a stable id, no matter how its position changes.
 */
public interface StableIdProvider {
    long getItemId();
}
