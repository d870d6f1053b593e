/*
 * Shows a set of message pages in a ViewPager, with a vertical thumbnail gallery that can be
 * toggled over it to jump between pages. The gallery list wraps the real pages in two placeholder
 * entries at each end, so gallery position p maps to pager page p - 2. Paging, gallery scrolling
 * and snapping all keep one shared currentPosition in step, and pendingScroll tracks whether the
 * gallery still has to be scrolled to the current page before it is shown. The current page's
 * fragment type decides whether auto-scroll is paused, resumed or set to a short interval, for
 * example after a video ends.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import kotterknife.bindView
import com.bumptech.glide.load.DecodeFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.device.VideoDownloader
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.Condition
import com.lorrevia.cxiao.screen.ui.view.AspectRatioFrameLayout
import com.lorrevia.cxiao.screen.ui.view.GalleryPageImageView
import com.lorrevia.cxiao.screen.ui.view.GalleryRecyclerView
import com.lorrevia.cxiao.screen.ui.view.PagesPagerAdapter
import com.lorrevia.cxiao.screen.ui.view.SpacingItemDecoration
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder
import com.lorrevia.cxiao.util.ImageLoader
import com.lorrevia.cxiao.util.glide.GlideHelper
import com.lorrevia.cxiao.util.glide.RoundedCornersTransformation

class GroupActivityPageFragment : ViewPagerPageFragment(),
    View.OnClickListener, BaseQuickAdapter.OnItemClickListener, Condition,
    VideoPageFragment.VideoPageCallback,
    GalleryRecyclerView.GallerySnapHelper.OnItemSelectedListener {

    companion object {
        private const val TAG = "CXSGroupActivityPageFragment"

        /**
         * Width-to-height ratio of gallery items; 9f makes this float division, about 1.78 rather
         * than integer 1.
         */
        private const val RATIO = 16 / 9f
    }

    private val galleryLayout by bindView<View>(R.id.gallery_layout)

    private val gallery by bindView<RecyclerView>(R.id.gallery)

    private val galleryPrevView by bindView<ImageView>(R.id.gallery_prev)

    private val galleryNextView by bindView<ImageView>(R.id.gallery_next)

    /**
     * Looked up on each access, so it is null while the fragment has no view.
     */
    private val emptyImageView: ImageView? get() = view?.findViewById(R.id.empty_view)

    /**
     * A single shared instance pads both ends of the gallery list, so an equality check against it
     * identifies placeholders in onItemClick.
     */
    private val placeholderPage = BaseItem()

    private var itemSpacing: Int = 0

    /**
     * The next three fields are set in onActivityCreated and reused by the adapter's size
     * overrides and the scroll distance in onPageSelected.
     */
    private var galleryWidth = 0

    private var largeItemHeight = 0

    private var itemSmallSize = 0

    /**
     * -1 until the first page is selected, so the first selection never scrolls the gallery.
     */
    private var currentPosition = -1

    /**
     * True after the pager changes page; cleared only when the snap helper reports a selection
     * while the gallery is still invisible.
     */
    private var pendingScroll = true

    private var snapHelper :GalleryRecyclerView.GallerySnapHelper? = null
    private var selectedChild : View? = null

    private inner class GalleryAdapter(layoutResId: Int, data: List<BaseItem>)
        : CXBaseQuickAdapter<BaseItem, CXBaseViewHolder>(layoutResId, data) {

        private val glideTransform = RoundedCornersTransformation(resources.getDimension(R.dimen.cxs_dp_18))

        private var pageItemViewType = 0
        private val placeholderViewType = 1

        // two placeholder items at each end of the list
        override fun getDefItemViewType(position: Int): Int {
            // With n real pages itemCount is n + 4; for n = 3 positions 2 to 4 are pages and 0, 1,
            // 5 and 6 are placeholders.
            return if (position >= 2  && position <= itemCount - 3) {
                pageItemViewType
            } else {
                placeholderViewType
            }
        }

        override fun convert(helper: CXBaseViewHolder, item: BaseItem) {
            val viewType = helper.itemViewType
            val itemView = helper.itemView as AspectRatioFrameLayout
            itemView.ratio = RATIO
            when (viewType) {
                placeholderViewType -> {
                    // Placeholders are disabled and get no image, so they only take up space at
                    // the list ends.
                    helper.itemView.isEnabled = false
                }
                else -> {
                    val image = helper.getView<GalleryPageImageView>(R.id.image)
                    val playIcon = helper.getView<ImageView>(R.id.play_icon)
                    val mask = helper.getView<ImageView>(R.id.mask)
                    // If extra holds no message, nothing is bound and the view keeps whatever it
                    // showed before.
                    val msg = item.extra as VideoMessage?
                    msg?.let {
                        when (it.type) {
                            "1-2" -> {
                                // Type "1-2" gets a fixed drawable instead of a loaded image and
                                // never shows the play overlay.
                                GlideHelper.with(this@GroupActivityPageFragment)
                                    .load(R.drawable.ic_cxs_group_activity_page_gallery_item_plain_text)
                                    .centerCrop()
                                    .transform(glideTransform)
                                    .override(galleryWidth - image.paddingLeft * 2, largeItemHeight - image.paddingTop * 2)
                                    .into(image)
                                playIcon.visibility = View.GONE
                                mask.visibility = View.GONE
                            }
                            else -> {
                                val url = when (it.type) {
                                    "1-4" -> {
                                        // For "1-4" the thumbnail path comes from the video file
                                        // name; a missing or blank name falls back to an empty
                                        // string.
                                        val cacheKey = it.videoFile?.path?.let { fileName ->
                                            if (fileName.isNotBlank()) {
                                                VideoDownloader.getThumbnailPath(fileName)
                                            } else {
                                                null
                                            }
                                        } ?: ""

                                        cacheKey
                                    }
                                    else -> {
                                        // Any other type loads from the media file id through
                                        // ImageLoader.
                                        ImageLoader.resolveImageUrl(it.media?.fileId, true)
                                    }
                                }

                                GlideHelper.with(this@GroupActivityPageFragment)
                                    .load(url)
                                    .format(DecodeFormat.PREFER_RGB_565)
                                    .placeholderId(R.drawable.bg_gallery_image_item_blank)
                                    .fallbackId(R.drawable.bg_gallery_image_item_blank)
                                    .centerInside()
                                    .transform(glideTransform)
                                    .override(galleryWidth - image.paddingLeft * 2, largeItemHeight - image.paddingTop * 2)
                                    .into(image)

                                // The play icon and mask appear only on video items and are hidden
                                // otherwise, so recycled views do not keep a stale overlay.
                                if (it.type == "1-4") {
                                    playIcon.visibility = View.VISIBLE
                                    mask.visibility = View.VISIBLE
                                } else {
                                    playIcon.visibility = View.GONE
                                    mask.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_group_activity_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Vertical, non-reversed list, so the scroll amounts used below are y offsets.
        gallery.layoutManager = LinearLayoutManager(activity,
            LinearLayoutManager.VERTICAL, false)

        itemSpacing = resources.getDimensionPixelOffset(R.dimen.cxs_dp_20)
        val decoration = SpacingItemDecoration(itemSpacing / 2,
            1)
        gallery.addItemDecoration(decoration)

        galleryWidth = resources.getDimensionPixelSize(R.dimen.cxs_gallery_recycler_view_width)
        // For example, a 320 px width gives a large height of 180 px; with 20 px horizontal
        // padding a small item is (320 - 40) / 1.78, about 157 px.
        largeItemHeight = (galleryWidth / RATIO).toInt()
        itemSmallSize =
            ((galleryWidth - resources.getDimensionPixelOffset(R.dimen.cxs_gallery_recycler_view_padding_h) * 2) / RATIO).toInt()
        // room for one large item and four small ones
        val height = largeItemHeight + itemSpacing * 5 + itemSmallSize * 4
        // With those numbers and 20 px spacing, the height is 180 + 100 + 628 = 908 px.
        gallery.layoutParams = gallery.layoutParams.apply {
            this.height = height
        }

        // Created here but attached only while the gallery is shown; see onViewClicked and
        // onPageScrollStateChanged.
        snapHelper = GalleryRecyclerView.GallerySnapHelper().apply {
            selectedBackgroundRes = R.drawable.bg_gallery_image_item_large
            normalBackgroundRes = R.drawable.bg_gallery_image_item_small
            onItemSelectedListener = this@GroupActivityPageFragment
        }

        galleryPrevView.setOnClickListener(this)
        galleryNextView.setOnClickListener(this)
        galleryLayout.isClickable = true
        // The fragment receives its own page change callbacks, such as onPageSelected and
        // onPageScrollStateChanged.
        viewPager.addOnPageChangeListener(this)


        reload()

        initAutoScroller()
    }

    override fun showEmptyState() {
        super.showEmptyState()
        emptyImageView?.visibility = View.VISIBLE
    }

    override fun renderList(list: List<BaseItem>) {
        emptyImageView?.visibility = View.GONE
        showEmptyView(show = false)
        viewPager.visibility = View.VISIBLE

        // Adds two placeholders before and after the list so the first and last real pages can
        // still sit in the middle slot of the gallery.
        val pages = ArrayList<BaseItem>().apply {
            add(placeholderPage)
            add(placeholderPage)
            addAll(list)
            add(placeholderPage)
            add(placeholderPage)
        }

        val galleryAdapter = gallery.adapter
        // The adapter is created once; later renders only swap its data.
        if (galleryAdapter == null) {
            val adapter = GalleryAdapter(
                R.layout.vertical_gallery_image_item,
                pages
            )
            adapter.setOnItemClickListener(this)
            gallery.adapter = adapter
        } else {
            (galleryAdapter as GalleryAdapter).setNewData(pages)
        }

        // rebind fragment
        val adapter = viewPager.adapter as PagesPagerAdapter?
        if (adapter != null && adapter.count > 0) {
            adapter.getItem(viewPager.currentItem)?.fragment?.let {
                if (it is VideoPageFragment) {
                    // rootFragment is set only for the length of super.renderList and cleared
                    // right after it.
                    adapter.rootFragment = it
                }
            }
        }

        super.renderList(list)

        adapter?.rootFragment = null

        updateArrowAlpha()
    }

    override fun onPagesUpdated(changed: Boolean, index: Int) {
        if (changed) {
            // Only a real change refreshes the page state, and visible is false, so a finished
            // video does not start the short auto-scroll interval here.
            refreshPageState(false)
        }
    }

    override fun createContentFragment(page: BaseItem): Fragment {
        // extra is cast without a null check: "1-1" gives an image page, "1-4" a video page, and
        // any other type a text page.
        val msg = page.extra as VideoMessage
        when (msg.type) {
            "1-1" -> {
                return ImagePageFragment()
            }
            "1-4" -> {
                return VideoPageFragment()
            }
            else -> {}
        }
        return TextPageFragment()
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.gallery_prev -> {
                if (viewPager.currentItem > 0) {
                    // Jumps without animation and does nothing past the first or last page.
                    viewPager.setCurrentItem(viewPager.currentItem - 1, false)
                }
            }
            R.id.gallery_next -> {
                val adapter = viewPager.adapter
                if (adapter != null) {
                    if (viewPager.currentItem < adapter.count - 1) {
                        viewPager.setCurrentItem(viewPager.currentItem + 1, false)
                    }
                }
            }
        }
    }

    override fun onViewClicked(view: View) {
        // Toggles the gallery. The snap helper is attached only while the gallery is showing, so
        // it cannot report selections while hidden.
        if (galleryLayout.visibility == View.GONE) {
            snapHelper?.attachToRecyclerView(gallery)
            if (!pendingScroll) {
                galleryLayout.visibility = View.VISIBLE
            } else {
                // The gallery stays invisible until the snap helper reports a selection after the
                // scroll, which keeps the scroll out of sight.
                galleryLayout.visibility = View.INVISIBLE
                scrollToCurrentItem()
            }
        } else {
            galleryLayout.visibility = View.GONE
            snapHelper?.attachToRecyclerView(null)
        }
        // Passes true so a finished video page switches to the short auto-scroll interval.
        refreshPageState(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position)
        if (item == placeholderPage) {
            return
        }
        // Subtracts the two leading placeholders, so gallery item 2 opens page 0.
        viewPager.setCurrentItem(position - 2, false)
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Any drag or settle on the pager hides the gallery and detaches the snap helper.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            galleryLayout.visibility = View.GONE
            snapHelper?.attachToRecyclerView(null)
        }
    }

    private fun scrollToCurrentItem() {
        val currentItem = viewPager.currentItem
        var adjustDx = 2

        // The direction of the final nudge is reversed only on the last page.
        if (currentItem == (viewPager.adapter?.count ?: 0) - 1) {
            adjustDx = -adjustDx
        }

        val layoutManager =
            gallery.layoutManager as LinearLayoutManager
        // Putting gallery item i at the top leaves item i + 2, which is page i, in the third slot
        // of five, between two small items above and two below.
        layoutManager.scrollToPositionWithOffset(currentItem, 0)

        // Posted so the small scroll runs after the jump has been laid out, letting the snap
        // helper settle on a selection.
        gallery.post {
            gallery.smoothScrollBy(0,
                adjustDx
            )
        }
    }

    override fun onPageSelected(position: Int) {
        if (logger.isEnabled) {
            logger.debug(TAG, "onPageSelected($position)")
        }

        updateArrowAlpha()

        // Reached when onItemSelected has already stored the position, so the gallery is not
        // scrolled a second time.
        if (position == currentPosition) {
            refreshPageState(false)
            updateSignature()
            return
        }

        pendingScroll = true

        val lastPosition = currentPosition
        if (lastPosition >= 0) {
            // Each page step moves the gallery by one small item plus spacing; from page 3 to 5
            // with 157 px items and 20 px spacing that is 354 px down.
            val dp = when {
                position > lastPosition -> {
                    (position - lastPosition) * (itemSmallSize + itemSpacing)
                }
                position < lastPosition -> {
                    -(lastPosition - position) * (itemSmallSize + itemSpacing)
                }
                else -> 0
            }
            // A hidden gallery is not scrolled; pendingScroll makes onViewClicked scroll it when
            // it is shown again.
            if (dp != 0 && galleryLayout.visibility == View.VISIBLE) {
                gallery.smoothScrollBy(0, dp)
            }
        }

        currentPosition = position
        refreshPageState(false)
        updateSignature()
    }

    private fun refreshPageState(visible: Boolean) {
        // Auto-scroll is always paused first. It resumes for non-video pages, gets a 500 ms
        // interval for a finished video only when visible is true, and otherwise stays paused.
        pauseAutoScroll()
        // Returns after pausing when the pager has no adapter yet.
        val adapter = viewPager.adapter as PagesPagerAdapter? ?: return
        if (adapter.count >= 1) {
            adapter
                .getItem(viewPager.currentItem)
                ?.let {
                    when (val fragment = it.fragment) {
                        is VideoPageFragment -> {
                            if (visible && fragment.isPlayDone()) {
                                setAutoScrollInterval(500L)
                            }
                        }
                        else -> {
                            resumeAutoScroll()
                        }
                    }
                }
        }
    }

    private fun updateArrowAlpha() {
        viewPager.adapter?.let {
            when (viewPager.currentItem) {
                // Dims an arrow to 0.3 at either end; with a single page both arrows are dimmed.
                0 -> {
                    galleryPrevView.alpha = 0.3f
                }
                else -> {
                    galleryPrevView.alpha = 1f
                }
            }

            when (viewPager.currentItem) {
                it.count - 1 -> {
                    galleryNextView.alpha = 0.3f
                }
                else -> {
                    galleryNextView.alpha = 1f
                }
            }
        }
    }

    override fun onItemSelected(position: Int, child: View) {
        if (logger.isEnabled) {
            logger.debug(TAG, "onGalleryItemSelected($position)")
        }

        // The selected child view is kept as the last item the snap helper reported.
        selectedChild = child

        // The first selection after scrollToCurrentItem reveals the gallery and ends the pending
        // scroll.
        if (galleryLayout.visibility == View.INVISIBLE) {
            galleryLayout.visibility = View.VISIBLE
            pendingScroll = false
        }

        if (currentPosition == position) {
            return
        }
        // Stored before paging so the onPageSelected call that follows takes its early branch.
        currentPosition = position

        viewPager.setCurrentItem(position, false)
    }

    private fun handlePageAction() {
        val adapter = viewPager.adapter as PagesPagerAdapter?
        if (adapter == null || adapter.count > 1) {
            setAutoScrollInterval(500L)
        } else {
            val page = adapter.getItem(viewPager.currentItem) ?: return
            val pageFragment = page.fragment
            // A single video page that is still added is told it is hidden instead of
            // auto-scrolling; any other single page gets the 500 ms interval.
            if (pageFragment is VideoPageFragment && pageFragment.isAdded) {
                pageFragment.onPageHidden()
            } else {
                setAutoScrollInterval(500L)
            }
        }
    }

    /**
     * Video finish and video error are handled the same way.
     */
    override fun onVideoFinished() {
        handlePageAction()
    }

    override fun onVideoError() {
        handlePageAction()
    }

    override fun check(): Boolean {
        // True when there is no adapter or no pages; only a current VideoPageFragment can return
        // false, through its own check.
        val adapter = viewPager.adapter as PagesPagerAdapter? ?: return true
        if (adapter.count <= 0) {
            return true
        }
        val page = adapter.getItem(viewPager.currentItem)
        val pageFragment = page?.fragment
        if (pageFragment is VideoPageFragment) {
            return pageFragment.check()
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the snap helper after the view is gone; onActivityCreated makes a new one for
        // the next view.
        snapHelper?.release()
    }

    override fun isContentClickable(): Boolean {
        return true
    }

}
