/*
 * Turns an HTTP response into a Boolean for an Rx map: 204 gives true, 200 gives false, and any
 * other code throws, which fails the stream.
 */
package com.lorrevia.cxiao.screen.device

import retrofit2.Response
import io.reactivex.functions.Function

internal class LogoutResponseMapper : Function<Response<Void>, Boolean> {

    override fun apply(t: Response<Void>): Boolean = when(t.code()) {
        200 -> false
        204 -> true
        else -> throw RuntimeException()
    }

    companion object {
        val instance = LogoutResponseMapper()
    }
}
