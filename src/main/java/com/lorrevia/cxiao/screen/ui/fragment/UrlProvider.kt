package com.lorrevia.cxiao.screen.ui.fragment

interface UrlProvider {
    /**
     * Returns a non-null URL string when the page is reset.
     */
    fun onPageReset(): String
}
