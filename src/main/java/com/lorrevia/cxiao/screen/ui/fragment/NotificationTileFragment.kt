/*
 * Fills a tile with the title and body of a VideoMessage taken from tileInfo.extra, or shows the
 * empty tile when there is none. The content view carries a TextFitLayoutListener from
 * onActivityCreated until onDestroyView. The body is cut to a fixed length before it is shown.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotterknife.bindView
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.TextFitLayoutListener

class NotificationTileFragment : AppTileFragment() {

    private val titleView: TextView by bindView(R.id.title)
    private val contentView: TextView by bindView(R.id.content)

    private val layoutListener = TextFitLayoutListener()

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_notification_tile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 这里只获取数据直接显示
        val info = tileInfo
        val message = info?.extra as VideoMessage?
        if (message == null) {
            showEmptyTile()
        } else {
            titleView.text = message.title ?: ""
            contentView.addOnLayoutChangeListener(layoutListener)
            // Example: a 500-character body keeps characters 0 to 359, and a null body becomes an
            // empty string below.
            var content = message.content
            // 内容最多显示 360 个字符
            if (content!= null && content.length > 360) {
                content = content.substring(0, 360)
            }
            contentView.text = content ?: ""
        }
    }

    /**
     * Returns false in every case.
     */
    override fun isReady() = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the add in onActivityCreated; when the message was null nothing was added,
        // and removing an absent listener changes nothing.
        contentView.removeOnLayoutChangeListener(layoutListener)
    }
}
