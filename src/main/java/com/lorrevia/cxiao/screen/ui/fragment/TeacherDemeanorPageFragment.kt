/*
 * Lays out a list of card items as pages in a ViewPager, eight items to a page, with each page a
 * four-column GridView. onListLoaded splits the items into PageGroups, each holding a prebuilt
 * grid and its items, and hands them to PageAdapter. PageAdapter attaches a grid to the pager and
 * fills that grid's GridItemAdapter the first time the view has no parent. Cells are styled
 * according to whether appType matches the student constant, and tapping a cell opens
 * DemeanorDetailDialog. Every grid created is kept in gridViews so onDestroyView can clear its
 * click listener.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.CardListResp
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.TextFitLayoutListener
import com.lorrevia.cxiao.ui.view.PointView
import com.lorrevia.cxiao.util.ImageLoader
import com.lorrevia.cxiao.util.ViewUtil
import com.lorrevia.cxiao.util.glide.GlideHelper
import com.lorrevia.cxiao.util.glide.RoundedCornersTransformation
import kotterknife.bindView

/**
 * Implements OnItemClickListener so that one fragment instance handles clicks from every page
 * grid.
 */
class TeacherDemeanorPageFragment : ViewPagerPageFragment(), AdapterView.OnItemClickListener {
    /**
     * Allocated lazily by createGridView and holds every grid built since the last load. Cleared
     * on each non-empty load and in onDestroyView.
     */
    private var gridViews: MutableList<GridView>? = null

    private val windowView: RelativeLayout by bindView(R.id.page_window)

    private val pointView: PointView by bindView(R.id.pointView)

    /**
     * A single instance is shared by every introduction TextView, because getView attaches it to
     * each newly inflated cell.
     */
    private val layoutListener = TextFitLayoutListener()

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_teacher_demeanor_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The indicator sizes are given in dp and converted to pixels against the current context.
        pointView.setPointSize(ViewUtil.dpToPx(context, 9.33f))
        pointView.setPointSpace(ViewUtil.dpToPx(context, 10f))
        pointView.setChooseColor(ResourcesCompat.getColor(resources, io.rong.imkit.R.color.color_primary, null))
        pointView.setNormalColor(ResourcesCompat.getColor(resources, R.color.color_white, null))

        // onPageSelected is declared as an override, so the base class already implements the page
        // listener. Registering this routes page changes to it.
        viewPager.addOnPageChangeListener(this as ViewPager.OnPageChangeListener)
        // Only an appType equal to the student constant selects the student background. Every
        // other value, including null, gets the teacher background.
        val resId = if (APP_TYPE_STUDENT_DEMEANOR == appType)
            R.drawable.bg_cxs_teacher_demeanor_page_student
        else
            R.drawable.bg_cxs_teacher_demeanor_page_teacher
        windowView.setBackgroundResource(resId)

        // The auto scroller is initialised before reload, so the later resume and pause calls have
        // something to act on.
        initAutoScroller()
        reload()
    }

    override fun onPageSelected(position: Int) {
        pointView.setChooseIndex(position)
        // Each page change restarts auto scrolling, so a manual swipe does not stop the rotation.
        resumeAutoScroll()
    }

    override fun onListLoaded(listItems: List<BaseItem>?) {
        // A null and an empty list are handled alike: the empty view is shown, the children are
        // hidden, and only a top padding is applied.
        if (listItems == null || listItems.isEmpty()) {
            showEmptyView(true)
            setChildrenVisible(false)
            view?.setPadding(0, resources.getDimensionPixelOffset(R.dimen.cxs_page_fragment_padding_h), 0, 0)
            return
        }

        // Each load builds fresh grids, so references to the previous ones are dropped here.
        gridViews?.clear()

        showEmptyView(false)
        setChildrenVisible(true)

        val pageGroups = ArrayList<PageGroup>()
        var pageGroup: PageGroup? = null
        var index = 0
        for (item in listItems) {
            // A new page opens every ITEM_NUMS_PER_PAGE items. For example, 19 items open pages at
            // indices 0, 8 and 16, giving pages of 8, 8 and 3 items.
            if (index % ITEM_NUMS_PER_PAGE == 0) {
                pageGroup = PageGroup()
                pageGroup.view = createGridView()
                pageGroup.items = ArrayList()
                pageGroups.add(pageGroup)
            }

            // pageGroup is never null here, since index 0 always opens a page first.
            pageGroup?.items?.add(item)
            index++
        }

        val pageCount = pageGroups.size
        // Dots and auto scrolling appear only when there are two or more pages. A single page
        // hides the dots and pauses scrolling.
        if (pageCount > 1) {
            resumeAutoScroll()
            pointView.setPointCount(pageCount)
            pointView.visibility = View.VISIBLE
        } else {
            pointView.visibility = View.GONE
            pauseAutoScroll()
        }

        // The adapter is created once and then reused. Because getItemPosition returns
        // POSITION_NONE, notifyDataSetChanged makes the pager drop and re-instantiate every page
        // with the new groups.
        val pagerAdapter = viewPager.adapter
        if (pagerAdapter == null) {
            val adapter = PageAdapter()
            adapter.pages = pageGroups
            viewPager.adapter = adapter
        } else {
            (pagerAdapter as PageAdapter).pages = pageGroups
            pagerAdapter.notifyDataSetChanged()
        }
    }

    private fun createGridView(): View {
        if (gridViews == null) {
            gridViews = ArrayList()
        }

        val gridView = GridView(requireContext())

        // padding
        val padding1 = ViewUtil.dpToPx(context, 26.66f)
        val padding2 = ViewUtil.dpToPx(context, 40f)
        // The padding is 26.66dp on the left, top and right, and 40dp at the bottom.
        gridView.setPadding(padding1, padding1, padding1, padding2)

        // selector
        gridView.setSelector(R.drawable.transparent)

        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        // With four columns, a full page of eight items fills two rows.
        gridView.numColumns = 4
        gridView.horizontalSpacing = resources.getDimensionPixelOffset(R.dimen.cxs_dp_20)
        gridView.verticalSpacing = resources.getDimensionPixelOffset(R.dimen.cxs_dp_20)

        // Each grid gets its own adapter with no items yet. PageAdapter.instantiateItem supplies
        // them when the grid is first attached.
        gridView.adapter = GridItemAdapter()
        gridView.onItemClickListener = this

        gridViews?.add(gridView)
        return gridView
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // getItemAtPosition returns GridItemAdapter.getItem. The item's extra must be a
        // CardListResp.CardItem, otherwise the cast throws.
        val baseItem = parent.getItemAtPosition(position) as BaseItem
        val fragment = DemeanorDetailDialog()
        fragment.setProfile(baseItem.extra as CardListResp.CardItem)
        fragment.setStyleKey(baseItem.key)
        fragment.show(childFragmentManager, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The property is copied to a local so the null check smart-casts.
        val gridViews = this.gridViews
        if (gridViews != null && !gridViews.isEmpty()) {
            for (view in gridViews) {
                view.onItemClickListener = null
                if (view.tag != null) {
                    val holder = view.tag as GridItemAdapter.ViewHolder
                    holder.introduction?.removeOnLayoutChangeListener(layoutListener)
                }
            }
            gridViews.clear()
        }
    }

    /**
     * Pairs one prebuilt grid view with the up to eight items it shows.
     */
    inner class PageGroup {
        var view: View? = null
        var items: MutableList<BaseItem>? = null
    }

    inner class PageAdapter : PagerAdapter() {
        var pages: List<PageGroup>? = null

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pageGroup = pages?.get(position)

            val view = pageGroup?.view
            // A view that already has a parent is returned as is, with no rebinding. Items are
            // bound only when the grid is being added to the container.
            if (view?.parent == null) {
                container.addView(view)

                val adapter = (view as GridView).adapter as GridItemAdapter
                adapter.items = pageGroup!!.items
                adapter.notifyDataSetChanged()
            }

            return view!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The view is removed from the pager but stays in its PageGroup, so a later
            // instantiateItem can re-add it and bind it again.
            container.removeView(obj as View)
        }

        /**
         * The page key returned by instantiateItem is the grid view itself, so identity comparison
         * is enough.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun getCount() = pages?.size ?: 0

        /**
         * Treating every page as changed forces a full rebuild whenever the adapter is notified.
         */
        override fun getItemPosition(`object`: Any) = POSITION_NONE

    }

    inner class GridItemAdapter : BaseAdapter() {
        var items: List<BaseItem>? = null

        /**
         * The inflater is taken from the fragment's context when the adapter is constructed, which
         * happens inside createGridView.
         */
        private val inflater = LayoutInflater.from(context)

        override fun getItem(position: Int): Any? {
            return items!![position]
        }

        override fun getItemId(position: Int) = position.toLong()

        override fun getCount() = items?.size ?: 0

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            var viewHolder: ViewHolder
            // A cell is inflated, and the shared layout listener attached, only when no recycled
            // view is offered. Recycled cells reuse the holder stored in their tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.cxs_teacher_demeanor_page_item, parent, false)
                viewHolder = ViewHolder()

                viewHolder.photoBg = view.findViewById(R.id.img_photo_bg)
                viewHolder.photo = view.findViewById(R.id.img_photo)
                viewHolder.nameBg = view.findViewById(R.id.img_name_bg)
                viewHolder.name = view.findViewById(R.id.txt_name)
                viewHolder.profession = view.findViewById(R.id.txt_profession)
                viewHolder.introduction = view.findViewById(R.id.txt_introduction)

                viewHolder.introduction?.addOnLayoutChangeListener(layoutListener)

                view.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
                view = convertView

            }

            // Styling is reapplied on every call. The non-student branch edits sizes, margins,
            // rules and colours in place, while the student branch only swaps images and the
            // background.
            val isStudent = APP_TYPE_STUDENT_DEMEANOR == appType
            // The item's extra must be a CardListResp.CardItem, otherwise the cast throws.
            val dayItem = items?.get(position)?.extra as CardListResp.CardItem
            // A null link is passed on as an empty string, so the loader still sets the
            // placeholder or error image.
            loadImage(viewHolder.photo!!, dayItem.link ?: "")
            viewHolder.name?.text = dayItem.name
            val tabTitle = dayItem.tabTitle
            // A null or blank tabTitle, such as "  ", hides the profession line entirely rather
            // than showing empty text.
            if (tabTitle != null && tabTitle.isNotBlank()) {
                viewHolder.profession?.text = tabTitle
                viewHolder.profession?.visibility = View.VISIBLE
            } else {
                viewHolder.profession?.visibility = View.GONE
            }
            viewHolder.introduction?.text = dayItem.content

            if (!isStudent) {
                val photoBgLayoutParams = viewHolder.photoBg?.layoutParams as RelativeLayout.LayoutParams
                photoBgLayoutParams.topMargin = 0
                photoBgLayoutParams.width = resources.getDimensionPixelOffset(R.dimen.cxs_dp_445)
                photoBgLayoutParams.height = resources.getDimensionPixelOffset(R.dimen.cxs_dp_306)
                viewHolder.photoBg?.setImageResource(R.drawable.teacher_more_brand)

                view.setBackgroundResource(R.drawable.teacher_more_bg)

                val photoLayoutParams = viewHolder.photo?.layoutParams as RelativeLayout.LayoutParams
                photoLayoutParams.leftMargin = 0
                // The photo is moved from left alignment to horizontal centring for the
                // non-student layout.
                photoLayoutParams.removeRule(RelativeLayout.ALIGN_LEFT)
                photoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

                val nameLayoutParams = viewHolder.name?.layoutParams as RelativeLayout.LayoutParams
                nameLayoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.cxs_dp_8)

                val textColor = ResourcesCompat.getColor(resources, R.color.cxs_teacher_demeanor_txt_color, null)
                viewHolder.name?.setTextColor(textColor)
                viewHolder.profession?.setTextColor(textColor)
                viewHolder.introduction?.setTextColor(textColor)
            } else {
                viewHolder.nameBg?.setImageResource(R.drawable.student_brand_p2)
                viewHolder.photoBg?.setImageResource(R.drawable.student_pho_p2)
                view.setBackgroundResource(R.drawable.student_bg_p2)
            }

            return view
        }

        private fun loadImage(imageView: ImageView, url: String) {
            // The URL is resolved first, then loaded with a placeholder, an error image, and
            // corners rounded by cxs_dp_20 converted to pixels.
            val resolvedUrl = ImageLoader.resolveImageUrl(url, false)
            GlideHelper.with(this@TeacherDemeanorPageFragment)
                    .load(resolvedUrl)
                    .placeholder(R.drawable.def_img_round_placeholder)
                    .error(R.drawable.def_img_round_error)
                    .transform(RoundedCornersTransformation(resources.getDimension(R.dimen.cxs_dp_20)))
                    .into(imageView)
        }

        inner class ViewHolder {
            var photoBg: ImageView? = null
            var photo: ImageView? = null
            var nameBg: ImageView? = null
            var name: TextView? = null
            var profession: TextView? = null
            var introduction: TextView? = null
        }

    }

    companion object {
        /**
         * Used by onListLoaded to decide where each new page starts. It matches four columns by
         * two rows.
         */
        private const val ITEM_NUMS_PER_PAGE = 8

        // page type that selects the student styling
        private const val APP_TYPE_STUDENT_DEMEANOR = "2015"
    }
}
