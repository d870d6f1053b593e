/*
 * Holds punch card records; PunchCardRecord is an inner class, so each record needs an enclosing
 * response instance.
 */
package com.lorrevia.cxiao.screen.api.model

class PunchCardCheckingResp {
    val punchCardCheckingRecords: List<PunchCardRecord>? = null

    inner class PunchCardRecord {
        val userName: String? = null
        val checkingTime: String? = null
        var teachingTimeType: String? = null
        private val cardId: String? = null
        val avatar: String? = null
    }
}
