/*
 * Holds an app type, type code, week, date range and time range as nullable strings.
 */
package com.lorrevia.cxiao.screen.api.model

class ScreenFullSetup {

    val appType: String? = null
    val beginDate: String? = null
    val endDate: String? = null
    val typeCode: String? = null
    val week: String? = null
    val beginTime: String? = null
    val endTime: String? = null
}
