/*
 * Base class for page fragments that load a GroupItem for their appType through CXSPagesViewModel
 * and then either render its children or show an empty state. loadData observes the view model
 * result, and setDataIfChanged drops results whose tag repeats the last one. onListLoaded then
 * calls renderList or showEmptyState. The empty text comes from the layout or is inflated on
 * demand, and its wording depends on the host activity being a ScreenCallback. appType must be set
 * before loading, or loadData does nothing.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.model.GroupItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.ScreenCallback
import com.lorrevia.cxiao.screen.ui.base.BaseFragment
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSPagesViewModel

abstract class AbstractPageFragment : BaseFragment() {

    /**
     * Last GroupItem delivered; only its tag is compared to decide whether a new result needs
     * rendering.
     */
    private var currentData: GroupItem? = null

    /**
     * Empty view inflated by showEmptyView when the layout has none, then reused on later calls.
     */
    private var emptyView: TextView? = null

    /**
     * 标签
     */
    var pageTag: String? = null

    /**
     * 用于空样式文字以及加载数据
     */
    var appType: String? = null

    /**
     * 负载
     */
    var payload:Any? = null

    /**
     * Hook for subclasses; onListLoaded calls it only with a non-null, non-empty list.
     */
    open fun renderList(list:List<BaseItem>) {
    }

    /**
     * 返回 true 表示需要加载数据, 返回 false 表示和上次的一样, 不需要刷新
     */
    fun setDataIfChanged(data: GroupItem) : Boolean {
        // Only the tag is compared: the first data or a changed tag returns true, while the same
        // tag returns false but still replaces the stored item. Example: tags A, A, B give true,
        // false, true.
        return if (currentData == null || currentData!!.tag != data.tag) {
            currentData = data
            true
        } else {
            currentData = data
            false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A clickable root consumes touches on the page, so they do not pass to views behind it.
        this.view?.isClickable = true
        this.cornerExitView?.setOnClickListener {
            onExitRequested()
        }

        this.emptyTextView?.let {
            bindEmptyText(it)
        }
    }

    /**
     * The default exit asks a ScreenCallback host to close the page; with any other host it does
     * nothing.
     */
    open fun onExitRequested() {
        val activity = this.activity
        if (activity is ScreenCallback) {
            activity.closePage()
        }
    }

    /**
     * Looked up in the current view on each access; null before the view exists or when the layout
     * has no corner_exit.
     */
    val cornerExitView: ImageView?
        get() {
            return this.view?.findViewById(R.id.corner_exit)
        }

    private val emptyTextView: TextView?
        get() {
            return this.view?.findViewById(R.id.page_empty_text)
        }

    /**
     * Uses the formatted text naming the app when the host resolves appType to an item with a
     * name, and the generic empty text otherwise; a host that is not a ScreenCallback leaves the
     * text unchanged.
     */
    private fun bindEmptyText(emptyTextView: TextView) {
        val activity = requireActivity()
        if (activity is ScreenCallback) {
            // Without an appType the text keeps whatever the layout defines.
            val appType = this.appType ?: return
            val appName = activity.getItem(appType)?.name
            val text = if (appName != null) {
                getString(R.string.cxs_empty_content_app_fmt, appName)
            } else {
                getString(R.string.cxs_empty_content)
            }

            emptyTextView.text = text
        }
    }

    /**
     * 显示或隐藏空界面
     */
    fun showEmptyView(show: Boolean) {
        // A page_empty_text view from the layout takes precedence over a previously inflated one.
        var emptyView = this.emptyTextView ?: this.emptyView
        // Inflation happens only when showing; hiding with no empty view does nothing.
        if (emptyView == null && show) {
            val parent = view as? ViewGroup ?: return
            val inflated = LayoutInflater.from(requireActivity())
                    .inflate(R.layout.cxs_page_empty_view, parent, false)
            // Inserted before the last existing child, so that child stays drawn above it; with
            // three children it goes to index 2.
            parent.addView(inflated, parent.childCount - 1)

            this.emptyView = inflated as TextView
            bindEmptyText(this.emptyView ?: return)
            emptyView = this.emptyView
        }

        emptyView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 设置子视图的可见性, 退出按钮和空视图除外
     */
    fun setChildrenVisible(visible: Boolean) {
        val parent = view as? ViewGroup ?: return
        for (ix in 0 until parent.childCount) {
            val child = parent.getChildAt(ix)
            // These two are skipped so the exit button and the layout's empty text keep their own
            // visibility.
            if (child.id == R.id.corner_exit ||
                child.id == R.id.page_empty_text) {
                continue
            }

            child.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing it makes the next delivered data count as changed.
        currentData = null
    }

    /**
     * 重新加载
     */
    open fun reload() {
        // A null groupId is passed on to loadPages.
        loadData(null)
    }

    /**
     * 加载数据
     */
    open fun loadData(groupId: String?) {
        // Each call adds another observer bound to this fragment's lifecycle.
        val manager = android.arch.lifecycle.ViewModelProviders.of(this, viewModelFactory)[CXSPagesViewModel::class.java]
        val appType = this.appType
        if (appType != null) {
            manager.loadPages(appType, groupId).result.observe(this,
                    object : CXResponseObserver<GroupItem>() {
                        override fun onData(data: GroupItem?) {
                            if (data == null) return
                            // A result with the same tag as the last one is not rendered again.
                            if (setDataIfChanged(data)) {
                                onListLoaded(data.children)
                            }
                        }
                    })
        }
    }

    /**
     * 列表加载完成
     */
    open fun onListLoaded(list: List<BaseItem>?) {
        // Both null and empty children lead to the empty state.
        if (list.isNullOrEmpty()) {
            showEmptyState()
        } else {
            renderList(list)
        }
    }

    /**
     * 显示空状态
     */
    open fun showEmptyState() {
        // The empty view is shown first, then the other children are hidden.
        showEmptyView(true)
        setChildrenVisible(false)
    }

}
