/*
 * Describes one screen app by name, with type and showType writable after reading.
 */
package com.lorrevia.cxiao.screen.api.model

class ScreenApp {

    val name: String? = null
    var type: String? = null
    var showType: String? = null
}
