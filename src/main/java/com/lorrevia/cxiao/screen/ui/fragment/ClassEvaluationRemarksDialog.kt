/*
 * Hosts a full-screen dialog that builds a ClassEvaluationRemarksFragment for the date range of
 * one score cycle. The caller sets the cycle with setCycle before the activity is created.
 * onActivityCreated then wires the exit button, copies the cycle's start and end dates into a
 * DateRange, and commits the fragment into content_frame.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrevia.base.inject.AutoHelper
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.api.model.DateRange
import com.lorrevia.cxiao.screen.device2.WindowUtils
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.base.BaseDialogFragment
import kotlinx.android.synthetic.main.fragment_cxs_class_evaluation_remarks_dialog.*

class ClassEvaluationRemarksDialog : BaseDialogFragment() {

    // Read only in onActivityCreated; when it is still null the DateRange gets null start and end
    // dates.
    private var cycle: ScoreResult.ScoreCycle? = null
    fun setCycle(cycle: ScoreResult.ScoreCycle?) {
        this.cycle = cycle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ScreenTheme_Dialog_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_cxs_class_evaluation_remarks_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        corner_exit.setOnClickListener {
            dismissAllowingStateLoss()
        }

        WindowUtils.bindTouchDismiss(this, window)

        // A child fragment restored by the fragment manager after recreation already fills the
        // frame, so returning here avoids stacking a second one on top.
        if (childFragmentManager.findFragmentById(R.id.content_frame) != null) return

        val dateRange = DateRange()
            .apply {
                setStartDate(cycle?.startDate)
                setEndDate(cycle?.endDate)
            }
        // The capacity of 1 matches the single "query" entry that the content fragment reads.
        val args = Bundle(1).apply {
            AutoHelper.putObjectToBundle(this, "query", dateRange)
        }
        ClassEvaluationRemarksFragment().apply {
            arguments = args
        }.also {
            // The commit runs synchronously, so the child exists as soon as this returns.
            childFragmentManager.beginTransaction()
                .replace(R.id.content_frame, it)
                .commitNowAllowingStateLoss()
        }

    }
}
