/*
 * Lays out launcher tiles as pages of absolutely positioned FrameLayouts inside a ViewPager, with
 * one child fragment hosted in each tile. The tiles LiveData is observed once the bind-info
 * LiveData first delivers data. Each Page with a new title goes through handleTiles, which packs
 * its Sections into a slot grid, picks a fragment class for each tile through getFragmentClass,
 * and queues one FragmentTransaction per page. TilePagerAdapter commits that transaction only
 * after the page view is attached. Tiles of the previous result that are missing from the new list
 * lose their fragments, and their containers go into a pool that getViewForFragment draws from.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.util.ArrayMap
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotterknife.bindView
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.screen.api.model.CardListResp
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.model.CodeItem
import com.lorrevia.cxiao.screen.model.Option
import com.lorrevia.cxiao.screen.model.Page
import com.lorrevia.cxiao.screen.model.Section
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.CXSLauncherStyle
import com.lorrevia.cxiao.screen.ui.ScreenCallback
import com.lorrevia.cxiao.screen.ui.base.BaseFragment
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSBindInfoViewModel
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSLauncherMetroStyleTilesViewModel
import com.lorrevia.cxiao.util.ViewUtil
import kotlin.math.ceil

/**
 * Subclasses can change the dimensions, tile types, span rule, fragment mapping, layout params and
 * backgrounds through the open methods.
 */
open class MetroStyleTilesFragment : BaseFragment(), View.OnClickListener {

    /**
     * Passed unchanged to every tile fragment, wrapper and wrapper child that handleTiles creates.
     */
    var launcherStyle: CXSLauncherStyle? = null

    /**
     * Set on the first non-null bind info, so the tiles LiveData is observed only once even if
     * bind info arrives again.
     */
    private var bindInfoReady = false
    /**
     * Pixel values filled by loadDimensions; createTileLayoutParams turns them into tile sizes and
     * margins.
     */
    var tileHSpacing = 0
    var tileVSpacing = 0
    var wideTileWidth = 0 // 二列Tile宽度
    var tileWidth = 0
    var tileHeight = 0

    val viewPager: ViewPager by bindView(R.id.view_pager)
    /**
     * Created by updatePages on the first result; later results only swap its pages list.
     */
    private var pagerAdapter: TilePagerAdapter? = null
    /**
     * Applied as elevation, with tileTranslationZ, to newly created tile containers on API 21 and
     * above.
     */
    private var tileElevation = 0f
    private var tileTranslationZ = 0f

    /**
     * Title of the last Page handled; handleStyleEvent drops a Page whose title equals it.
     */
    private var styleKey = ""
    /**
     * Pre-incremented by getViewForFragment, so each container created by this fragment gets a
     * distinct id that a replace call can target.
     */
    private var nextViewId = 0x2F000001

    /**
     * With columnCount this defines slots numbered 1 to rowCount*columnCount, row by row. A column
     * here is a slot: getTileSpan gives a normal tile 2 slots and a wide tile 3, so a 5-slot row
     * holds two tiles unless both are wide.
     */
    var rowCount = 2 // 每页的行数
    var columnCount = 5 // 每页的列数

    // Tile类型与Fragment的对应关系
    val fragmentClasses = ArrayMap<String, Class<out AppTileFragment>>().apply {
        // Fallback lookup for getFragmentClass after its showType rules; a type with no entry
        // yields null, and that tile is skipped or left out of its wrapper.
        put("2002", GroupActivityTileFragment::class.java)
        put("2003", GroupActivityTileFragment::class.java)
        put("2004", NotificationTileFragment::class.java)
        put("2005", ClassEvaluationDetailFragment::class.java)
        put("2006", StudentEvaluationTileFragment::class.java)
        put("2008", AttendanceReportTileFragment::class.java)
        put("2009", AttendanceTileFragment::class.java)
        put("2013", CommendTileFragment::class.java)
        put("2014", TeacherTileFragment::class.java)
        put("2018", TeacherTileFragment::class.java)
        put("2015", TeacherTileFragment::class.java)
        put("2017", WeatherTileFragment::class.java)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_launcher_metro_style_tiles, container, false)
    }

    /**
     * Must run before handleTiles, because createTileLayoutParams reads these fields.
     */
    open fun loadDimensions() {
        tileHSpacing = resources.getDimensionPixelSize(R.dimen.cxs_launcher_metro_tl_style_tiles_h_spacing)
        tileVSpacing = resources.getDimensionPixelSize(R.dimen.cxs_launcher_metro_tl_style_tiles_v_spacing)
        wideTileWidth = resources.getDimensionPixelSize(R.dimen.cxs_launcher_metro_tl_style_tile_width_size_2)
        tileWidth = resources.getDimensionPixelSize(R.dimen.cxs_launcher_metro_tl_style_tile_width_size_1)
        tileHeight= resources.getDimensionPixelSize(R.dimen.cxs_launcher_metro_tl_style_tile_height)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadDimensions()

        // Set before any observer can fire, because getViewForFragment applies it to new
        // containers.
        tileTranslationZ = ViewUtil.dpToPxFloat(requireContext(), 2f)

        val bindInfoViewModel = getViewModel(CXSBindInfoViewModel::class.java)
        bindInfoViewModel.getBindInfo().result.observe(this, object: CXResponseObserver<CodeItem>() {
            override fun onData(data: CodeItem?) {
                // Null data and every delivery after the first are ignored, so observeTiles
                // registers its observer once.
                data ?: return
                if (bindInfoReady) {
                    return
                }
                bindInfoReady = true

                // 加载源
                observeTiles()
            }
        }.disableNetworkError())
    }

    /**
     * The default asks the tiles view model for the types returned by getTileTypes.
     */
    open fun getTilesLiveData() = getViewModel(CXSLauncherMetroStyleTilesViewModel::class.java).loadTiles(getTileTypes())

    private fun observeTiles() {
        getTilesLiveData()
                .result
                .observe(this, object: CXResponseObserver<Page>() {
                    override fun onData(data: Page?) {
                        handleStyleEvent(data)
                    }
                }.disableNetworkError())
    }

    /**
     * The default omits 2008, which still has a class in fragmentClasses, so an override can
     * request it.
     */
    open fun getTileTypes(): Array<String> {
        return arrayOf(
                "2002",
                "2003",
                "2004",
                "2005",
                "2006",
                "2009",
                "2013",
                "2014",
                "2018",
                "2015",
                "2017"
        )
    }

    /**
     * A null Page, or one whose title matches the previous Page, returns without touching the UI,
     * so changed sections under an unchanged title are not shown.
     */
    private @Synchronized fun handleStyleEvent(e: Page?) {
        e ?: return // 忽略空事件
        if (styleKey == e.title)  {
            return // 避免相同事件的重复处理
        }
        styleKey = e.title

        handleTiles(e.sections)
    }

    /**
     * Returns the number of slots a Section occupies: 3 when columns is 2, else 2. handleTiles
     * sets columns to 2 for keys 2002, 2003 and 2013 before calling this.
     */
    open fun getTileSpan(tiles: Section): Int {
        return if (tiles.columns == 2) {2 + 1} else {2}
    }

    /**
     * Packs the Sections into pages in list order, reusing a Section's view and fragment when it
     * already has them. It then hands the pages to the adapter and tears down old tiles that are
     * not in the new list; a null or empty list clears every page. A tile that fits nowhere on the
     * current page closes that page and is retried on a new one, so later tiles never backfill
     * earlier gaps.
     */
    @SuppressLint("CommitTransaction")
    open fun handleTiles(list: List<Section>?) {
        if (logger.isEnabled) {
            logger.debug("MetroStyleTilesFragment", "handleTiles start ==========>")
            logger.debug("MetroStyleTilesFragment", "handleTiles listSize: ${list?.size ?: 0}")
        }
        // Captured before updatePages swaps in the new list, so the cleanup below still sees the
        // previous pages.
        val olds = pagerAdapter?.pages
        val pages = if ( list == null || list.isEmpty() )  { null } else {
            // The head is handled on each pass and removed only once it is placed or discarded;
            // when no slot fits, it stays at the head for the next page.
            val toAdds = ArrayList(list) // Tile

            val limit = rowCount * columnCount
            val newPages = ArrayList<TilePage>() // 页列表
            var page: TilePage? = null // 页
            var layout: FrameLayout? = null // 布局
            var transaction: FragmentTransaction? = null // 用于快速操作Fragment
            // Slots taken on the current page, including slots rejected as too close to the row
            // end for the tile being placed.
            val pos = ArrayList<Int>(rowCount * columnCount) // 当前页存储坐标
            newPage@ while (toAdds.isNotEmpty()) {

                // 当前需要添加的Tile
                val toAdd: Section = toAdds[0]
                val key = toAdd.key
                if (key == null) {
                    // A Section without a key is dropped without being placed.
                    toAdds.remove(toAdd)
                    continue
                }

                // 这些类型的Tile占用两列
                if ("2003" == key) {
                    toAdd.columns = 2
                } else if ("2002" == key) {
                    toAdd.columns = 2
                } else if ("2013" == key) {
                    toAdd.columns = 2
                }

                // 创建新的页
                if (layout == null) {
                    if (logger.isEnabled) {
                        logger.debug("MetroStyleTilesFragment", "handleTiles new layout")
                    }
                    // A new page starts with a fresh FrameLayout, an empty slot set and no
                    // transaction; one is begun only when its first fragment needs adding.
                    layout = FrameLayout(requireActivity())
                    page = TilePage().apply {
                        pageView = layout
                        tiles = ArrayList()
                        newPages.add(this)
                    }
                    pos.clear()
                    transaction = null
                }

                val span = getTileSpan(toAdd)

                // 自动布局
                val p1 = run {
                    // Finds the first free slot with enough room left in its row. column is
                    // 1-based: with columnCount 5, slot 7 gives 2 and slot 10 gives 0, mapped to
                    // 5. A slot with columnCount+1-column < span is recorded as taken, e.g. slot 4
                    // (2 slots left) for a span-3 tile. The result is 0 when nothing fits.
                    for (p in 1..limit) {
                        if (pos.contains(p)) {
                            // 当前位置占用
                            continue
                        }
                        // 空间是否可用
                        val column = (p % columnCount).let {
                            if (it < 1) columnCount else it
                        }
                        if ((columnCount + 1 - column) < span) {
                            // 剩余部分空间不足
                            pos.add(p)
                            continue
                        }
                        return@run p
                    }
                    // 空间不足，返回 0
                    0
                }

                if (logger.isEnabled) {
                    logger.debug("MetroStyleTilesFragment", "handleTiles start: $p1")
                }

                // The same head tile is tried again on the next pass, which opens a new page
                // because layout is null.
                if (p1 == 0) {
                    // 当前页没有合适的位置
                    fillRows(layout, pos, rowCount, columnCount)
                    layout = null
                    if (logger.isEnabled) {
                        logger.debug("MetroStyleTilesFragment", "handleTiles suitable not found")
                    }
                    continue@newPage
                }

                if (logger.isEnabled) {
                    logger.debug("MetroStyleTilesFragment", "handleTiles toAdd: " + toAdd.key + ", size: " + span)
                }
                page?.tiles?.add(toAdd)
                // create layout
                val lastRowIndex = ceil(p1 / columnCount.toFloat()).toInt() - 1
                val startCol = (p1 % columnCount).let { if (it == 0)  {columnCount} else {it} } - 1
                addToLayout(layout, toAdd, lastRowIndex, startCol, span, tileHSpacing, tileVSpacing)
                setTileBackground(toAdd)

                // create tile fragment
                var f: Fragment? = toAdd.fragment
                // A fragment kept from a previous result is reused as is; only Sections without
                // one get a new fragment.
                if (f == null) {
                    // position below 2 gives one tile fragment built from the first option; any
                    // other position gives a TilesWrapperFragment with one child fragment per
                    // option.
                    if (toAdd.position < 2) {
                        // 创建Tile到单独的Fragment
                        val tileInfo = toAdd.options?.getOrNull(0)
                        // Discarding here removes the view already placed but leaves its slots
                        // unmarked, so the next tile can take the same spot.
                        if (tileInfo == null) {
                            // Tile没有数据
                            layout.removeView(toAdd.view)
                            toAdds.remove(toAdd)
                            continue
                        }
                        val fragmentClass = getFragmentClass(key, tileInfo)
                        if (fragmentClass == null) {
                            // 没有对应的Fragment，跳过显示
                            layout.removeView(toAdd.view)
                            toAdds.remove(toAdd)
                            continue
                        }
                        // The fragment, the option and the Section all point at each other, and
                        // the cleanup pass later finds the fragment through the Section.
                        f = fragmentClass.newInstance().apply {
                            if (this@MetroStyleTilesFragment.logger.isEnabled) {
                                this@MetroStyleTilesFragment.logger.debug("MetroStyleTilesFragment", "handleTiles new fragment: $this")
                            }
                            this.tileInfo = tileInfo
                            appInfo = toAdd
                            launcherStyle = this@MetroStyleTilesFragment.launcherStyle
                            tileInfo.fragment = this
                            toAdd.fragment = this
                        }
                    } else {
                        // 创建Tile到分屏的Fragment
                        f = TilesWrapperFragment().apply {
                            appInfo = toAdd
                            launcherStyle = this@MetroStyleTilesFragment.launcherStyle
                            toAdd.fragment = this

                            // 没有子Tile时结束本次处理
                            val options = toAdd.options ?: return@apply
                            options.forEach { tileInfo ->
                                val key2 = tileInfo.key ?: return@forEach
                                val f2  = getFragmentClass(key2, tileInfo) ?: return@forEach
                                f2.newInstance().apply {
                                    this.tileInfo = tileInfo
                                    launcherStyle = this@MetroStyleTilesFragment.launcherStyle
                                    tileInfo.fragment = this
                                    tileInfo.selected = true
                                }
                            }
                        }
                    }
                }

                // A fragment still added from an earlier result keeps its place. Otherwise it goes
                // into the page's single transaction as a replace into the tile's container id.
                // That transaction is not committed here: TilePagerAdapter.finishUpdate commits it
                // after the page view is in the ViewPager, where the container can be found.
                if (!f!!.isAdded) {
                    if (transaction == null) {
                        transaction = childFragmentManager.beginTransaction().also {
                            page?.transaction = it // 页面实例化后再提交
                        }
                    }
                    transaction?.replace(toAdd.view!!.id, f)
                    if (logger.isEnabled) {
                        logger.debug("MetroStyleTilesFragment", "handleTiles replace 0x${Integer.toHexString(toAdd.view!!.id)} with ${f.javaClass.simpleName}")
                    }
                }

                // used
                for (pp in 1..span) {
                    // Marks span consecutive slots from p1; slot 3 with span 2 takes slots 3 and
                    // 4.
                    val pUsed = p1 + pp - 1
                    pos.add(pUsed)
                    if (logger.isEnabled) {
                        logger.debug("MetroStyleTilesFragment", "handleTiles used.add($pUsed)")
                    }
                }

                // The count includes rejected slots, so a page can be closed with some area left
                // empty.
                if (pos.size == limit) {
                    // 当前页排满
                    layout = null
                }

                toAdds.remove(toAdd)
            }

            if (layout != null) {
                fillRows(layout, pos, rowCount, columnCount)
            }

            pos.clear()

            // Pages are in creation order, and each still holds its uncommitted transaction.
            newPages
        }

        // 更新UI
        updatePages(pages)

        // 清理旧的Tile
        if (olds != null && olds.isNotEmpty()) {
            // Old tiles that are still in the new list keep their view and fragment, because the
            // loop above reused them. For all others, fragments are removed in one transaction and
            // containers are detached, stripped of listener and data tag, and pooled. The pool is
            // filled after the new layout was built, so these views serve the next result.
            var oldTransaction: FragmentTransaction? = null // 用于快速操作Fragment
            for (page in olds) {
                val oldChilds = page.tiles ?: continue
                for (tile in oldChilds) {
                    if (list != null && list.contains(tile)) {
                        continue // View需要重复使用
                    }

                    tile.fragment?.let {
                        if (oldTransaction == null) {
                            oldTransaction = childFragmentManager.beginTransaction()
                        }
                        oldTransaction?.remove(it)
                    }

                    // 重用View
                    tile.view?.let {
                        (it.parent as? ViewGroup)?.removeView(it)
                        it.setOnClickListener(null)
                        it.setTag(R.id.tag_data, null)
                        val recycled = it as FrameLayout
                        recycledLayouts.add(recycled)
                        if (logger.isEnabled) {
                            logger.debug("MetroStyleTilesFragment", "handleTiles recycleFrameLayout id: 0x" + Integer.toHexString(recycled.id))
                        }
                    }
                    tile.view = null
                    tile.fragment = null
                }
                oldChilds.clear()
            }

            oldTransaction?.commitAllowingStateLoss()

            // Clears only the previous list object; the adapter already holds the new one.
            olds.clear()
        }

        if (logger.isEnabled) {
            logger.debug("MetroStyleTilesFragment", "handleTiles end <==========")
        }
    }

    /**
     * For 2005, a score cycle whose showType is all gets the summary tile. For other types, an
     * item showType of url gives a web tile. A showType of table gives a web tile when the first
     * card has a non-blank link, else a report tile. Anything else falls back to fragmentClasses
     * and gives null for unknown types.
     */
    open fun getFragmentClass(type: String, tile: Option): Class<out AppTileFragment>? {
        if (type == "2005") {
            // 成绩周期的showType为all时显示汇总
            val extra = tile.extra
            if (extra is ScoreResult.ScoreCycle && extra.showType == "all") {
                return ClassEvaluationSummaryTileFragment::class.java
            }
        } else {
            val showType = tile.item?.showType
            if (showType == "url") {
                return WebPageTileFragment::class.java
            } else if (showType == "table") {
                val fragmentClass = tile.extra.let {
                    if (it is CardListResp) {
                        val cards = it.cards
                        if (cards != null && cards.isNotEmpty() && !cards[0].cardLink.isNullOrBlank()) {
                            WebPageTileFragment::class.java
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
                return fragmentClass ?: ReportTileFragment::class.java
            }
        }
        return fragmentClasses[type]
    }

    /**
     * The width is wideTileWidth for wide tiles and tileWidth otherwise. The left margin follows
     * the start column: 0 gives hSpacing, 2 (after a normal tile) gives
     * hSpacing+tileWidth+hSpacing, and any other value (3 after a wide tile) gives
     * hSpacing+wideTileWidth+hSpacing. The top margin for row r is vSpacing*(r+1)+r*tileHeight, so
     * row 1 gets 2*vSpacing+tileHeight.
     */
    open fun createTileLayoutParams(layout: ViewGroup, toAdd: Section, row: Int, col: Int, span: Int, hSpacing: Int, vSpacing: Int): FrameLayout.LayoutParams {
        val width = if (toAdd.columns != 2) tileWidth else wideTileWidth

        val layoutParams = FrameLayout.LayoutParams(width, tileHeight)
        // 左边距
        layoutParams.leftMargin = when (col) {
            0 -> tileHSpacing // 第一列
            2 -> tileHSpacing + tileWidth + tileHSpacing
            else -> tileHSpacing + wideTileWidth + tileHSpacing
        }
        // 上边距
        layoutParams.topMargin = tileVSpacing * (row + 1) + row * tileHeight

        return layoutParams
    }

    /**
     * Reuses the Section's view or takes one from getViewForFragment, and detaches it from any
     * earlier page, since a View has one parent. Only Sections with position below 2 become
     * clickable and carry the first option's tag for onClick. Others have listener and data tag
     * cleared, which matters for pooled views.
     */
    private fun addToLayout(layout: ViewGroup, toAdd: Section, lastRowIndex: Int, startCol: Int, span: Int, columnSpacing: Int, rowSpacing: Int) {
        if (logger.isEnabled) {
            logger.debug("MetroStyleTilesFragment", "addToLayout($lastRowIndex, $startCol, $span)")
        }

        val view: View = toAdd.view ?: getViewForFragment().also {
            toAdd.view = it
        }
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }

        view.setTag(R.id.tag_item_view_type, toAdd.key)
        if (toAdd.position < 2) {
            view.setTag(R.id.tag_data_2, toAdd.options?.getOrNull(0)?.tag)
        }
        if (toAdd.position < 2) {
            view.setOnClickListener(this)
            view.setTag(R.id.tag_data, toAdd)
        } else {
            view.setOnClickListener(null)
            view.setTag(R.id.tag_data, null)
        }

        // 加入布局
        val lp = createTileLayoutParams(layout, toAdd, lastRowIndex, startCol, span, columnSpacing, rowSpacing)
        layout.addView(view, lp)
    }

    /**
     * Each key group maps to a fixed color or drawable; other keys use getTileBackgroundRes, which
     * subclasses can override.
     */
    open fun setTileBackground(toAdd: Section) {
        when(toAdd.key) {
            "2002", "2003" -> {
                toAdd.view?.setBackgroundColor(ResourcesCompat.getColor(
                        resources, R.color.bg_cxs_tile_default, null))
            }

            "2017", "2009" -> {
                toAdd.view?.setBackgroundColor(Color.WHITE)
            }

            "2006" -> {
                toAdd.view?.setBackgroundResource(R.drawable.bg_cxs_student_evaluation_tile_tl_style)
            }

            else -> {
                toAdd.view?.setBackgroundResource(getTileBackgroundRes())
            }
        }
    }

    private val recycledLayouts = ArrayList<FrameLayout>()

    /**
     * Pooled containers are handed out oldest first and keep their original id. A new container
     * gets a fresh id and the shadow values.
     */
    private fun getViewForFragment(): View {
        if (recycledLayouts.isNotEmpty()) {
            return recycledLayouts.removeAt(0)
        }

        val root = FrameLayout(requireActivity())
        root.id = ++nextViewId

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            root.elevation = tileElevation
            root.translationZ = tileTranslationZ
        }

        if (logger.isEnabled) {
            logger.debug("MetroStyleTilesFragment", "getViewForFragment 0x" + Integer.toHexString(nextViewId))
        }

        return root
    }

    /**
     * Reads the tags set in addToLayout. Only containers of tiles with position below 2 have this
     * listener, so the type tag is the Section's key. Does nothing unless the activity is a
     * ScreenCallback.
     */
    override fun onClick(v: View) {
        activity?.let {
            if (it is ScreenCallback) {
                val type = v.getTag(R.id.tag_item_view_type) as String
                val e = v.getTag(R.id.tag_data_2) as String?
                it.openPage(type, e, null)
            }
        }
    }

    /**
     * After this, getFragmentClass returns null for every type that only the map covered.
     */
    override fun onDestroy() {
        super.onDestroy()
        recycledLayouts.clear()
        fragmentClasses.clear()
    }

    /**
     * The first call creates the adapter and attaches it to the ViewPager. Later calls swap the
     * pages and notify, and getItemPosition then reports removed pages as gone.
     */
    private fun updatePages(pages: MutableList<TilePage>?) {
        if (logger.isEnabled) {
            logger.debug("MetroStyleTilesFragment", "setAdapter pageCount: ${pages?.size ?: 0}")
        }
        pagerAdapter.let {
            if (it == null) {
                pagerAdapter = TilePagerAdapter(childFragmentManager)
                pagerAdapter?.pages = pages
                viewPager.adapter = pagerAdapter
            } else {
                it.pages = pages
                pagerAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun fillRows(layout: ViewGroup?, pos: ArrayList<Int>, rowCount: Int, columnCount: Int) {
        // do nothing
    }

    open fun getTileBackgroundRes(): Int {
        return R.drawable.bg_cxs_tile_tl_style
    }

    /**
     * Its items are the TilePage objects themselves, matched to views through pageView.
     */
    inner class TilePagerAdapter (private val fragmentMgr: FragmentManager) : PagerAdapter() {

        var pages: MutableList<TilePage>? = null

        /**
         * Instantiated pages whose transaction may still be uncommitted; destroyItem drops a page
         * from here.
         */
        private val pagesPendingRelease = ArrayList<TilePage>()

            override fun isViewFromObject(view: View, any: Any): Boolean {
                return view == (any as TilePage).pageView
            }

            override fun getCount(): Int {
                return pages?.size ?: 0
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                if (logger.isEnabled) {
                    logger.debug("MetroStyleTilesFragment", "instantiateItem($position)")
                }

                val newPage = pages?.get(position)
                val newPageView = newPage?.pageView
                // A page view that is already attached is not added a second time.
                if (newPageView?.parent == null) {
                    container.addView(newPageView)
                }

                if (logger.isEnabled) {
                    logger.debug("MetroStyleTilesFragment", "instantiateItem($position) addView: $newPageView, page: $newPage")
                }

                if (newPage?.transaction != null) {
                    if (!pagesPendingRelease.contains(newPage)) {
                        pagesPendingRelease.add(newPage)
                    }
                }

                return newPage!!
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                if (logger.isEnabled) {
                    logger.debug("MetroStyleTilesFragment", "destroyItem($position)")
                }

                val page = any as TilePage
                val view = page.pageView
                if (view != null) {
                    container.removeView(view)

                    if (logger.isEnabled) {
                        logger.debug("MetroStyleTilesFragment", "destroyItem($position) removeView: $view, page: $page")
                    }
                }

                pagesPendingRelease.remove(page)
            }

            /**
             * Runs after the ViewPager has added this pass's page views, so each queued replace
             * finds its container. executePendingTransactions then attaches the tile fragments
             * immediately. A committed page stays listed, with a null transaction, until
             * destroyItem removes it.
             */
            override fun finishUpdate(container: ViewGroup) {
                super.finishUpdate(container)
                if (pagesPendingRelease.isNotEmpty()) {
                    var commit = false
                    for (page in pagesPendingRelease) {
                        val transaction = page.transaction
                        if (transaction != null) {
                            transaction.commitAllowingStateLoss()
                            commit = true
                            page.transaction = null
                        }
                    }
                    if (commit) {
                        fragmentMgr.executePendingTransactions()
                    }
                }
            }

            /**
             * Pages missing from the current list return POSITION_NONE, so the ViewPager destroys
             * them after notifyDataSetChanged.
             */
            override fun getItemPosition(obj: Any): Int {
                val page = obj as TilePage
                return if (pages != null && pages!!.contains(page)) {
                    POSITION_UNCHANGED
                } else {
                    POSITION_NONE
                }
            }
        }

    /**
     * One ViewPager page: its Sections, its FrameLayout, and the transaction that places fragments
     * into it, pending until instantiateItem and finishUpdate.
     */
    inner class TilePage {
        var tiles: ArrayList<Section>? = null
        var pageView: View? = null
        var transaction: FragmentTransaction? = null
    }

    companion object

}
