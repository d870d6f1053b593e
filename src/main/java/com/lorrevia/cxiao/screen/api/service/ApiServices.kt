/*
 * Hands out the screen, OTA and ping API interfaces, one accessor each.
 */
package com.lorrevia.cxiao.screen.api.service

interface  ApiServices {
    fun getScreenApi() : ScreenApi
    fun getOtaApi() : OtaApi
    fun getPingApi() : PingApi
}
