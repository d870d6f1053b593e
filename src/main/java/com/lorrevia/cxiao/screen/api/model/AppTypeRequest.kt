/*
 * Holds one app type, which can be set but has no getter here.
 */
package com.lorrevia.cxiao.screen.api.model

class AppTypeRequest {
    private var appType: String? = null

    fun setAppType(appType: String?) {
        this.appType = appType
    }
}
