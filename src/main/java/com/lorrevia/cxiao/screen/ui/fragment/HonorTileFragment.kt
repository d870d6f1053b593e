/*
 * Builds the tile once, in onActivityCreated. Without a cycle in tileInfo.extra it falls back to
 * the empty tile. Otherwise it writes the formatted cycle title and inflates a fresh item view for
 * each honor into honorsLayout, stopping after two.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.device.ScreenRepository
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.util.ImageLoader
import kotterknife.bindView

/**
 * 班级评价某一周期的荣誉磁贴，最多显示两个荣誉
 */
class HonorTileFragment : AppTileFragment() {

  private val titleView by bindView<TextView>(io.rong.imkit.R.id.title)
  private val honorsLayout: LinearLayout by bindView(R.id.honors_layout)

  override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_cxs_class_evaluation_honor_tile, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    val cycle = tileInfo?.extra as ScoreResult.ScoreCycle?
    if (cycle == null) {
      showEmptyTile()
      return
    }
    // A null formatted title is passed to the format string as an empty string.
    titleView.text = getString(R.string.cxs_class_evaluation_honor_fmt_in_tile, ScreenRepository.formatCycleTitle(cycle) ?: "")

    val honors = cycle.honors
    // A null honors list leaves the layout empty, and only the title is shown.
    if (honors != null) {
      val layoutInflater = LayoutInflater.from(requireContext())
      var i = 0
      val it = honors.iterator()
      var lastHonorView: TextView? = null
      // For example, with 5 honors two views are added and the loop stops when i reaches 2.
      while (it.hasNext() && i < 2) {
        val honor = it.next()
        val honorView = layoutInflater
            .inflate(R.layout.cxs_class_evaluation_honor_tile_honor_item, honorsLayout, false)
        // the first honor sits flush with the left edge
        if (i < 1) (honorView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
        // The margin is changed before the view is added, so the layout uses the adjusted value.
        honorsLayout.addView(honorView)
        val iconView = honorView.findViewById<ImageView>(io.rong.imkit.R.id.icon)
        ImageLoader.loadImage(iconView, honor.icon)
        // Holds the name view of the last added item, so it can be adjusted after the loop.
        lastHonorView = honorView.findViewById(R.id.name)
        lastHonorView!!.text = honor.name ?: ""
        ++i
      }
      // a single honor may use a wider name
      if (i == 1 && lastHonorView != null) {
        lastHonorView.maxWidth = 1000
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
