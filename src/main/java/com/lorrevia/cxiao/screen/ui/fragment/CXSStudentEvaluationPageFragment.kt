/*
 * Shows a ranked list of students with their evaluation results, and lets the user filter that
 * list by cycle and by category through two drop-down popups. Loaded data reaches onListLoaded and
 * then bindEvaluation, which fills the student list, stores the cycles and categories, and sets
 * the header labels. A pick in a popup goes to reloadSelectedData, which asks the view model for a
 * new resource and sends its result back through bindEvaluation. Tapping a student row shows that
 * student in a child fragment. The fragment keeps the selected student's id across reloads, and
 * after each reload a posted runnable clicks that student's row again.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.PopupWindowCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.model.entity.AppraiseCategory
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.api.model.EvaluationResp
import com.lorrevia.cxiao.screen.api.model.EvaluationResp.EvaluationCycle
import com.lorrevia.cxiao.screen.api.model.EvaluationResp.HonourUser
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSStudentEvaluationViewModel
import com.lorrevia.cxiao.ui.view.CXRecyclerView
import com.lorrevia.cxiao.ui.view.FilteredDividerItemDecoration
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder
import com.lorrevia.cxiao.ui.view.adapter.CXBindRecyclerAdapter
import kotterknife.bindView
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * The same onItemClick handles the student list and both popup lists; it tells them apart by
 * comparing the clicked list with cycleList and categoryList.
 */
class CXSStudentEvaluationPageFragment : AbstractPageFragment(), View.OnClickListener,
        CXRecyclerView.OnItemClickListener {

    private val cycleNameLayout: View by bindView(R.id.cycle_name_layout)
    private val categoryNameLayout: View by bindView(R.id.category_name_layout)
    private val cycleNameView: TextView by bindView(R.id.cycle_name)
    private val categoryNameView: TextView by bindView(R.id.category_name)
    private val cycleArrowView: ImageView by bindView(R.id.cycle_arrow)
    private val tabItemsRecyclerView: CXRecyclerView by bindView(R.id.tab_item_list)

    /**
     * The cycles and categories from the latest bindEvaluation; categories has the "all" entry in
     * front of the loaded ones.
     */
    private var cycles: List<EvaluationCycle>? = null
    private var categories: List<AppraiseCategory>? = null

    /**
     * Ids the server reports for the data now shown; the popup adapters use them to mark the
     * current row.
     */
    private var cycleId: String? = null
    private var categoryId: String? = null
    /**
     * Id of the student last clicked, kept so the same student can be selected again after the
     * list reloads.
     */
    private var selectedStudentId: String? = null

    private var cyclePopup: PopupWindow? = null
    private var categoryPopup: PopupWindow? = null
    /**
     * Lists inside the popups, built on the first toggle; onItemClick compares against them to
     * route clicks.
     */
    private var cycleList: CXRecyclerView? = null
    private var categoryList: CXRecyclerView? = null
    /**
     * Adapter position of the student row to select after a reload; -1 means none.
     */
    private var selectedIndex = -1

    /**
     * Set to scrollToSelectedRunnable in onActivityCreated and posted again while the target row
     * is still off screen.
     */
    private var pendingScrollRunnable: Runnable? = null
    private var allCategory: AppraiseCategory? = null
    /**
     * Weak reference to the resource from the last reloadSelectedData, so a new pick can call
     * onReady on it without keeping it alive.
     */
    private var viewModelRef: WeakReference<NetworkBoundResource<*>>? = null
    /**
     * The user's own picks; the cycle and the category id are kept apart, so changing one keeps
     * the other.
     */
    private var selectedCycle: EvaluationCycle? = null
    private var selectedCategoryId: String? = null

    // Clicks the selected student row once it is laid out, scrolling to it first when it is off screen.
    private val scrollToSelectedRunnable = object : Runnable {
        override fun run() {
            if (!isAdded) {
                return
            }
            // Positions of the first and last rows on screen give the range where the target row
            // is already laid out.
            val idx = selectedIndex
            if (idx < 0) {
                return
            }
            val firstIdx = tabItemsRecyclerView.getChildAdapterPosition(tabItemsRecyclerView.getChildAt(0))
            val lastIdx = tabItemsRecyclerView.getChildAdapterPosition(tabItemsRecyclerView.getChildAt(tabItemsRecyclerView.childCount - 1))
            if (idx < firstIdx || idx > lastIdx) {
                tabItemsRecyclerView.scrollToPosition(idx)
                // After the scroll the new rows exist only once layout runs, so the check is
                // repeated 10 ms later on the same runnable.
                tabItemsRecyclerView.postDelayed(pendingScrollRunnable, 10)
            } else {
                // Child views are indexed from the first row on screen, so adapter position 12
                // with first row 9 is child 3.
                val childPosition = idx - firstIdx
                val view = tabItemsRecyclerView.getChildAt(childPosition)
                // Clicking the row goes through onItemClick, which marks it selected and shows
                // the student detail.
                view.performClick()
            }
        }

    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_student_evaluation_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        tabItemsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        tabItemsRecyclerView.setAddPaddingTop(false)
        tabItemsRecyclerView.setAddPaddingBottom(false)
        tabItemsRecyclerView.setOnItemClickListener(this)

        // Stored here so scrollToSelectedRunnable can post itself again through this field.
        pendingScrollRunnable = scrollToSelectedRunnable

        categoryNameLayout.setOnClickListener(this)

        // The cycle header gets its click listener later, in bindEvaluation, and only when cycles
        // exist.
        reload()
    }

    override fun onListLoaded(data: List<BaseItem>?) {
        // With no data, the header and list are hidden and any open popup is closed, so no filter
        // stays visible over the empty view.
        if (data.isNullOrEmpty()) {
            showEmptyView(true)
            setChildrenVisible(false)

            val cyclePopup = cyclePopup
            if (cyclePopup != null && cyclePopup.isShowing) {
                cyclePopup.dismiss()
            }
            val categoryPopup = categoryPopup
            if (categoryPopup != null && categoryPopup.isShowing) {
                categoryPopup.dismiss()
            }
            return
        }

        showEmptyView(false)
        setChildrenVisible(true)

        // Only the first item is used; its extra holds the whole EvaluationResp.
        val item = data!![0]
        val evaluation = item.extra as EvaluationResp?
        if (evaluation != null) {
            bindEvaluation(evaluation)
        }
    }

    /**
     * Does nothing when the response has no result; the lists, ids and labels then keep their
     * earlier values.
     */
    private fun bindEvaluation(evaluation: EvaluationResp) {
        val honour = evaluation.result
        if (honour != null) {
            showStudents(honour.honourUsers)
            cycles = evaluation.cycles
            categories = evaluation.evaluateCategories
            cycleId = honour.cycleType
            categoryId = honour.evaluateCategoryUniqueId

            val cycles = cycles
            if (!cycles.isNullOrEmpty()) {
                // The cycle header is only clickable when there is at least one cycle to choose
                // from.
                cycleArrowView.visibility = View.VISIBLE
                cycleNameLayout.setOnClickListener(this)
            } else {
                cycleArrowView.visibility = View.INVISIBLE
                cycleNameLayout.isClickable = false
            }

            val categories = this.categories
            if (!categories.isNullOrEmpty()) {
                // The "all" entry is made once and reused, so each reload puts the same object at
                // the front of the list.
                if (allCategory == null) {
                    allCategory = AppraiseCategory()
                    allCategory?.name = getString(R.string.cxs_student_evaluation_category_all)
                }
                categoryNameLayout.visibility = View.VISIBLE

                // The "all" entry is listed before the loaded categories.
                val edited = ArrayList<AppraiseCategory>()
                edited.add(allCategory!!)
                edited.addAll(categories)
                this.categories = edited
            } else {
                categoryNameLayout.visibility = View.GONE
            }

            // Redraws the popup rows so the highlight follows the new cycleId and categoryId.
            cycleList?.adapter?.notifyDataSetChanged()
            categoryList?.adapter?.notifyDataSetChanged()

            var category: AppraiseCategory? = null
            // The local categories is the loaded list without the "all" entry, so the search only
            // looks at real categories.
            val otherCategories = categories
            if (!otherCategories.isNullOrEmpty()) {
                for (it in otherCategories) {
                    if (honour.evaluateCategoryUniqueId == it.uniqueId) {
                        category = it
                        break
                    }
                }
            }

            val cycleName: String = honour.cycleName ?: ""
            // When no loaded category matches the result's category id, the label falls back to
            // the "all" entry's name; for example, a result with no category id shows the "all"
            // name.
            val categoryName: String = if (category != null) category.name
                    ?: "" else allCategory?.name ?: ""
            cycleNameView.text = cycleName
            categoryNameView.text = categoryName
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cycle_name_layout -> {
                toggleCyclePopup()
            }

            R.id.category_name_layout -> {
                toggleCategoryPopup()
            }
        }
    }

    /**
     * Builds the list view that both popups use: a vertical list with dividers that sends its
     * clicks back to this fragment. Returns null if the inflated layout is null.
     */
    @SuppressLint("InflateParams")
    private fun createCycleList(): CXRecyclerView? {
        val listView = LayoutInflater.from(requireContext()).inflate(
                R.layout.cxs_student_evaluation_page_cycle_list, null, false) as CXRecyclerView?

        listView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setAddPaddingTop(false)
            setAddPaddingBottom(false)
            setOnItemClickListener(this@CXSStudentEvaluationPageFragment)

            val divider = FilteredDividerItemDecoration(activity, LinearLayoutManager.VERTICAL)
            val drawable = ResourcesCompat.getDrawable(this@CXSStudentEvaluationPageFragment.resources, R.drawable.list_item_divider, null)
            if (drawable != null) {
                divider.setDrawable(drawable)
                addItemDecoration(divider)
            }
        }
        return listView
    }

    private fun toggleCategoryPopup() {
        val categoryPopup = categoryPopup
        if (categoryPopup != null && categoryPopup.isShowing) {
            categoryPopup.dismiss()
            return
        }

        // The popup and its adapter are built on the first opening that has categories; after that
        // the same popup is shown again.
        if (this.categoryPopup == null) {
            val categories = categories
            if (categories.isNullOrEmpty()) {
                return
            }

            // Uses the same list builder as the cycle popup, so both drop-downs look the same.
            this.categoryList = createCycleList() ?: return
            categoryList?.adapter = CategoryItemAdapter(R.layout.cxs_student_evaluation_page_cycle_list_item, categories)
            this.categoryPopup = PopupWindow(categoryList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            this.categoryPopup?.isOutsideTouchable = true
            // A background, even one with no bitmap, lets the popup close on outside touches on
            // older Android versions.
            this.categoryPopup?.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
        }

        // Centres the popup under the header: a 300 px header and 200 px items give an offset of
        // 50. A header narrower than the items gives a negative value, which max clamps to 0.
        val xOff = (categoryNameLayout.measuredWidth - resources.getDimensionPixelSize(R.dimen.cxs_student_evaluation_page_cycle_list_item_width)) / 2
        val popup = this.categoryPopup
        if (popup != null) {
            PopupWindowCompat.showAsDropDown(popup, categoryNameLayout, max(xOff, 0), 0, Gravity.BOTTOM)
        }
    }

    private fun toggleCyclePopup() {
        val cyclePopup = cyclePopup
        if (cyclePopup != null && cyclePopup.isShowing) {
            cyclePopup.dismiss()
            return
        }

        // The popup is built on the first opening that has cycles and reused after that; with no
        // cycles the toggle does nothing.
        if (this.cyclePopup == null) {
            val cycles = cycles
            if (cycles.isNullOrEmpty()) {
                return
            }

            this.cycleList = createCycleList() ?: return
            cycleList?.adapter = CycleItemAdapter(R.layout.cxs_student_evaluation_page_cycle_list_item, cycles)
            this.cyclePopup = PopupWindow(cycleList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            this.cyclePopup?.isOutsideTouchable = true
            this.cyclePopup?.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
        }

        // Same centring as the category popup, measured against the cycle header.
        val xOff = (cycleNameLayout.measuredWidth - resources.getDimensionPixelSize(R.dimen.cxs_student_evaluation_page_cycle_list_item_width)) / 2
        val popup = this.cyclePopup
        if (popup != null) {
            PopupWindowCompat.showAsDropDown(popup, cycleNameLayout, max(xOff, 0), 0, Gravity.BOTTOM)
        }
    }

    override fun onItemClick(recyclerView: CXRecyclerView, view: View, position: Int) {
        when (recyclerView) {
            cycleList -> {
                onCycleSelected(recyclerView, view, position)
                return
            }

            categoryList -> {
                onCategorySelected(recyclerView, view, position)
                return
            }
        }

        // Only clicks on the student list reach here; the selection is stored in the adapter so
        // redrawn rows keep the highlight.
        view.isSelected = true
        (tabItemsRecyclerView.adapter as ListAdapter).setSelectedPosition(position)
        tabItemsRecyclerView.adapter?.notifyDataSetChanged()

        // Storing the id lets showStudents find the same student again after a reload.
        val item = recyclerView.getItem(position) as HonourUser
        selectedStudentId = item.userUniqueId
        showStudentDetail(item)
    }

    private fun onCycleSelected(recyclerView: CXRecyclerView, view: View, position: Int) {
        val cycle = recyclerView.getItem(position) as EvaluationCycle?
        if (cycle != null) {
            // Picking the cycle already shown does nothing, and the popup stays open.
            if (cycleId == cycle.cycleType) {
                return
            }
            // Called on the previous resource before a new one is requested.
            viewModelRef?.get()?.onReady()
            selectedCycle = cycle
            reloadSelectedData()
            cyclePopup?.dismiss()
        }
    }

    private fun onCategorySelected(recyclerView: CXRecyclerView, view: View, position: Int) {
        val category = recyclerView.getItem(position) as AppraiseCategory?
        if (category != null) {
            // Picking the category already shown does nothing; the "all" entry matches only when
            // both ids are equal.
            if (categoryId == category.uniqueId) {
                return
            }
            viewModelRef?.get()?.onReady()
            selectedCategoryId = category.uniqueId
            reloadSelectedData()
            categoryPopup?.dismiss()
        }
    }

    /**
     * Combines the user's last cycle with their last category id; if no cycle was picked yet, an
     * empty EvaluationCycle carries just the category id.
     */
    private fun reloadSelectedData() {
        val cycle = selectedCycle ?: EvaluationCycle()
        cycle.setEvaluateCategoryUniqueId(selectedCategoryId)

        val viewModel = getViewModel(CXSStudentEvaluationViewModel::class.java)
        // Each call gets a new resource and adds a new observer tied to this fragment's lifecycle;
        // results go through bindEvaluation like the first load.
        val data = viewModel.setClearCallback(cycle)
        viewModelRef = WeakReference(data)

        data.result.observe(this, object : CXResponseObserver<EvaluationResp?>() {
            override fun onData(result: EvaluationResp?) {
                if (result != null) {
                    bindEvaluation(result)
                }
            }
        })
    }

    private fun showStudents(data: List<HonourUser>?) {
        // The adapter is made once; later loads only swap its data.
        if (tabItemsRecyclerView.adapter == null) {
            val adapter = ListAdapter(R.layout.cxs_student_evaluation_page_student_list_item, data)
            adapter.setLayoutResId(35)
            tabItemsRecyclerView.adapter = adapter
        } else {
            (tabItemsRecyclerView.adapter as ListAdapter).setNewData(data)
        }

        if (!data.isNullOrEmpty()) {
            var index = -1
            if (selectedStudentId != null) {
                // Finds the previously selected student in the new list. If they are missing, or
                // none was selected, index is -1 and the first row is used: -1 gives max(-1, 0) =
                // 0.
                index = data.map { it.userUniqueId }.indexOf(selectedStudentId)
            }
            selectedIndex = max(index, 0)
            // The outer post waits for the list to lay out rows; if it still has none, no row is
            // selected.
            tabItemsRecyclerView.post(object : Runnable {
                override fun run() {
                    if (tabItemsRecyclerView.childCount < 1) {
                        return
                    }
                    tabItemsRecyclerView.post(scrollToSelectedRunnable)
                }
            })
        } else {
            // With no students, the remembered selection is cleared and the detail area is
            // replaced by an empty fragment.
            selectedStudentId = null

            childFragmentManager
                    .beginTransaction()
                    .replace(R.id.page_content_frame, ViewCacheFragment())
                    .commitAllowingStateLoss()
        }
    }

    /**
     * An existing detail fragment is reused and given the new student; otherwise one is created
     * and put in the content frame.
     */
    private fun showStudentDetail(honourUser: HonourUser) {
        val fm = childFragmentManager
        val old = fm.findFragmentById(R.id.page_content_frame)
        if (old is StudentDetailFragment && old.isAdded) {
            old.setStudent(honourUser)
        } else {
            val frag = StudentDetailFragment()
            frag.setStudent(honourUser)
            // commitAllowingStateLoss lets the swap go through even after the state is saved, and
            // that state change may then be lost.
            fm.beginTransaction()
                    .replace(R.id.page_content_frame, frag)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Closes the popups along with the view and removes a pending scroll-and-click, so nothing
     * runs on a view that has been destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        cyclePopup?.dismiss()
        categoryPopup?.dismiss()
        tabItemsRecyclerView.removeCallbacks(scrollToSelectedRunnable)
    }

    /**
     * Student list adapter that marks the selected row by adapter position and draws rank badges.
     */
    class ListAdapter(layoutResId: Int, data: List<HonourUser>?) : CXBindRecyclerAdapter<HonourUser>(layoutResId, data) {
        private var selectedPosition = -1

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        override fun convert(helper: CXBindRecyclerAdapter.CXBindViewHolder, item: HonourUser) {
            super.convert(helper, item)
            // The highlight comes from the stored position, not from the view, so recycled views
            // do not keep an old selection.
            helper.itemView.isSelected = helper.adapterPosition == selectedPosition

            val rankView = helper.getView<TextView>(R.id.rank)

            // Ranks 1 to 3 get a medal background with the number at the top centre; every other
            // rank has no background and is aligned left.
            when (item.rank) {
                1 -> {
                    rankView.setBackgroundResource(R.drawable.ic_cxs_student_evaluation_golden)
                    rankView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }

                2 -> {
                    rankView.setBackgroundResource(R.drawable.ic_cxs_student_evaluation_silver)
                    rankView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }

                3 -> {
                    rankView.setBackgroundResource(R.drawable.ic_cxs_student_evaluation_cuprum)
                    rankView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }

                else -> {
                    rankView.background = null
                    rankView.gravity = Gravity.LEFT
                }
            }

            // Ranks below 1 show "-", so a rank of 0 shows no number.
            val rankText = if (item.rank < 1) "-" else item.rank.toString()
            rankView.text = rankText
        }

    }

    private inner class CategoryItemAdapter(layoutResId: Int, data: List<AppraiseCategory>?) : CXBaseQuickAdapter<AppraiseCategory, CXBaseViewHolder>(layoutResId, data) {
        override fun convert(helper: CXBaseViewHolder, item: AppraiseCategory) {
            val textView = helper.getView<TextView>(R.id.cycle_list_item_text)
            textView.text = item.name ?: ""

            // With no category id, the first row is marked, which is the "all" entry
            // bindEvaluation puts in front.
            if (categoryId.isNullOrBlank() && helper.adapterPosition == 0) {
                helper.itemView.isSelected = true
            } else {
                helper.itemView.isSelected = item.uniqueId == categoryId
            }
        }

    }

    private inner class CycleItemAdapter(layoutResId: Int, data: List<EvaluationCycle>?) : CXBaseQuickAdapter<EvaluationCycle, CXBaseViewHolder>(layoutResId, data) {
        override fun convert(helper: CXBaseViewHolder, item: EvaluationCycle) {
            val textView = helper.getView<TextView>(R.id.cycle_list_item_text)
            textView.text = item.cycleName ?: ""

            // With no cycle id, the first cycle row is marked; otherwise the row whose cycleType
            // equals cycleId is marked.
            if (cycleId.isNullOrBlank() && helper.adapterPosition == 0) {
                helper.itemView.isSelected = true
            } else {
                helper.itemView.isSelected = item.cycleType == cycleId
            }
        }

    }

}
