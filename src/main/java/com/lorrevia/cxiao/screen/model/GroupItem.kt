/*
 * A BaseItem that holds an optional list of child BaseItems.
 */
package com.lorrevia.cxiao.screen.model

class GroupItem : BaseItem() {
    var children: List<BaseItem>? = null
}
