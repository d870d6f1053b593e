/*
 * Declares hooks for a page being shown, hidden and reset.
 */
package com.lorrevia.cxiao.screen.ui.fragment

interface PageCallback {
    fun onPageShown()
    fun onPageHidden()
    fun onPageReset()
}
