/*
 * Serves recent attendance items as ReleaseSource releases, with each item mapping its own fields
 * onto the ReleaseInfo properties.
 */
package com.lorrevia.cxiao.screen.api.model

import com.lorrevia.cxiao.screen.device.ReleaseSource

class RecentAttendances : ReleaseSource {
    val recentlyAttendances: List<AttendanceItem>? = null

    override val releases: List<ReleaseSource.ReleaseInfo>?
        get() = recentlyAttendances

    class AttendanceItem : ReleaseSource.ReleaseInfo {
        val date: String? = null
        private val intervalName: String? = null
        private val link: String? = null
        val statistics: String? = null

        /**
         * versionName reads the private link; fileName is always null.
         */
        override val versionName: String?
            get() = link

        /**
         * A non-blank intervalName becomes the downloadUrl and pushes date into checksum; a null
         * or blank one, such as "  ", makes date the downloadUrl and leaves checksum null.
         */
        override val downloadUrl: String?
            get() = if (intervalName != null && !intervalName.isBlank()) intervalName else date

        override val checksum: String?
            get() = if (intervalName != null && !intervalName.isBlank()) date else null

        override val fileName: String?
            get() = null
    }
}
