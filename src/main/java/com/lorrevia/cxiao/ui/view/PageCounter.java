/*
 * Reports a page count through its single getter.
 */
package com.lorrevia.cxiao.ui.view;

public interface PageCounter {
    int getPageCount();
}
