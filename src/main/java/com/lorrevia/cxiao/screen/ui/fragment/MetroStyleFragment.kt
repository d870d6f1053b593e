/*
 * Lays out launcher tiles in a grid of 2 rows and 4 columns on top of MetroStyleTilesFragment.
 * Tile type "2007" is added both to the type list sent to the view model and to fragmentClasses,
 * so tiles of that type map to TimeTableTileFragment. A "2005" tile picks its fragment by
 * subtitle. Each tile takes its width from its span and is placed by absolute margins computed
 * from its row, its column and the loaded dimensions.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.screen.model.Option
import com.lorrevia.cxiao.screen.model.Page
import com.lorrevia.cxiao.screen.model.Section
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSLauncherMetroStyleTilesViewModel

class MetroStyleFragment : MetroStyleTilesFragment() {

    /**
     * Runs at construction, so the "2007" entry is in fragmentClasses before any lifecycle
     * callback.
     */
    init {
        fragmentClasses["2007"] = TimeTableTileFragment::class.java
    }

    /**
     * rowCount and columnCount are set before the super call, so anything that reads them during
     * it sees 2 and 4. Reassigning the pager's layoutParams afterwards makes the zeroed right
     * margin take effect.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        rowCount = 2
        columnCount = 4

        super.onActivityCreated(savedInstanceState)

        (viewPager.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.rightMargin = 0
            viewPager.layoutParams = it
        }
    }

    /**
     * A section with 2 columns spans two grid cells; any other value, including 0, spans one.
     */
    override fun getTileSpan(tiles: Section): Int {
        return when (tiles.columns) {
            2 -> 2
            else -> 1
        }
    }

    override fun loadDimensions() {
        tileHSpacing = resources.getDimensionPixelSize(R.dimen.cxs_launcher_metro_std_style_tiles_h_spacing)
        tileVSpacing = resources.getDimensionPixelSize(R.dimen.cxs_launcher_metro_std_style_tiles_v_spacing)
        wideTileWidth = resources.getDimensionPixelSize(R.dimen.cxs_launcher_metro_std_style_tile_width_size_2)
        tileWidth = resources.getDimensionPixelSize(R.dimen.cxs_launcher_metro_std_style_tile_width_size_1)
        tileHeight = resources.getDimensionPixelSize(R.dimen.cxs_launcher_metro_std_style_tile_height)
    }

    override fun createTileLayoutParams(layout: ViewGroup,
                                        toAdd: Section,
                                        row: Int,
                                        column: Int,
                                        span: Int,
                                        totalRows: Int,
                                        totalColumns: Int): FrameLayout.LayoutParams {
        val width = if (span == 2) wideTileWidth else tileWidth
        return FrameLayout.LayoutParams(width, tileHeight).apply {
            // Offsets step by tileWidth even when the tile is wide. Column 2 gives 3 *
            // tileHSpacing + 2 * tileWidth, and row 1 gives tileHeight + 2 * tileVSpacing, so one
            // spacing always comes before the first cell.
            leftMargin = (column + 1) * tileHSpacing + column * tileWidth
            topMargin = row * tileHeight + (row + 1) * tileVSpacing
        }
    }

    /**
     * Only key "2006" gets its own drawable, and nothing is set if its view is null.
     */
    override fun setTileBackground(toAdd: Section) {
        when (toAdd.key) {
            "2006" -> toAdd.view?.setBackgroundResource(R.drawable.bg_cxs_student_evaluation_tile_std_style)

            else -> super.setTileBackground(toAdd)
        }
    }

    /**
     * Copies the base types into a new list and appends "2007", so [a, b] becomes [a, b, 2007].
     */
    override fun getTileTypes(): Array<String> {
        val types = super.getTileTypes()
        val newTypes = ArrayList<String>(types.size + 1)
        newTypes.addAll(types)
        newTypes.add("2007")
        return newTypes.toTypedArray()
    }

    override fun getTilesLiveData(): NetworkBoundResource<Page> {
        var vm = getViewModel(CXSLauncherMetroStyleTilesViewModel::class.java)
        return vm.loadTilesFiltered(getTileTypes(), withFilter = true, withSort = true)
    }

    /**
     * Only "2005" is handled here: subtitle "1" gives HonorTileFragment, "2" gives
     * ClassRankTilesFragment, and anything else uses the base lookup.
     */
    override fun getFragmentClass(type: String, tile: Option): Class<out AppTileFragment>? {
        return when (type) {
            "2005" -> {
                when (tile.subtitle) {
                    "1" -> {
                        HonorTileFragment::class.java
                    }
                    "2" -> {
                        ClassRankTilesFragment::class.java
                    }
                    else -> super.getFragmentClass(type, tile)
                }
            }
            else -> super.getFragmentClass(type, tile)
        }
    }

    override fun getTileBackgroundRes(): Int {
            return R.drawable.bg_cxs_tile_std_style
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
