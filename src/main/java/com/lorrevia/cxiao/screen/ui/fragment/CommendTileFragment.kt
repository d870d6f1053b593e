/*
 * Tile that shows one recommendation, taking a VideoMessage from the tile info's extra and
 * building the same member-filled FeedItem that the detail page uses. When there is no tile info
 * or no extra, it shows the empty tile instead. The tile always reports itself as not ready.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotterknife.bindView
import com.lorrevia.cxiao.bean.FeedItem
import com.lorrevia.cxiao.model.convert.MessageUserMapper.MessageUserConverter
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.ui.view.CertificateParentSizeLayout

class CommendTileFragment : AppTileFragment() {
    private val commendLayout by bindView<CertificateParentSizeLayout>(R.id.commend_layout)

    /**
     * Returns false in every case, whatever data the tile holds.
     */
    override fun isReady(): Boolean {
        return false
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_commend_tile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 先绑定成员，然后视频数据
        val videoMessage = tileInfo?.extra as VideoMessage? ?: run {
            // A null tileInfo or a null extra shows the empty tile and returns before
            // commendLayout is touched.
            showEmptyTile()
            return
        }
        val feed = FeedItem(videoMessage)
        feed.setMessageUsers(MessageUserConverter().apply(videoMessage.messageUsers))
        commendLayout.setFeed(feed)
    }

}
