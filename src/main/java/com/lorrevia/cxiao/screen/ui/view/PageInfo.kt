/*
 * Mutable per-page state stored as a BaseItem's data; the pager adapter reads and updates isLoaded
 * and refCount.
 */
package com.lorrevia.cxiao.screen.ui.view

class PageInfo {
    var isLoaded: Boolean = false

    var attached: Boolean = false

    var refCount: Int = 0
}
