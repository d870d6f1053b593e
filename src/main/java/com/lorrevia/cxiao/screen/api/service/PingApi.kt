package com.lorrevia.cxiao.screen.api.service

import f.c.f_2
import f.m

/**
 * Only the response status is of interest; the body is typed as Void?.
 */
interface PingApi {
    @f_2(a = "/generate_204")
    fun checkConnectivity(): io.a.f_2<m<Void?>?>?
}
