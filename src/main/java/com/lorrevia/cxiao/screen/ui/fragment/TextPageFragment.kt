/*
 * Shows a page's text. Once the activity is created, a VideoMessage extra on the page has its
 * content written into a TextView, and the AdjustTextLayout text size is set. Both views are found
 * through requireView, so showContent works only while the view exists. The id-keyed view cache is
 * emptied when the view is destroyed.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.AdjustTextLayout

class TextPageFragment : BasePageContentFragment() {
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_group_activity_page_content_text, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val page = this.page
        if (page != null) {
            showContent(page)
        }
    }

    private fun showContent(item: BaseItem) {
        // A null extra skips the update, but a non-null extra of any other type makes this cast
        // throw.
        val msg = item.extra as VideoMessage?
        if (msg != null) {
            adjustLayout.textSize = 123
            contentView.text = msg.content
        }

    }

    /**
     * Looked up in the current view on each read. Reading it before the view exists throws.
     */
    private val adjustLayout: AdjustTextLayout
        get() = requireView().findViewById<AdjustTextLayout>(R.id.adjust_layout)

    /**
     * Like adjustLayout, this is found again on every read, so it throws before the view exists.
     */
    private val contentView: TextView
        get() = requireView().findViewById<TextView>(io.rong.imlib.R.id.text)

    /**
     * Stays null until the first getCachedView call. It holds children of the current root view
     * only.
     */
    private var cachedViews: HashMap<Int, View>? = null

    // Looks up a child view of the root view and caches it by id
    fun getCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap<Int, View>()
        }

        var v: View? = cachedViews!![id]
        if (v == null) {
            val rootView = view ?: return null
            v = rootView.findViewById(id)
            if (v == null) {
                return null
            }

            cachedViews!![id] = v
        }

        return v
    }

    fun notifyRefreshListeners() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here stops a recreated view from being served children of the
        // destroyed one.
        notifyRefreshListeners()
    }
}
