/*
 * Holds a timetable type and weekly results, with each week listing entries that have times,
 * names, class, teacher and teaching time name.
 */
package com.lorrevia.cxiao.screen.api.model

class TimeTableResp {

    val timeTableType: String? = null
    val results: List<TimeTableWeek>? = null

    inner class TimeTableWeek {
        val weekName: String? = null
        /**
         * A nullable Int, so a missing week stays null rather than 0.
         */
        val week: Int? = null
        val timeTables: List<TimeTableEntry>? = null
    }

    inner class TimeTableEntry {
        val startTime: String? = null
        val endTime: String? = null
        val name: String? = null
        private val placeName: String? = null
        val className: String? = null
        val teacherName: String? = null
        val teachingTimeName: String? = null
    }
}
