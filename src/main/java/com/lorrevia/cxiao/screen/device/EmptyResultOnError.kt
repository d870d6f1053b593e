/*
 * Maps any Throwable to a fresh GroupItem with a blank tag, so an error becomes a value rather
 * than ending the stream.
 */
package com.lorrevia.cxiao.screen.device

import com.lorrevia.cxiao.screen.model.GroupItem
import io.reactivex.functions.Function

/**
 * 出错时返回一个空对象
 */
object EmptyResultOnError : Function<Throwable, GroupItem> {

    override fun apply(it: Throwable): GroupItem {
        return GroupItem().apply {
            tag = ""
        }
    }
}
