/*
 * Plain list item with a display level (default 1), a label, clickability (default false), a
 * payload and a hint.
 */
package com.lorrevia.cxiao.screen.model

class Item {

    /**
     * 显示等级
     */
    var level: Int = 1
    /**
     * 项目显示名称
     */
    var label: String? = null
    /**
     * 是否可以被点击
     */
    var enabled: Boolean = false
    /**
     * 项目携带的数据
     */
    var payload: Any? = null
    /**
     * 项目提示信息
     */
    var hint: String? = null

    companion object
}
