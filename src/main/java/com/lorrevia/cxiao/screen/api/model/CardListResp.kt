/*
 * Wraps a list of card items and serves it as a ReleaseSource, with each card answering the
 * ReleaseInfo properties from its own fields.
 */
package com.lorrevia.cxiao.screen.api.model

import com.lorrevia.cxiao.screen.device.ReleaseSource

class CardListResp : ReleaseSource {
    val cards: List<CardItem>? = null

    /**
     * Returns the cards list itself, so it is null whenever cards is null.
     */
    override val releases: List<ReleaseSource.ReleaseInfo>?
        get() = cards

    /**
     * Each ReleaseInfo property reads a different card field: link, tabTitle, tabContent and
     * fullScreen, in that order.
     */
    class CardItem : ReleaseSource.ReleaseInfo {
        val name: String? = null
        val link: String? = null
        val cardLink: String? = null
        val tabTitle: String? = null
        val content: String? = null
        private val tabContent: String? = null
        private val fullScreen: String? = null

        override val versionName: String?
            get() = link

        override val downloadUrl: String?
            get() = tabTitle

        override val checksum: String?
            get() = tabContent

        override val fileName: String?
            get() = fullScreen
    }
}
