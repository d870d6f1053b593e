/*
 * Shows one page's title and body inside a scroll view. setPage binds at once when the fragment is
 * added and returns the scroll view to the top. Otherwise onActivityCreated binds whatever page
 * the base class holds.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotterknife.bindView
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.CXSScrollView

class PageContentFragment : BasePageContentFragment() {

    private val scrollView: CXSScrollView by bindView(R.id.nested_scroll_view)
    private val titleView: TextView by bindView(R.id.title)
    private val contentView: TextView by bindView(R.id.content)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_notification_page_content, container, false)
    }

    override fun setPage(page: BaseItem) {
        super.setPage(page)
        // Before the fragment is added, the bound views cannot be read, so binding waits for
        // onActivityCreated.
        if (isAdded) {
            bindPageContent(page)
            // 切换页面时调用 scrollTo 重置位置，并调用 flashScrollBars
            scrollView.scrollTo(0, 0)
            scrollView.flashScrollBars()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val page = page
        page?.let {
            bindPageContent(it)
        }
    }

    private fun bindPageContent(page: BaseItem) {
        (page.extra as VideoMessage?)?.let {
            titleView.text = it.title
            contentView.text = it.content
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
