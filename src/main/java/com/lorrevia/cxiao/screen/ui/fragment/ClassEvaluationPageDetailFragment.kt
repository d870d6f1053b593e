/*
 * Shows the detail of one evaluation cycle: a header with total score, rank and up to three
 * honors, above a list of appraise sections and their data items. A page comes in through setPage,
 * or is bound in onActivityCreated once the views exist. bindPage resets the header, reads the
 * cycle from page.extra, fills the header and honors, then builds a flat data set of section
 * markers and item lists for bindResults. The first bindResults call creates the adapter and moves
 * the header view into it; later calls only replace the data. onDestroyView drops the adapter.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.lorrevia.cxiao.model.entity.AppraiseItem
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.device2.TextFormatUtils
import com.lorrevia.cxiao.ui.view.CXRecyclerView
import com.lorrevia.cxiao.util.ImageLoader
import kotterknife.bindView

class ClassEvaluationPageDetailFragment : BasePageContentFragment(), View.OnClickListener {

  /**
   * When true, a total score that is zero, negative or unparseable stays "-", and the rank is
   * never written, so it also stays "-".
   */
  var hideZeroScore: Boolean = false

  private var totalScoreValue: TextView? = null
  private var rankValue: TextView? = null

  private val recyclerView: CXRecyclerView by bindView(R.id.recycler_view)

  private var resultAdapter: ClassEvaluationResultAdapter? = null

  private val headerView: View by bindView(R.id.header)
  private val totalScoreItemView: View by bindView(R.id.total_score)
  private val rankItemView: View by bindView(R.id.rank)
  private val divider2View: ImageView by bindView(R.id.divider_2)
  private val honorsLayout: LinearLayout by bindView(R.id.honors_layout)
  private val viewRemarksView: TextView by bindView(R.id.view_remarks)

  override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_cxs_class_evaluation_page_detail_content, container, false)
  }

  override fun setPage(page: BaseItem) {
    super.setPage(page)
    // Before the fragment is added, only the base call runs; onActivityCreated binds whatever page
    // is held at that point.
    if (isAdded) {
      bindPage(page)
      // Returns to the top so a new page does not open at the previous page's scroll offset.
      recyclerView.scrollToPosition(0)
      recyclerView.refreshScrollBars()
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // find header views
    totalScoreValue = totalScoreItemView.findViewById(R.id.value)
    totalScoreItemView.findViewById<TextView>(io.rong.imkit.R.id.title)
        .setText(R.string.cxs_class_evaluation_total_score)
    rankValue = rankItemView.findViewById(R.id.value)
    rankItemView.findViewById<TextView>(io.rong.imkit.R.id.title)
        .setText(R.string.cxs_class_evaluation_rank)

    // init recycler view
    val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    recyclerView.layoutManager = linearLayoutManager
    recyclerView.setAddPaddingTop(false)
    recyclerView.setAddPaddingBottom(false)

    // set view remarks click
    viewRemarksView.setOnClickListener(this)

    // Binds a page that was set before the views existed.
    page?.let {
      bindPage(it)
    }
  }

  private fun bindHonors(honors: List<ScoreResult.HonorItem>?) {
    if (honors == null || honors.isEmpty()) {
      honorsLayout.visibility = View.GONE
      divider2View.visibility = View.GONE
      return
    }
    honorsLayout.visibility = View.VISIBLE
    divider2View.visibility = View.VISIBLE

    val inflater = LayoutInflater.from(requireContext())
    // The count is taken before the loop, so only children that existed at the start are reused.
    // For example, with 2 existing children and 4 honors, children 0 and 1 are reused, a third
    // view is inflated and the fourth honor is dropped by the limit.
    val honorsCount = honorsLayout.childCount
    var i = 0
    // reuse existing item views, inflate the missing ones, at most three
    for (honor in honors) {
      val honorItemView =
          if (honorsCount > i) honorsLayout.getChildAt(i).also { it.visibility = View.VISIBLE }
          else inflater.inflate(R.layout.cxs_class_evaluation_page_detail_content_honor_item, honorsLayout, false).also {
            honorsLayout.addView(it)
          }
      val iconView = honorItemView.findViewById<TextView>(io.rong.imkit.R.id.title)
      iconView.text = honor.name ?: ""
      val itemIconView = honorItemView.findViewById<ImageView>(io.rong.imkit.R.id.icon)
      ImageLoader.loadImage(itemIconView, honor.icon)
      ++i
      if (i >= 3) {
        break
      }
    }
    // hide the item views left over from a previous page
    while (i < honorsLayout.childCount) {
      honorsLayout.getChildAt(i).visibility = View.GONE
      ++i
    }
  }

  private fun bindPage(page: BaseItem) {
    // Reset first so a page without a cycle or without a score does not keep the previous page's
    // values.
    totalScoreValue?.text = "-"
    rankValue?.text = "-"
    viewRemarksView.visibility = View.GONE

    val cycle = page.extra as ScoreResult.ScoreCycle?
    if (cycle == null) return
    viewRemarksView.visibility = View.VISIBLE
    // The tag carries the cycle to onClick.
    viewRemarksView.tag = cycle

    cycle.totalScore?.let {
      if (it.isNotBlank()) {
        // For example, "8.5" is shown formatted, while "abc" becomes 0, which leaves "-" when
        // hideZeroScore is set.
        val score = it.toFloatOrNull() ?: 0f
        if (!hideZeroScore || score > 0) {
          totalScoreValue?.text = TextFormatUtils.formatFloat(score)
        }
      }
    }
    if (!hideZeroScore) {
      rankValue?.text = cycle.rank
    }
    bindHonors(cycle.honors)

    val dataSet = mutableListOf<Any>()
    // Passed on to the adapter; it stays 4 when there are no items or the level is not recognised.
    var maxChildCount = 4
    val items = cycle.items
    if (items != null && items.isNotEmpty()) {
      var isGuideCard = false
      var isClass = false
      val firstItem = items[0]
      // The first item's level decides the layout for the whole list; any value other than "1" or
      // "2" leaves the data set empty.
      val level = firstItem.itemLevel
      when (level) {
        "1" -> isClass = true
        "2" -> isGuideCard = true
      }

      if (isGuideCard) {
        // a single section holding all items
        dataSet.add(AppraiseItem())
        dataSet.add(items)

        // For example, 6 items give the data set [marker, items] with a maxChildCount of 4, and 3
        // items give 3. The blank AppraiseItem acts as the type 0 section marker.
        maxChildCount = items.size
        if (maxChildCount > 4) maxChildCount = 4
      } else if (isClass) {
        // one section per item, followed by its child items
        maxChildCount = 1
        // For example, item A with 2 children and item B with 5 give [A, A's children, B, B's
        // children] and a maxChildCount of 5. An item with no children adds only itself.
        for (item in items) {
          dataSet.add(item)
          item.childItems?.let {
            if (it.isNotEmpty()) {
              dataSet.add(it)
            }
            if (it.size > maxChildCount) maxChildCount = it.size
          }
        }
      }
    }
    bindResults(dataSet, maxChildCount)
  }

  private fun bindResults(dataSet: List<Any>, maxChildCount: Int) {
    var adapter = resultAdapter
    if (adapter == null) {
      adapter = ClassEvaluationResultAdapter(requireContext(), dataSet, maxChildCount)
      resultAdapter = adapter!!

      // add header
      (headerView.parent as ViewGroup).removeView(headerView)
      adapter.addHeaderView(headerView)

      // config multi type
      val multiTypeDelegate = ResultItemDelegate()
      multiTypeDelegate.registerItemType(0, R.layout.cxs_class_evaluation_page_detail_content_section_item)
      multiTypeDelegate.registerItemType(1, R.layout.cxs_class_evaluation_page_detail_content_data_item)
      adapter.setMultiTypeDelegate(multiTypeDelegate)

      // set adapter
      recyclerView.adapter = adapter
    } else {
      adapter.setNewData(dataSet)
    }
  }

  override fun onClick(v: View) {
    if (v.id == R.id.view_remarks) {
      // Does nothing when the tag holds no cycle, which happens before any page with a cycle has
      // been bound.
      val cycle = v.tag as ScoreResult.ScoreCycle? ?: return
      ClassEvaluationRemarksDialog().also {
        it.setCycle(cycle)
      }.show(requireFragmentManager(), null)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dropping the adapter makes the next bindResults build a new one for the new recycler view
    // and header.
    resultAdapter = null
  }

  private class ResultItemDelegate : MultiTypeDelegate<Any>() {
    override fun getItemType(any: Any): Int {
      // Only AppraiseItem markers are sections; the item lists and every other entry render as
      // data items.
      return if (any is AppraiseItem) 0 else 1
    }
  }
}
