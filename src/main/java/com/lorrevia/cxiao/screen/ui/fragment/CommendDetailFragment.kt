/*
 * Shows one recommendation page by reading the page's extra as a VideoMessage, wrapping it in a
 * FeedItem with converted message users and handing that feed to the commend layout. When the
 * message has more than one user, a "view members" text is shown, and clicking it opens
 * CommendMembersDialogFragment with the same VideoMessage. The inherited page value is read once
 * when binding and again on each click.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotterknife.bindView
import com.lorrevia.cxiao.bean.FeedItem
import com.lorrevia.cxiao.model.convert.MessageUserMapper.MessageUserConverter
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.ui.view.CertificateParentSizeLayout

class CommendDetailFragment : BasePageContentFragment(), View.OnClickListener {

    private val commendLayout by bindView<CertificateParentSizeLayout>(R.id.commend_layout)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_commend_page_content, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Binding runs here so that requireView() and the bound layout find the inflated content;
        // a null page leaves the view unbound.
        page?.also { bindMembers(it) }
    }

    private fun bindMembers(item: BaseItem) {
        val videoMessage = item.extra as VideoMessage?
        if (videoMessage == null) return

        // 如果有多个，那么有点击显示全部选项
        val numTeachers = videoMessage.messageUsers?.size ?: 0
        // Example: null users or one user gives a count of 0 or 1 and hides the link, while two
        // users show it and route clicks to onClick.
        if (numTeachers > 1) {
            requireView().findViewById<TextView>(R.id.view_members).apply {
                visibility = View.VISIBLE
                setOnClickListener(this@CommendDetailFragment)
            }
        } else {
            requireView().findViewById<TextView>(R.id.view_members).visibility = View.GONE
        }

        val feed = FeedItem(videoMessage)
        // Users are set on the feed before setFeed, so the layout receives a feed that already has
        // its member list.
        feed.setMessageUsers(MessageUserConverter().apply(videoMessage.messageUsers))
        commendLayout.setFeed(feed)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.view_members) {
            // The extra is read again rather than cached, and a null extra makes the click do
            // nothing.
            val videoMessage = page?.extra as VideoMessage? ?: return

            val dialog = CommendMembersDialogFragment()
            dialog.memberSource = videoMessage
            dialog.show(requireFragmentManager(), null)
        }
    }

}
