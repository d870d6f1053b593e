package com.lorrevia.cxiao.screen.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.model.transport.data.CXSGetClassEvaluationResp
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.CXSSmartTable
import com.lorrevia.cxiao.screen.device2.TextFormatUtils
import java.util.ArrayList

class ClassEvaluationSummaryFragment : BasePageContentFragment() {

    /**
     * The lookup needs the inflated view, so the first access must come after view creation or
     * requireView throws.
     */
    private val tableLayout: CXSSmartTable<CXSGetClassEvaluationResp.GroupScore> by lazy {
        requireView().findViewById<CXSSmartTable<CXSGetClassEvaluationResp.GroupScore>>(R.id.table_layout)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_class_evaluation_page_summary_content, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This must run before buildTable: it assigns headerHeight and rowHeight, and buildTable
        // sets no table data while headerHeight is null.
        configureTable()

        this.page?.let {
            buildTable(it)
        }
    }

    override fun setPage(page: BaseItem) {
        super.setPage(page)
        // Until the fragment is added there is no view; onActivityCreated later builds from the
        // stored page.
        if (isAdded) {
            buildTable(page)
            // A new page rebuilds the table, so scrolling returns to the top.
            tableLayout.scrollTo(0, 0)
            tableLayout.flashScrollBars()
        }
    }

    private fun buildTable(page: BaseItem) {
        val rows = ArrayList<CXSGetClassEvaluationResp.GroupScore>()
        val displayItemIds = ArrayList<String>()
        val titles = ArrayList<CXSSmartTable.ListDataTable<CXSGetClassEvaluationResp.GroupScore>>()

        // The class, rank and total columns always come first, and per-item columns are appended
        // after them.
        titles.add(CXSSmartTable.ListDataTable(getString(R.string.cxs_class_evaluation_summary_table_header_class),
            null, ClassNameColumn))
        titles.add(CXSSmartTable.ListDataTable(getString(R.string.cxs_class_evaluation_summary_table_header_rank),
            null, RankColumn))
        titles.add(CXSSmartTable.ListDataTable(getString(R.string.cxs_class_evaluation_summary_table_header_total_score),
            null, TotalScoreColumn))

        // A group with no items list gets an empty cell. A group whose items have no match for
        // itemId, or whose score is missing or blank, gets "-".
        class ItemScoreColumn(private val itemId: String) : com.bin.david.form.c.b.a_2<CXSGetClassEvaluationResp.GroupScore> {
            override fun a(t: CXSGetClassEvaluationResp.GroupScore): String {
                return t.items?.let { items ->
                    items.firstOrNull { it != null && it.uniqueId == itemId }?.let {
                        it.appraiseRecord?.score?.takeIf { score -> score.isNotBlank() }
                            ?.let { score -> TextFormatUtils.formatNumberString(score) }
                    } ?: "-"
                } ?: ""
            }
        }

        // A null extra, or a cycle with no groups, leaves only the three fixed headers and no
        // rows.
        val scoreCycle = page.extra as CXSGetClassEvaluationResp.Cycle?
        scoreCycle?.groups?.takeIf { it.isNotEmpty() }?.let {
            for (g in it) {
                rows.add(g)

                g.items?.forEach { item ->
                    if (item != null) {
                        val id = item.uniqueId
                        // Columns follow each id's first appearance across groups, and null, blank
                        // or repeated ids add no column. For example, groups with ids [A,B] and
                        // [B,C] give columns A, B, C.
                        if (!id.isNullOrBlank() && !displayItemIds.contains(id)) {
                            displayItemIds.add(id)
                            titles.add(CXSSmartTable.ListDataTable(item.name ?: "", null, ItemScoreColumn(id)))
                        }
                    }
                }
            }

            // The id list only serves to skip duplicates during this build.
            displayItemIds.clear()
        }

        titles.forEach {
            it.a(rowHeight)
        }

        val td = com.bin.david.form.c.d.c_2<CXSGetClassEvaluationResp.GroupScore>("", rows, titles)
        headerHeight?.let {
            td.a(it)
            // This covers at most the first three columns, the fixed ones, so the index stays in
            // range whatever the column count.
            for (i in 0 until (td.b().size.coerceAtMost(3))) {
                td.b()[i].d(true)
            }
            tableLayout.setTableData(td)
        }
    }

    private var headerHeight: com.bin.david.form.c.b.h.a_2? = null
    private var rowHeight: com.bin.david.form.c.b.c.c_2<CXSGetClassEvaluationResp.GroupScore>? = null

    private fun configureTable() {
        tableLayout.config.apply {
            c(false)
            a(false)
            b(false)
            a(NoOpTableStyle())
            a(resources.getDimensionPixelSize(R.dimen.cxs_class_evaluation_summary_table_padding_h))
        }

        val cs = com.bin.david.form.c.c.a_2().apply {
            a(resources.getDimension(R.dimen.cxs_class_evaluation_summary_table_header_text_size).toInt())
            b(ResourcesCompat.getColor(resources, R.color.cxs_class_evaluation_summary_table_header_text_color, null))
        }
        tableLayout.config.b(cs)

        val bodyStyle = com.bin.david.form.c.c.a_2().apply {
            a(resources.getDimension(R.dimen.cxs_class_evaluation_summary_table_text_size).toInt())
            b(ResourcesCompat.getColor(resources, R.color.cxs_class_evaluation_summary_table_data_text_color, null))
        }
        tableLayout.config.a(bodyStyle)

        // The background alternates by the parity of t.b: even uses stripeColor and odd uses
        // white.
        tableLayout.config.a(object : com.bin.david.form.c.b.a.a_2<com.bin.david.form.c.c_2<*>>() {
            private val stripeColor = ResourcesCompat.getColor(resources, R.color.bg_cxs_tile_default, null)
            override fun a(t: com.bin.david.form.c.c_2<*>): Int {
                return if (t.b % 2 == 0) stripeColor else Color.WHITE
            }

            override fun b(t: com.bin.david.form.c.c_2<*>): Int {
                return bodyStyle.c()
            }
        })

        // Both heights are read from dimens once and returned for every header and row.
        headerHeight = object : com.bin.david.form.c.b.h.b_2() {
            private val h = resources.getDimensionPixelSize(R.dimen.cxs_class_evaluation_summary_table_header_height)
            override fun a(config: com.bin.david.form.core.b_2): Int {
                return h
            }
        }

        rowHeight = object : com.bin.david.form.c.b.c.g<CXSGetClassEvaluationResp.GroupScore>() {
            private val h = resources.getDimensionPixelSize(R.dimen.cxs_class_evaluation_summary_table_data_height)
            override fun b(column: com.bin.david.form.c.a.b_2<CXSGetClassEvaluationResp.GroupScore>, position: Int,
                           config: com.bin.david.form.core.b_2): Int {
                return h
            }
        }
    }

}
