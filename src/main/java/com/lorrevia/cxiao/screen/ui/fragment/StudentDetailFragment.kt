/*
 * Shows a student's medals in a four-column grid, with a footer line for a minus score, and shows
 * an empty view when there is neither. setStudent may be called before or after the view exists.
 * It always stores the student but refreshes only while the fragment is added, and
 * onActivityCreated runs the same refresh once the grid is configured. Each refresh creates the
 * adapter on first use or swaps its data later. It then binds the footer text, whose result,
 * together with the medal list, decides whether the empty view is visible.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.EvaluationResp
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.ui.view.CXRecyclerView
import com.lorrevia.cxiao.ui.view.adapter.CXBindRecyclerAdapter
import kotterknife.bindView

class StudentDetailFragment : BasePageContentFragment() {

    /**
     * Kept across view recreation; while null, the grid receives null data and the empty view
     * shows.
     */
    private var student : EvaluationResp.HonourUser? = null
    /**
     * Assigned only when the adapter and its footer are first built, so bindScoreText writes
     * nothing before that.
     */
    private var footerText : TextView? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_student_evaluation_student_detail, container, false)
    }

    fun setStudent(student: EvaluationResp.HonourUser) {
        this.student = student

        // Bound views are not reachable until the fragment is added; onActivityCreated applies the
        // stored student later.
        if (isAdded) {
            updateEmptyState()
            // Resets the scroll only when there are medals, e.g. when switching from a student
            // with 12 medals to one with 2.
            if ((this.student?.medals?.size ?: 0) > 0) {
                recyclerView.scrollToPosition(0)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        recyclerView.setAddPaddingTop(false)
        recyclerView.setAddPaddingBottom(false)

        updateEmptyState()
    }

    private val recyclerView : CXRecyclerView by bindView(R.id.recycler_view)

    private val emptyView : View by bindView(R.id.empty_view)


    private fun updateEmptyState() {
        updateAdapter()
        val hasScore = bindScoreText()
        // Either a score or at least one medal hides the empty view; null medals count as none,
        // because null isEmpty() is not false.
        emptyView.visibility = if (hasScore || (student?.medals?.isEmpty() == false)) View.GONE else View.VISIBLE
    }

    @SuppressLint("InflateParams")
    private fun updateAdapter() {
        val adapter = recyclerView.adapter
        // The first call builds the adapter with its footer; later calls only replace the data, so
        // the footer and footerText stay valid.
        if (adapter == null) {
            val adapter = CXBindRecyclerAdapter<EvaluationResp.Medal>(
                    R.layout.cxs_student_evaluation_page_student_detail_grid_item,
                    student?.medals
            )

            // Inflated with a null parent because the adapter attaches the footer itself, which is
            // why the lint check is suppressed.
            val footerView = LayoutInflater.from(requireContext()).inflate(R.layout.cxs_student_evaluation_page_student_detail_footer, null,false)
            footerText = footerView.findViewById(io.rong.imlib.R.id.text)
            adapter.addFooterView(footerView)

            adapter.setLayoutResId(31)
            recyclerView.setAdapter(adapter)
        } else {
            @Suppress("UNCHECKED_CAST")
            (adapter as CXBindRecyclerAdapter<EvaluationResp.Medal>).setNewData(student?.medals)
        }
    }

    private fun bindScoreText() : Boolean {
        val score = student?.minusMedalScore
        val hasScore : Boolean
        // "0" is treated like a missing score: "0" gives a blank footer and false, while "3" gives
        // the formatted text and true.
        if (score.isNullOrBlank() || score == "0") {
            hasScore = false
            footerText?.text = ""
        } else {
            hasScore = true
            footerText?.text = getString(R.string.cxs_student_evaluation_minus_score_fmt, score)
        }
        return hasScore
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
