/*
 * Shows a tile listing a class's rank for each score cycle. tileInfo.extra is read as a list of
 * ScoreCycle, and each element inflates one row into rank_layout with its rank, title and
 * description. A null or empty list shows the empty tile instead. onPageReset reports the first
 * cycle's title.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrevia.cxiao.screen.device.ScreenRepository
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.rel.R

class ClassRankTilesFragment : AppTileFragment(), UrlProvider {

    private val rankLayout: LinearLayout
        get() = requireView().findViewById<LinearLayout>(R.id.rank_layout)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_class_evaluation_rank_tile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // extra must be a List or null, or this cast throws.
        val cycles = tileInfo?.extra as List<*>?
        if (!cycles.isNullOrEmpty()) {
            val inflater = LayoutInflater.from(requireContext())
            cycles.forEach {
                // Each element must be a ScoreCycle, or this cast throws.
                val cycle = it as ScoreResult.ScoreCycle
                // Inflating with attachToRoot false uses rankLayout's layout params; addView then
                // attaches the row.
                val row = inflater.inflate(R.layout.cxs_class_evaluation_rank_tile_item, rankLayout, false)
                rankLayout.addView(row)

                val title = ScreenRepository.formatCycleTitle(cycle)
                row.findViewById<TextView>(R.id.rank).text = cycle.rank
                // A null title leaves the cycle name and description blank rather than showing
                // "null".
                row.findViewById<TextView>(R.id.cycle_name).text = title ?: ""
                row.findViewById<TextView>(R.id.desc).text =
                    getString(R.string.cxs_class_evaluation_rank_fmt_in_timeline, title ?: "")
            }
        } else {
            showEmptyTile()
        }
    }

    override fun onPageReset(): String? {
        return (tileInfo?.extra as List<*>?)?.firstOrNull()?.let {
            ScreenRepository.formatCycleTitle(it as ScoreResult.ScoreCycle)
        }
    }
}
