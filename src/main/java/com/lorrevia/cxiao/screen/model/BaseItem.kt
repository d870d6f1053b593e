/*
 * Base list entry with a key, a subtitle, an optional View or support Fragment, and untyped extra
 * and data values.
 */
package com.lorrevia.cxiao.screen.model

import android.view.View

open class BaseItem {
    var key: String? = null
    var subtitle: String? = null

    var view: View? = null
    var fragment: android.support.v4.app.Fragment? = null

    var tag: String? = null
    var extra: Any? = null
    var data: Any? = null
}
