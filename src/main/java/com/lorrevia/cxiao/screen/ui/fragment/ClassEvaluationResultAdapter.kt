/*
 * Binds a mixed list with two row types. A view type 0 row carries an AppraiseItem shown as a name
 * with an icon. A view type 1 row carries a List<AppraiseItem> shown as a nested grid of
 * columnCount columns. The nested grid gets its layout manager once, when the holder is created,
 * and its GridAdapter is made on the first bind and refilled through setNewData on later binds, so
 * recycled rows reuse it. Subclasses can change the cell layout through getSubItemLayoutRes and
 * adjust each new cell holder through onHolderCreated.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.content.Context
import android.support.annotation.CallSuper
import android.support.annotation.LayoutRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrevia.cxiao.model.entity.AppraiseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.CXSClassEvaluationItemResultView
import com.lorrevia.cxiao.ui.view.CXRecyclerView
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder

open class ClassEvaluationResultAdapter(private val context: Context, list: List<Any>?,
                                        private val columnCount: Int)
    : CXBaseQuickAdapter<Any, CXBaseViewHolder>(list) {

    companion object {}

    override fun onCreateDefViewHolder(group: ViewGroup?, viewType: Int): CXBaseViewHolder {
        val holder = super.onCreateDefViewHolder(group, viewType)

        if (viewType == 1) {
            val recycler = holder.getView<RecyclerView>(R.id.recycler_view)
            // Set at creation rather than in convert, so a recycled row does not get a new layout
            // manager on every bind.
            recycler.layoutManager = GridLayoutManager(context, columnCount)
        }

        return holder
    }

    override fun convert(helper: CXBaseViewHolder, item: Any) {

        when (helper.itemViewType) {
            0 -> {
                // Type 0 items must be AppraiseItem, otherwise this cast throws.
                val data = item as AppraiseItem
                val name: String = data.name ?: ""
                helper.getView<TextView>(R.id.name).run {
                    text = name
                }

                // A blank name, including a null name turned into "", hides the icon with GONE, so
                // the icon takes no space.
                helper.getView<ImageView>(R.id.icon).visibility = if (name.isBlank()) View.GONE else View.VISIBLE
            }

            1 -> {
                val recycler = helper.getView<CXRecyclerView>(R.id.recycler_view)

                @Suppress("UNCHECKED_CAST")
                val data = item as List<AppraiseItem>
                recycler.setTouchable(false)

                val adapter = recycler.adapter
                if (adapter == null) {
                    recycler.adapter = GridAdapter(getSubItemLayoutRes(), data)
                } else {
                    // The cast throws if the recycler already holds an adapter of another type.
                    adapter as GridAdapter
                    adapter.setNewData(data)
                }
            }
        }
    }

    @LayoutRes
    open fun getSubItemLayoutRes(): Int {
        return R.layout.cxs_class_evaluation_page_detail_content_sub_data_item
    }

    @CallSuper
    open fun onHolderCreated(holder: CXBaseViewHolder) {

    }

    inner class GridAdapter(@LayoutRes layoutId: Int, gridData: List<AppraiseItem>?)
        : CXBaseQuickAdapter<AppraiseItem, CXBaseViewHolder>(layoutId, gridData) {

        override fun onCreateDefViewHolder(group: ViewGroup?, viewType: Int): CXBaseViewHolder {
            return super.onCreateDefViewHolder(group, viewType)
                    .also { onHolderCreated(it) }
        }

        /**
         * Each cell shows the item name, empty when null, and hands appraiseRecord to the result
         * view.
         */
        override fun convert(helper: CXBaseViewHolder, item: AppraiseItem) {
            val name: String = item.name ?: ""
            val nameView = helper.getView<TextView>(R.id.name)
            nameView.text = name

            val result = helper.getView<CXSClassEvaluationItemResultView>(R.id.result)
            result.setResult(item.appraiseRecord)
        }
    }
}
