/*
 * Wraps a code with its optional ScreenInfo. Every getter reads from detail and returns null when
 * detail, or the group or school inside it, is null.
 */
package com.lorrevia.cxiao.screen.model

import com.lorrevia.cxiao.screen.api.model.ScreenApp
import com.lorrevia.cxiao.screen.api.model.ScreenInfo

class CodeItem(val code: String, val detail: ScreenInfo?) {

    fun getLabel(): String? {
        return detail?.placeName
    }

    val primaryName: String?
        get() = detail?.group?.logo

    val secondaryName: String?
        get() = detail?.school?.logo

    val secondaryCode: String?
        get() = detail?.school?.name

    val items: ArrayList<ScreenApp>?
        get() = detail?.apps
}
