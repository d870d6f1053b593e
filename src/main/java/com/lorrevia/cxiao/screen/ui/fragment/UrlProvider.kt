package com.lorrevia.cxiao.screen.ui.fragment

interface UrlProvider {
    /**
     * Returns the URL the tile opens, or null to use the option tag.
     */
    fun onPageReset(): String?
}
