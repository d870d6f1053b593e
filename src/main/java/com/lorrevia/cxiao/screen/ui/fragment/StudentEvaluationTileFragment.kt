/*
 * Renders an evaluation honour as a tile: the cycle name sits above a vertical list of honoured
 * users that does not take touches. The data comes from tileInfo.extra and is read once in
 * onActivityCreated. When it is null, the name and list stay unbound. The row adapter is borrowed
 * from CXSStudentEvaluationPageFragment and given a row layout specific to the tile.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.EvaluationResp
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.ui.view.CXRecyclerView
import com.lorrevia.cxiao.ui.view.SpacingItemDecoration
import kotterknife.bindView

class StudentEvaluationTileFragment : AppTileFragment() {

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_student_evaluation_tile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setAddPaddingTop(false)
        recyclerView.setAddPaddingBottom(false)
        // The list takes no touches, so it acts as static content inside the tile.
        recyclerView.setTouchable(false)
        // Spaces the rows by the cxs_dp_20 dimension.
        recyclerView.addItemDecoration(SpacingItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.cxs_dp_20), 1, false, false
        ))

        // Unchecked cast: a non-null extra of another type would throw ClassCastException here.
        val honour = tileInfo?.extra as EvaluationResp.EvaluationHonour?
        if (honour != null) {
            cycleNameView.text = honour.cycleName ?: ""

            // honourUsers is passed as-is, so an absent list yields a tile with only the cycle
            // name.
            val adapter = CXSStudentEvaluationPageFragment.ListAdapter(
                    R.layout.cxs_student_evaluation_page_student_list_item_in_tile, honour.honourUsers
            )

            adapter.setLayoutResId(35)
            recyclerView.adapter = adapter
        }
    }

    private val cycleNameView : TextView by bindView(R.id.cycle_name)

    private val recyclerView : CXRecyclerView by bindView(R.id.recycler_view)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
