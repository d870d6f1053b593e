/*
 * Fills a tile from the ScoreResult.ScoreCycle in tileInfo.extra, showing the evaluation items in
 * a recycler view that does not respond to touch. onActivityCreated reads the level of the first
 * item to pick between two layouts. It builds a flat list in which AppraiseItem entries become
 * section rows and sub-lists become data rows. setupAdapter builds ClassEvaluationTileAdapter only
 * once. Its type delegate maps each entry to a section or data layout, and each new holder gets
 * tile-sized padding, star sizes and rank sizes.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotterknife.bindView
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.lorrevia.cxiao.model.entity.AppraiseItem
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.CXSLauncherMetroStdStyle
import com.lorrevia.cxiao.screen.ui.view.CXSClassEvaluationItemResultView
import com.lorrevia.cxiao.ui.view.CXRecyclerView
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder
import kotlin.math.ceil

class ClassEvaluationDetailFragment : AppTileFragment() {
    private val recyclerViewDelegate = bindView<CXRecyclerView>(
            R.id.recycler_view
    )

    private val recyclerView by recyclerViewDelegate

    /**
     * Type 0 means section and type 1 means data. These are the same ids registered with layouts
     * in setupAdapter, so any entry that is not an AppraiseItem uses the data layout.
     */
    private class ItemTypeDelegate : MultiTypeDelegate<Any>() {
        override fun getItemType(t: Any): Int {
            return if (t is AppraiseItem) {
                0
            } else {
                1
            }
        }
    }

    private inner class ClassEvaluationTileAdapter(
            context: Context, list: List<Any>, style: Int
    ) : ClassEvaluationResultAdapter(context, list, style) {
        private var expanded = false
        private var compact = false

        private val STAR_WIDTH_IN_TILE: Float
        private val STAR_HEIGHT_IN_TILE: Float
        private val STAR_MARGIN_IN_TILE: Float
        private val RANK_SIZE_IN_TILE: Int
        private val RANK_TEXTSIZE_IN_TILE: Float
        private val SCORE_TEXTSIZE_IN_TILE: Float

        fun setExpanded(exp: Boolean) {
            expanded = exp
        }

        fun setCompact(cpt: Boolean) {
            compact = cpt
        }

        /**
         * Reads the dimensions once per adapter. Star and rank sizes are rounded to whole pixels,
         * and text sizes stay as raw float dimensions.
         */
        init {
            context.resources.let {
                STAR_WIDTH_IN_TILE = it.getDimensionPixelSize(R.dimen.cxs_class_evaluation_star_width_in_tile).toFloat()
                STAR_HEIGHT_IN_TILE = it.getDimensionPixelSize(R.dimen.cxs_class_evaluation_star_height_in_tile).toFloat()
                STAR_MARGIN_IN_TILE = it.getDimensionPixelSize(R.dimen.cxs_class_evaluation_star_margin_in_tile).toFloat()
                RANK_SIZE_IN_TILE = it.getDimensionPixelSize(R.dimen.cxs_class_evaluation_rank_size_in_tile)
                RANK_TEXTSIZE_IN_TILE = it.getDimension(R.dimen.cxs_class_evaluation_rank_textsize_in_tile)
                SCORE_TEXTSIZE_IN_TILE = it.getDimension(R.dimen.cxs_class_evaluation_score_textsize_in_tile)
            }
        }

        @LayoutRes
        override fun getSubItemLayoutRes(): Int {
            return R.layout.cxs_class_evaluation_tile_sub_data_item
        }

        /**
         * Padding is only changed when a holder is created, so changing the flags later affects
         * only new holders. With a bottom padding of 10: expanded gives 40; expanded and compact
         * gives 44; compact alone gives 20 and also doubles the top padding.
         */
        override fun onHolderCreated(holder: CXBaseViewHolder) {
            if (expanded) {
                holder.itemView.let {
                    it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, it.paddingBottom * 4)
                }
            }

            if (compact) {
                holder.itemView.let {
                    it.setPadding(
                            it.paddingLeft, it.paddingTop * 2, it.paddingRight,
                            if (expanded) (it.paddingBottom * 1.1f).toInt() else it.paddingBottom * 2
                    )
                }
            }

            holder.getView<CXSClassEvaluationItemResultView>(R.id.result).let {
                it.starWidth = STAR_WIDTH_IN_TILE
                it.starHeight = STAR_HEIGHT_IN_TILE
                it.starPadding = STAR_MARGIN_IN_TILE
                it.rankSize = RANK_SIZE_IN_TILE
                it.rankTextSize = RANK_TEXTSIZE_IN_TILE
                it.scoreTextSize = SCORE_TEXTSIZE_IN_TILE
            }
        }
    }

    private var adapter: ClassEvaluationTileAdapter? = null

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_class_evaluation_detail_tile, parent, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The extra must be a ScoreCycle or null. Null shows the empty tile and skips the list
        // setup.
        val scoreCycle = (tileInfo?.extra as ScoreResult.ScoreCycle?) ?: run {
            showEmptyTile()
            return
        }

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setAddPaddingTop(false)
        recyclerView.setAddPaddingBottom(false)
        recyclerView.setTouchable(false)

        // Level "2" keeps expanded true and adds at most the first 10 items as one list entry.
        // Level "1" runs the section loop. Any other level, or an empty or null items list, leaves
        // the data empty.
        var expanded = false
        var style = 0
        val data = ArrayList<Any>().apply {
            scoreCycle.items?.let {
                if (it.isEmpty()) {
                    return@let
                }

                expanded = true
                val itemLevel = it[0].itemLevel
                when (itemLevel) {
                    "1" -> {
                        expanded = false
                        style = 1
                    }
                    "2" -> {
                        style = 0
                    }
                    else -> {
                        expanded = false
                        style = 0
                    }
                }
                if (expanded) {
                    add(if (it.size > 10) it.subList(0, 10) else it)
                } else {
                    if (style != 0) {
                        // items estimates the rows used: 2 for each section plus its children
                        // rounded up to an even number. The loop only continues while items is
                        // below 10, so remainCount is always at least 1. Example: 3 children add
                        // 6, so items is 6; then 5 children are cut to 4 and add 8, so items is 14
                        // and the loop stops.
                        val maxCount = 12
                        var items = 0
                        for (item in it) {
                            // Items whose children are null are skipped without being counted.
                            // Items with an empty child list are not shown but still add 2 to
                            // items.
                            val subItems = item.childItems ?: continue
                            val count = subItems.size
                            if (count > 0) {
                                add(item)
                                val remainCount = maxCount - items - 2
                                add(if (count > remainCount) subItems.subList(0, remainCount) else subItems)
                            }
                            items += 2 + (ceil((count / 2f).toDouble()) * 2).toInt()
                            if (items >= 10) {
                                break
                            }
                        }
                    }
                }
            }
        }
        // The adapter receives style 2 here. The local style only selects the branch above.
        setupAdapter(data, 2, expanded)
    }

    /**
     * The adapter is built once. Later calls replace the data and attach it to the current recycler
     * view if needed, and the style, flags and type
     * delegate from the first call stay in place.
     */
    private fun setupAdapter(data: List<Any>, style: Int, expanded: Boolean = false) {
        if (adapter == null) {
            adapter = ClassEvaluationTileAdapter(requireContext(), data, style)
            adapter!!.let { a ->
                a.setExpanded(expanded)
                // Compact padding is used only when the launcher style is
                // CXSLauncherMetroStdStyle.
                a.setCompact(launcherStyle is CXSLauncherMetroStdStyle)
                a.setMultiTypeDelegate(ItemTypeDelegate().apply {
                    registerItemType(0, R.layout.cxs_class_evaluation_tile_section_item)
                    registerItemType(1, R.layout.cxs_class_evaluation_tile_data_item)
                })
                recyclerView.adapter = a
            }
        } else {
            adapter!!.setNewData(data)
            if (recyclerView.adapter !== adapter) {
                recyclerView.adapter = adapter
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Always returns false, which matches the recycler view being set as not touchable.
     */
    fun isInteractive(): Boolean {
        return false
    }
}
