/*
 * Shows a feed of class evaluation remarks for one date range and restyles each card for a
 * read-only display scaled by screen density. The range is read from the arguments in onCreate.
 * Once the activity exists, loadFeeds asks CXSClassEvaluationViewModel for the first page, and
 * onFeedsReady asks it for more, each time using the same stored query object. Cards come from the
 * inner ScaledFeedAdapter. It computes a scale factor once from density and resizes the avatar,
 * name, time and text views when each holder is created. When binding, it strips backgrounds,
 * menus and action bars.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrevia.base.inject.AutoHelper
import com.lorrevia.cxiao.App
import com.lorrevia.cxiao.bean.base.AComment
import com.lorrevia.cxiao.bean.base.AFavor
import com.lorrevia.cxiao.bean.base.AFeed
import com.lorrevia.cxiao.bean.base.AMedia
import com.lorrevia.cxiao.screen.api.model.DateRange
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSClassEvaluationViewModel
import com.lorrevia.cxiao.ui.base.BaseFragment
import com.lorrevia.cxiao.ui.fragment.FeedListFragment
import com.lorrevia.cxiao.ui.fragment.FeedViewController
import com.lorrevia.cxiao.ui.fragment.FeedViewController.FeedViewHolder
import com.lorrevia.cxiao.ui.text.FeedTextProviders
import com.lorrevia.cxiao.ui.view.FilteredDividerItemDecoration
import com.lorrevia.cxiao.ui.view.ImagesView
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder
import com.lorrevia.cxiao.ui.view.feed.CommentPrecisLayout
import com.lorrevia.cxiao.ui.view.feed.FavorPrecisLayout

class ClassEvaluationRemarksFragment: FeedListFragment(), ImagesView.OnImageClickListener {

    /**
     * Stays null when the arguments hold no query, and then loadFeeds and onFeedsReady request
     * nothing.
     */
    private var query: DateRange? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            // The cast throws if the bundle holds a non-null object of another type under this
            // key.
            query =  AutoHelper.getObjectFromBundle(this, "query") as DateRange?
        }
    }

    override fun createFeedAdapterHelper(): FeedViewController {
        return ScaledFeedAdapter(this, FeedTextProviders.FavorTextProvider(),
                FeedTextProviders.CommentTextProvider())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadFeeds()
    }

    override fun loadFeeds() {
        val vm = getViewModel(CXSClassEvaluationViewModel::class.java)

        val q = query
        // q is the same object as query, so clearing its timestamp here also changes the stored
        // query that later calls reuse.
        q?.setTimestamp(null)

        q?.let {
            observeFeedPage(vm.loadClassEvaluation(it))
        }
    }

    override fun onFeedsReady() {
        val vm = getViewModel(CXSClassEvaluationViewModel::class.java)
        val q = query
        q?.setTimestamp(null)

        q?.let {
            // This is the same timestamp reset as in loadFeeds, but the result is observed as a
            // refresh instead of as the first page.
            observeFeedRefresh(vm.loadMoreEvaluation(it))
        }
    }

    override fun setFeeds(feeds: List<AFeed>?, append: Boolean ) {
        // The padding flags are changed only while no adapter is attached to the list yet.
        if ( recyclerView.adapter == null ) {
            recyclerView.setAddPaddingTop(false)
            recyclerView.setAddPaddingBottom(false)
        }
        // The append argument is not passed on, and super always receives true.
        super.setFeeds(feeds, true)
    }

    override fun addDividerDecoration() {
        val dm = FilteredDividerItemDecoration(activity, 1)
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.list_item_divider, null)
        // If the divider drawable cannot be resolved, no divider decoration is added at all.
        if (drawable != null) {
            dm.setDrawable(drawable)
            recyclerView.addItemDecoration(dm)
        }
    }

    override fun onImageClick(view: ImagesView, position: Int, thumb: String, thumbList: List<String>, imageList: List<AMedia>) {
    }

    fun notifyRefreshListeners() {
    }

    fun getTitleResId() = 0

    /**
     * This card controller resizes views by scale and routes image taps on every card to the
     * fragment's onImageClick.
     */
    private inner class ScaledFeedAdapter(fragment: BaseFragment,
                                          favorValueGetter: FavorPrecisLayout.NameProvider<AFavor>,
                                          commentValueGetter: CommentPrecisLayout.CommentTextProvider<AComment>
    ) : FeedViewController(fragment, favorValueGetter, commentValueGetter) {

        private val scale: Float
        init {
            val app = App.getContext()
            // The factor is relative to 240 dpi and is read through the application context, so
            // 320 dpi gives 1.333 and 240 dpi gives 1.0.
            var s = app.resources.displayMetrics.densityDpi / 240f
            // This check reads the fragment's resources, not the application's. At 160 dpi the
            // base is 160/240 = 0.667, and multiplying by 1.5 gives 1.0, so no resizing happens.
            if ( resources.displayMetrics.densityDpi == 160) {
                s *= 1.5f
            }
            scale = s
        }

        override fun onViewHolderCreated(helper: CXBaseViewHolder, holder: FeedViewHolder) {
            super.onViewHolderCreated(helper, holder)
            holder.images.setOnImageClickListener(this@ClassEvaluationRemarksFragment);
            // A factor of exactly 1 leaves the inflated card untouched, including the padding set
            // below.
            if ( scale == 1f ) {
                return
            }
            // This is a pixel size for the current density. It is applied to all four sides of the
            // card and is not multiplied by scale.
            val p = resources.getDimensionPixelSize(R.dimen.cxs_dp_20)

            // 外边框
            helper.itemView.setPadding(p, p, p, p)


            // 头像
            val avatarParent = holder.avatar?.parent as View?
            scaleView(avatarParent, scale)
            // The avatar's parent is resized before the avatar itself, and scaleView ignores
            // either one if it is null.
            scaleView(holder.avatar, scale)
            scaleView(holder.name, scale)
            scaleView(holder.time, scale)

            // 文字
            val tv = holder.contentLayout.getTextView()
            scaleView(tv, scale)
        }

        /**
         * Multiplies a view's fixed size, margins, padding and, for a TextView, its text size by
         * scale, truncating each result to whole pixels. It multiplies the current values, so
         * applying it twice to one view would compound the factor.
         */
        private fun scaleView(view: View?, scale: Float) {
            view?.let {
                // 尺寸
                val lp = it.layoutParams
                // Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT keep their
                // negative constants. For example, 48 px at a scale of 1.333 becomes 64.
                if (lp.width > 0) {
                    lp.width = (lp.width * scale).toInt()
                }
                if (lp.height > 0) {
                    lp.height = (lp.height * scale).toInt()
                }

                // margin
                if ( lp is ViewGroup.MarginLayoutParams ) {
                    lp.leftMargin = (lp.leftMargin * scale).toInt()
                    lp.rightMargin = (lp.rightMargin * scale).toInt()
                    lp.topMargin = (lp.topMargin * scale).toInt()
                    lp.bottomMargin = (lp.bottomMargin * scale).toInt()
                }

                // padding
                val paddingTop = (it.paddingTop * scale).toInt()
                val paddingBottom = (it.paddingBottom * scale).toInt()
                val paddingLeft = (it.paddingLeft * scale).toInt()
                val paddingRight = (it.paddingRight * scale).toInt()
                // setPadding is skipped when all four scaled values are 0, which leaves unpadded
                // views alone.
                if (paddingTop != 0 || paddingLeft != 0 || paddingBottom != 0 || paddingRight != 0) {
                    it.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                }

                // text size
                if ( it is TextView ) {
                    // textSize is already in pixels, so the unit must be COMPLEX_UNIT_PX. For
                    // example, 30 px at a scale of 1.333 becomes 40 px.
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize * scale)
                }
            }
        }

        override fun bindClickListener(itemView: View, item: AFeed) {
            // do nothing
        }

        override fun bindFeed(item: AFeed, helper: CXBaseViewHolder) {
            super.bindFeed(item, helper)
            // 去掉背景
            helper.itemView.background = null

            // 隐藏
            val holder = getViewHolder(helper)
            // The options icon, the actions bar and the group name are removed from the layout
            // with GONE, so the card stays read-only.
            holder.optionsIcon?.visibility = View.GONE
            holder.actionsBar?.visibility = View.GONE
            holder.contentLayout?.textView?.apply {
                // Clearing the long-click listener and the movement method keeps the text from
                // reacting to long presses or link taps.
                setOnLongClickListener(null)
                movementMethod = null
                background = null
            }
            holder.groupName?.visibility = View.GONE
        }
    }


    override fun getLayoutResId() = R.layout.fragment_cxs_class_evaluation_remarks

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }
}
