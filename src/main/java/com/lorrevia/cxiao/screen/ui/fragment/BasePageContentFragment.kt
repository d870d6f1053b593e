/*
 * Holds the BaseItem a page fragment shows and makes an optional corner exit view close the page
 * through the activity when it implements ScreenCallback. When the view is destroyed it drops the
 * item link.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.widget.ImageView
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.ScreenCallback
import com.lorrevia.cxiao.screen.ui.base.BaseFragment
import kotterknife.bindOptionalView

open class BasePageContentFragment : BaseFragment() {

    var page: BaseItem? = null
        private set

    open fun setPage(page: BaseItem) {
        this.page = page
    }

    val cornerExitView: ImageView? by bindOptionalView(R.id.corner_exit)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        cornerExitView?.setOnClickListener {
            onCornerExit()
        }
    }

    open fun onCornerExit() {
        (activity as? ScreenCallback)?.closePage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the item's fragment reference, so a later renderList creates a new fragment for
        // this item.
        page?.fragment = null
        page = null
    }
}
