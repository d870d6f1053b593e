package com.lorrevia.cxiao.screen.device

import com.lorrevia.cxiao.screen.model.CodeItem
import io.reactivex.functions.Function

/**
 * 错误信息包含 "Callable returned null" 时，返回 code 为 "2" 的结果
 */
object NullResultFallback : Function<Throwable, io.reactivex.ObservableSource<out CodeItem>> {

    private val ignoreMsg = "Callable returned null"

    override fun apply(t: Throwable): io.reactivex.Observable<CodeItem>? {
        // A substring match, so the text may appear anywhere in the message.
        t.message?.run { if (contains(ignoreMsg)) return io.reactivex.Observable.just(CodeItem("2", null)) }
        // Any other error, or one without a message, is passed on.
        return io.reactivex.Observable.error(t)
    }
}
