package com.lorrevia.cxiao.screen.device

import f.m
import io.a.d.g

internal class LogoutResponseMapper : g<m<Void>, Boolean> {

    /**
     * 200 maps to false and 204 to true. Any other value throws.
     */
    override fun a(t: m<Void>): Boolean = when(t.a()) {
        200 -> false
        204 -> true
        else -> throw RuntimeException()
    }

    companion object {
        val instance = LogoutResponseMapper()
    }
}
