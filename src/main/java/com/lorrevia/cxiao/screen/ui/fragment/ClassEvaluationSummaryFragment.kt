/*
 * Renders one score cycle as a scrollable table with one row per group. The first three columns
 * hold name, rank and total score, followed by one column for each distinct item id found across
 * all groups. onActivityCreated runs configureTable first, which sets the table styles and fills
 * headerHeight and rowHeight. buildTable then reads page.extra, collects the rows and the dynamic
 * columns, and passes TableData to the table. setPage rebuilds the table in place while the
 * fragment is added. buildTable hands data to the table only once headerHeight is set, so
 * configureTable must have run before it.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.CXSSmartTable
import com.lorrevia.cxiao.screen.device2.TextFormatUtils
import java.util.ArrayList

class ClassEvaluationSummaryFragment : BasePageContentFragment() {

    /**
     * The lookup needs the inflated view, so each access must come after view creation or
     * requireView throws.
     */
    private val tableLayout: CXSSmartTable<ScoreResult.GroupScore>
        get() = requireView().findViewById<CXSSmartTable<ScoreResult.GroupScore>>(R.id.table_layout)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_class_evaluation_page_summary_content, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        configureTable()

        // Renders a page that was stored before this point, after the table styles exist.
        this.page?.let {
            buildTable(it)
        }
    }

    /**
     * Resets the scroll to the top-left so a new cycle does not open at the previous scroll
     * offset.
     */
    override fun setPage(page: BaseItem) {
        super.setPage(page)
        if (isAdded) {
            buildTable(page)
            tableLayout.scrollTo(0, 0)
            tableLayout.flashScrollBars()
        }
    }

    /**
     * Item columns appear in order of first sight across the groups. For example, group A with
     * items x and y, then group B with items y and z, gives six columns: class, rank, total, x, y,
     * z.
     */
    private fun buildTable(page: BaseItem) {
        val rows = ArrayList<ScoreResult.GroupScore>()
        val displayItemIds = ArrayList<String>()
        val titles = ArrayList<CXSSmartTable.ListDataTable<ScoreResult.GroupScore>>()

        titles.add(CXSSmartTable.ListDataTable(getString(R.string.cxs_class_evaluation_summary_table_header_class),
            null, ClassNameColumn))
        titles.add(CXSSmartTable.ListDataTable(getString(R.string.cxs_class_evaluation_summary_table_header_rank),
            null, RankColumn))
        titles.add(CXSSmartTable.ListDataTable(getString(R.string.cxs_class_evaluation_summary_table_header_total_score),
            null, TotalScoreColumn))

        // Returns "" when the group has no item list. Returns "-" when the group has no item with
        // this id, or that item's score is null or blank. Otherwise returns the score formatted by
        // TextFormatUtils.
        class ItemScoreColumn(private val itemId: String) : com.bin.david.form.data.format.IFormat<ScoreResult.GroupScore> {
            override fun format(t: ScoreResult.GroupScore): String {
                return t.items?.let { items ->
                    items.firstOrNull { it != null && it.uniqueId == itemId }?.let {
                        it.appraiseRecord?.score?.takeIf { score -> score.isNotBlank() }
                            ?.let { score -> TextFormatUtils.formatNumberString(score) }
                    } ?: "-"
                } ?: ""
            }
        }

        // page.extra must be a ScoreCycle or null; any other type makes this cast throw
        // ClassCastException.
        val scoreCycle = page.extra as ScoreResult.ScoreCycle?
        scoreCycle?.groups?.takeIf { it.isNotEmpty() }?.let {
            for (g in it) {
                rows.add(g)

                g.items?.forEach { item ->
                    if (item != null) {
                        val id = item.uniqueId
                        // Null or blank ids get no column, and a repeated id adds no second
                        // column. A later group's item with an id already seen is still shown,
                        // because ItemScoreColumn looks items up by id per row.
                        if (!id.isNullOrBlank() && !displayItemIds.contains(id)) {
                            displayItemIds.add(id)
                            titles.add(CXSSmartTable.ListDataTable(item.name ?: "", null, ItemScoreColumn(id)))
                        }
                    }
                }
            }

            displayItemIds.clear()
        }

        // Every column shares the one fixed-height row format built in configureTable.
        titles.forEach {
            it.setDrawFormat(rowHeight)
        }

        // The empty table title is never shown, because configureTable turns title display off.
        val td = com.bin.david.form.data.table.TableData<ScoreResult.GroupScore>("", rows, titles)
        // headerHeight is null until configureTable runs, and in that case the table keeps its old
        // data.
        headerHeight?.let {
            td.setTitleDrawFormat(it)
            // Fixing the first three columns keeps class, rank and total visible while the item
            // columns scroll sideways. The cap keeps the index within the column count.
            for (i in 0 until (td.getColumns().size.coerceAtMost(3))) {
                td.getColumns()[i].setFixed(true)
            }
            tableLayout.setTableData(td)
        }
    }

    /**
     * Both are assigned in configureTable and read by every buildTable call.
     */
    private var headerHeight: com.bin.david.form.data.format.title.ITitleDrawFormat? = null
    private var rowHeight: com.bin.david.form.data.format.draw.IDrawFormat<ScoreResult.GroupScore>? = null

    private fun configureTable() {
        tableLayout.config.apply {
            setShowTableTitle(false)
            setShowXSequence(false)
            setShowYSequence(false)
            setTableGridFormat(NoOpTableStyle())
            setHorizontalPadding(resources.getDimensionPixelSize(R.dimen.cxs_class_evaluation_summary_table_padding_h))
        }

        val cs = com.bin.david.form.data.style.FontStyle().apply {
            setTextSize(resources.getDimension(R.dimen.cxs_class_evaluation_summary_table_header_text_size).toInt())
            setTextColor(ResourcesCompat.getColor(resources, R.color.cxs_class_evaluation_summary_table_header_text_color, null))
        }
        tableLayout.config.setColumnTitleStyle(cs)

        val bodyStyle = com.bin.david.form.data.style.FontStyle().apply {
            setTextSize(resources.getDimension(R.dimen.cxs_class_evaluation_summary_table_text_size).toInt())
            setTextColor(ResourcesCompat.getColor(resources, R.color.cxs_class_evaluation_summary_table_data_text_color, null))
        }
        tableLayout.config.setContentStyle(bodyStyle)

        // The background alternates by the parity of t.row: even uses stripeColor and odd uses
        // white.
        tableLayout.config.setContentCellBackgroundFormat(object : com.bin.david.form.data.format.bg.BaseCellBackgroundFormat<com.bin.david.form.data.CellInfo<*>>() {
            // Resolved once, when the background format is created, and not on every cell draw.
            private val stripeColor = ResourcesCompat.getColor(resources, R.color.bg_cxs_tile_default, null)
            override fun getBackGroundColor(t: com.bin.david.form.data.CellInfo<*>): Int {
                return if (t.row % 2 == 0) stripeColor else Color.WHITE
            }

            // Every body cell uses the same text color as the content style, whatever its stripe.
            override fun getTextColor(t: com.bin.david.form.data.CellInfo<*>): Int {
                return bodyStyle.getTextColor()
            }
        })

        // Every header uses the same height from resources, whatever its text measures.
        headerHeight = object : com.bin.david.form.data.format.title.TitleDrawFormat() {
            private val h = resources.getDimensionPixelSize(R.dimen.cxs_class_evaluation_summary_table_header_height)
            override fun measureHeight(config: com.bin.david.form.core.TableConfig): Int {
                return h
            }
        }

        // Every data row uses the same height from resources, so long item names do not grow rows.
        rowHeight = object : com.bin.david.form.data.format.draw.TextDrawFormat<ScoreResult.GroupScore>() {
            private val h = resources.getDimensionPixelSize(R.dimen.cxs_class_evaluation_summary_table_data_height)
            override fun measureHeight(column: com.bin.david.form.data.column.Column<ScoreResult.GroupScore>, position: Int,
                           config: com.bin.david.form.core.TableConfig): Int {
                return h
            }
        }
    }

}
