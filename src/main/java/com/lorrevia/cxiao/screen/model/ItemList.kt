/*
 * Holds an optional list of Item, which is null until set.
 */
package com.lorrevia.cxiao.screen.model

class ItemList {
    var items: List<Item>? = null
}
