/*
 * Holds dormant settings: the switch maps from JSON key isDormant, alongside a time window and
 * cycle days.
 */
package com.lorrevia.cxiao.screen.api.model

import com.google.gson.annotations.SerializedName

class ScreenConfig {

    @SerializedName("isDormant")
    val isDormantInClass: String? = null // 休眠时段全局开关
    val startTime: String? = null
    val endTime: String? = null
    val cycleDaysList: Array<String>? = null
}
