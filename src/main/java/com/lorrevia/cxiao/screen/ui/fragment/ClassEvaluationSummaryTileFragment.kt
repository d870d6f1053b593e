/*
 * Fills a dashboard tile with a ranked list of group scores. onActivityCreated takes a
 * ScoreResult.ScoreCycle from the tile's extra data and shows the empty tile when there is none.
 * Otherwise it sorts the cycle's groups by rank and hands them to SummaryAdapter. Each row shows
 * the group name, the formatted total score, and either a medal icon for ranks 1 to 3 or the rank
 * number. The background alternates from row to row.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.device2.TextFormatUtils
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.ui.view.CXRecyclerView
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder

class ClassEvaluationSummaryTileFragment: AppTileFragment() {

    /**
     * The view is looked up on each access, so this property only works while the fragment's view
     * exists.
     */
    private val recyclerView: CXRecyclerView
        get() = requireView().findViewById(R.id.recycler_view)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_class_evaluation_summary_tile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val info = tileInfo
        // A null extra shows the empty tile and stops here, while a non-null extra of another type
        // makes the cast throw.
        val score = info?.extra as ScoreResult.ScoreCycle? ?: run {
            showEmptyTile()
            return
        }

        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setAddPaddingTop(false)
            setAddPaddingBottom(false)
            setTouchable(false)
        }

        val groups = score.groups
        // If groups is null, the list never gets an adapter.
        if ( groups != null ) {
            (groups as MutableList<ScoreResult.GroupScore>).sortWith(RankComparator)

            // The sort above reorders the cycle's own list in place by ascending rank, so rank 1
            // is listed first.
            val adapter = SummaryAdapter(R.layout.cxs_class_evaluation_summary_tile_item, groups)
            recyclerView.adapter = adapter
        }
    }

    override fun isReady(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class SummaryAdapter(layoutId: Int, list: List<ScoreResult.GroupScore>): CXBaseQuickAdapter<ScoreResult.GroupScore, CXBaseViewHolder>(layoutId, list) {

        private val itemBackgroundColor =  0x4CFFFFFF

        override fun convert(vh: CXBaseViewHolder?, i: ScoreResult.GroupScore) {
            convertItem(vh as CXBaseViewHolder, i)
        }

        protected fun convertItem(helper: CXBaseViewHolder, item: ScoreResult.GroupScore) {
            helper.getView<TextView>(R.id.classname).text = item.name.orEmpty()
            helper.getView<TextView>(R.id.total_score).text = TextFormatUtils.formatNumberString(item.totalScore)

            // append background
            if ( helper.adapterPosition % 2 == 0 ) {
                helper.itemView.background = null
            } else {
                helper.itemView.setBackgroundColor(itemBackgroundColor)
            }

            val iconView = helper.getView<ImageView>(io.rong.imkit.R.id.icon)
            val rankView = helper.getView<TextView>(R.id.rank)

            // Ranks 1, 2 and 3 show the golden, silver or cuprum drawable and hide the number. Any
            // other value, including 0 or a negative rank, hides the icon and shows the number as
            // text.
            when(item.rank) {
                1, 2, 3 -> {
                    iconView.visibility = View.VISIBLE
                    rankView.visibility = View.GONE
                    iconView.setImageResource( when (item.rank) {
                        1 -> R.drawable.ic_cxs_class_evaluation_summary_tile_golden
                        2 -> R.drawable.ic_cxs_class_evaluation_summary_tile_silver
                        else -> R.drawable.ic_cxs_class_evaluation_summary_tile_cuprum
                    } )
                }
                else -> {
                    iconView.visibility = View.GONE
                    rankView.visibility = View.VISIBLE
                    rankView.text = item.rank.toString()
                }
            }
        }
    }
}
