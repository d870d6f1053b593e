/*
 * Shows one evaluation result as stars, a rank badge or a score line, chosen by the record's
 * category code. Each of the three child views is created the first time it is needed, added to
 * this LinearLayout and then reused. Every setResult call hides all of them and makes only the
 * chosen one visible. Sizes read in onFinishInflate are applied when a child is created, so they
 * must be in place before the first setResult that creates it.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrevia.cxiao.model.entity.AppraiseItem
import com.lorrevia.cxiao.screen.device2.TextFormatUtils
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.ui.view.CXRatingBar

/**
 * 学生可视化班级评价显示，可以显示评级，星级
 */
class CXSClassEvaluationItemResultView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Applied to the score view only for the not-evaluated message; the next setScore call
     * overwrites it with the primary color.
     */
    private val notEvaluateColor = 0xFF999999L.toInt()

    /**
     * Pixel sizes read from dimension resources in onFinishInflate. Changing them later does not
     * restyle a child that already exists.
     */
    var starWidth = 0f
    var starHeight = 0f
    var starPadding = 0f
    var rankSize = 0
    var rankTextSize = 0f
    var scoreTextSize = 0f

    private var starBar: CXRatingBar? = null
    private var rankView: TextView? = null
    private var scoreView: TextView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        starWidth =
            resources.getDimensionPixelSize(R.dimen.cxs_class_evaluation_star_width).toFloat()
        starHeight =
            resources.getDimensionPixelSize(R.dimen.cxs_class_evaluation_star_height).toFloat()
        starPadding =
            resources.getDimensionPixelSize(R.dimen.cxs_class_evaluation_star_margin).toFloat()
        rankSize = resources.getDimensionPixelSize(R.dimen.cxs_class_evaluation_rank_size)

        rankTextSize = resources.getDimension(R.dimen.cxs_class_evaluation_rank_textsize)
        scoreTextSize = resources.getDimension(R.dimen.cxs_class_evaluation_score_textsize)
    }

    fun setResult(appraiseRecord: AppraiseItem.AppraiseRecord?) {
        // A child that has not been created yet is skipped by the safe calls.
        starBar?.visibility = View.GONE
        rankView?.visibility = View.GONE
        scoreView?.visibility = View.GONE

        if (appraiseRecord == null) {
            starBar?.visibility = View.GONE
            rankView?.visibility = View.GONE
            scoreView?.visibility = View.GONE
            // Called only so that the score view exists. Its color and text are replaced just
            // below.
            if (scoreView == null) {
                setScore(0f)
            }
            scoreView?.apply {
                this.setTextColor(notEvaluateColor)
                this.text = context.getString(R.string.cxs_class_evaluation_not_evaluate)
                this.visibility = View.VISIBLE
            }
            return
        }


        // "3001" shows stars and "3002" shows a rank. Any other code, including null, shows the
        // score.
        when (appraiseRecord.categoryCode) {
            "3001" -> { // 星级
                // A starNum that is null or not a number becomes 0; e.g. "3.5" gives a step of 3.5
                // out of 5 stars.
                showStars(5, appraiseRecord.starNum?.toFloatOrNull() ?: 0f)
            }

            "3002" -> { // 评级
                setRank(appraiseRecord.excellentType)
            }

            else -> {
                // A score that is null or not a number is shown as 0.
                setScore(appraiseRecord.score?.toFloatOrNull() ?: 0f)
            }
        }
    }

    /**
     * 显示星星
     */
    private fun showStars(starCount: Int, starStep: Float) {
        // apply returns the non-null bar, so run executes only when the bar is still null. In that
        // case it builds a non-clickable bar with the three star drawables and the stored sizes.
        starBar?.apply {
            this.visibility = View.VISIBLE
        } ?: run {
            starBar = CXRatingBar(context).apply {
                this.setClickable(false)
                this.setStarEmptyDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_cxs_class_evaluation_empty_star,
                        null
                    )
                )
                this.setStarHalfDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_cxs_class_evaluation_half_star,
                        null
                    )
                )
                this.setStarFillDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_cxs_class_evaluation_whole_star,
                        null
                    )
                )
                this.setStarSize(starWidth, starHeight)
                this.setStarPadding(starPadding)
            }

            addView(starBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        // Count and step are set on every call, both for a newly built bar and for a reused one.
        starBar?.apply {
            this.setStarCount(starCount)
            this.setStarStep(starStep)
        }
    }

    /**
     * 设置评级
     */
    private fun setRank(rank: String?) {
        rankView?.apply {
            this.visibility = View.VISIBLE
        } ?: run {
            // Single-line, centered badge on a circle drawable, sized rankSize by rankSize pixels.
            rankView = AppCompatTextView(context).apply {
                this.maxLines = 1
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, rankTextSize)
                this.setTextColor(0xFFFFFFFF.toInt())
                this.gravity = Gravity.CENTER
                this.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.cxs_circle, null)
            }
            addView(
                rankView,
                LayoutParams(
                    rankSize,
                    rankSize
                )
            )
        }
        // Any rank other than medium, good or bad, including null, shows the excellent label.
        rankView?.text = when (rank) {
            "medium" -> {
                context.getString(R.string.aprainsing_medium)
            }
            "good" -> {
                context.getString(R.string.aprainsing_good)
            }
            "bad" -> {
                context.getString(R.string.aprainsing_bad)
            }
            else -> {
                context.getString(R.string.aprainsing_excellent)
            }
        }
    }

    /**
     * 设置分数
     */
    private fun setScore(score: Float) {
        scoreView?.apply {
            this.visibility = View.VISIBLE
        } ?: run {
            scoreView = AppCompatTextView(context).apply {
                this.maxLines = 1
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreTextSize)
            }
            addView(
                scoreView,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
        }

        // The color is reset on every call. This undoes the not-evaluated color once a real score
        // is shown.
        scoreView?.setTextColor(
            ResourcesCompat.getColor(
                resources,
                io.rong.imkit.R.color.color_primary,
                null
            )
        )
        scoreView?.text =
            context.getString(R.string.cxs_class_evaluation_score_fmt, TextFormatUtils.formatFloat(score))
    }
}
