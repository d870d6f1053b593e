/*
 * A BaseItem whose app and selected flag are JVM-transient, so serialization skips them.
 */
package com.lorrevia.cxiao.screen.model

import com.lorrevia.cxiao.screen.api.model.ScreenApp
import kotlin.jvm.Transient

open class Option : BaseItem() {

    @Transient
    var item: ScreenApp? = null
    @Transient
    var selected: Boolean = false
}
