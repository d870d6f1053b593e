/*
 * Holds teaching and come/leave school time slots plus a ScreenInfo; TimeSlot is inner, so it
 * needs an enclosing setup instance.
 */
package com.lorrevia.cxiao.screen.api.model

class ScreenTimeSetup {

    val teacheringTimes: Array<TimeSlot>? = null // 上课
    val comeLeaveSchoolTimes: Array<TimeSlot>? = null // 到校离校

    val screen: ScreenInfo? = null

    inner class TimeSlot {
        val type: String? = null
        private val name: String? = null
        val startTime: String? = null
        val endTime: String? = null
        val orderTime: Int = 0
    }
}
