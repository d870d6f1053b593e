/*
 * Holds a start date, an end date and a timestamp in private nullable fields, each with its own
 * setter and no getter.
 */
package com.lorrevia.cxiao.screen.api.model

class DateRange {
    private var startDate: String? = null
    private var endDate: String? = null
    private var timestamp: Long? = null

    fun setStartDate(startDate: String?) {
        this.startDate = startDate
    }

    fun setEndDate(endDate: String?) {
        this.endDate = endDate
    }

    fun setTimestamp(timestamp: Long?) {
        this.timestamp = timestamp
    }
}
