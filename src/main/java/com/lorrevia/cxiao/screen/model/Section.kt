/*
 * A BaseItem holding options, a column count (default 1) and a position (default 0); its app field
 * is JVM-transient.
 */
package com.lorrevia.cxiao.screen.model

import com.lorrevia.cxiao.screen.api.model.ScreenApp
import kotlin.jvm.Transient

class Section() : BaseItem() {

    var options: List<Option>? = null
    var columns: Int = 1
    var position: Int = 0

    @Transient
    var item: ScreenApp? = null

    companion object 
}
