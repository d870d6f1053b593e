package com.lorrevia.cxiao.screen.device2

/**
 * Receives an untyped result object through separate success and failure methods.
 */
internal interface ResultCallback {
    fun onSuccess(o: Any)
    fun onFailure(o: Any)
}
