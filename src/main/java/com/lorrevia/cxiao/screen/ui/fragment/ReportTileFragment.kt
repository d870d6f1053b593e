/*
 * Shows the name and content of the first card in a CardListResp taken from tileInfo.extra. A
 * missing or differently typed extra, a null card list and an empty card list each end in
 * showEmptyTile. A null list makes the inner let return null, so the elvis branch runs.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotterknife.bindView
import com.lorrevia.cxiao.screen.api.model.CardListResp
import com.lorrevia.cxiao.screen.rel.R

class ReportTileFragment: AppTileFragment() {

    private val titleView: TextView by bindView(R.id.title)
    private val contentView: TextView by bindView(R.id.content)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_report_tile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 这里只获取数据直接显示
        val info = tileInfo
        (info?.extra as? CardListResp)?.let { resp ->
            resp.cards?.let { cards ->
                if (cards.isNotEmpty()) {
                    // Only the first card is shown; a null name or null content shows as empty
                    // text.
                    val card = cards[0]
                    titleView.text = card.name?: ""
                    contentView.text = card.content?:""
                } else {
                    showEmptyTile()
                }
            }
        } ?: showEmptyTile()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
