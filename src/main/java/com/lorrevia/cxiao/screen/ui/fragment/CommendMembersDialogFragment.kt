/*
 * Shows a fullscreen dialog with a two-column grid of commendation cards, one for each qualifying
 * member of a message. The caller sets memberSource first. onActivityCreated then derives the
 * shared commendation data into userInfo and keeps only the message users whose extension is
 * "classes" or "members". MemberAdapter fills every cell with the same commendation text and
 * template, and only the member name changes from cell to cell. A parent fragment that implements
 * ResultCallback gets onSuccess when the dialog is created and onFailure when it is destroyed.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrevia.cxiao.bean.FeedItem
import com.lorrevia.cxiao.bean.FeedJson
import com.lorrevia.cxiao.model.entity.ChatMessage
import com.lorrevia.cxiao.model.entity.SchoolCommendTemplate
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.device2.ResultCallback
import com.lorrevia.cxiao.screen.device2.WindowUtils
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.base.BaseDialogFragment
import com.lorrevia.cxiao.ui.view.CXRecyclerView
import com.lorrevia.cxiao.ui.view.CertificateParentSizeLayout
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder

class CommendMembersDialogFragment: BaseDialogFragment() {

    /**
     * Must be set before the dialog's views are created, because onActivityCreated reads it for
     * both the card content and the member list.
     */
    var memberSource: VideoMessage? = null
    /**
     * Derived from memberSource in onActivityCreated and read by every grid cell.
     */
    var userInfo : FeedJson? = null
    private val recyclerView : CXRecyclerView
        get() = requireView().findViewById(R.id.recycler_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScreenTheme_Dialog_Fullscreen)

        val parent = parentFragment
        if ( parent is ResultCallback ) {
            parent.onSuccess(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_commend_members_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<ImageView>(R.id.corner_exit).setOnClickListener({
            dismissAllowingStateLoss()
        })

        // The corner exit button and this touch binding on the window view give two ways to close
        // the dialog.
        WindowUtils.bindTouchDismiss(this, requireView().findViewById(R.id.window))

        recyclerView.layoutManager = GridLayoutManager(requireActivity(), 2)

        // This is assigned before the list is built because convertMember reads it for every cell.
        userInfo = FeedItem(memberSource).jsonObject

        // A null source or a null or empty user list leaves the grid without an adapter.
        val users = memberSource?.messageUsers ?: return
        if ( users.isEmpty() ) {
            return
        }

        var realMembers : ArrayList<ChatMessage>? = null
        for ( i in users ) {
            // Users with any other extension are skipped. If none match, realMembers stays null
            // and no adapter is set.
            when ( i.extension ) {
                "classes", "members" -> {
                    if ( realMembers == null ) {
                        realMembers = ArrayList()
                    }
                    realMembers!!.add(i)
                }
            }
        }

        realMembers?.apply {
            val adapter = MemberAdapter(R.layout.cxs_commend_members_dialog_list_item, this)
            recyclerView.adapter = adapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        val parent = parentFragment
        if ( parent is ResultCallback ) {
            parent.onFailure(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class MemberAdapter(layoutResId: Int, data: List<ChatMessage>):
            CXBaseQuickAdapter<ChatMessage, CXBaseViewHolder>(layoutResId, data),
            CertificateParentSizeLayout.NameGetter<ChatMessage> {

        override fun convert(vh: CXBaseViewHolder?, i: ChatMessage?) {
            // A null item throws here.
            convertMember(vh as CXBaseViewHolder, i!!)
        }

        override fun getEmptyText(emptyViewType: Int): String {
            return ""
        }

        protected fun convertMember(helper: CXBaseViewHolder, user: ChatMessage) {
            val layout = helper.getView<CertificateParentSizeLayout>(R.id.commend_layout)
            layout.setContentTxt(this@CommendMembersDialogFragment.userInfo?.commendContent)
            layout.setThirdLineTextNotData(this@CommendMembersDialogFragment.userInfo?.commendLevelAndDate)
            val imageSource : SchoolCommendTemplate? = this@CommendMembersDialogFragment.userInfo?.commendImageFile
            // Without a template, the cell keeps the layout's default image and text color.
            if ( imageSource != null ) {
                layout.setImgFileId(imageSource.imgFileId)
                layout.setAllTextColor(imageSource.fontColor)
            }
            // The adapter itself is passed as the NameGetter, so the layout gets each name from
            // getMemberName.
            layout.bind(user, this)
        }

        /**
         * Prefers the group user's name, then falls back to the group's name, and returns an empty
         * string when both are missing.
         */
        override fun getMemberName(t: ChatMessage) : String {
            val groupUser = t.groupUser
            if ( groupUser != null ) {
                return groupUser.name
            }
            return t.group?.name ?: ""
        }

    }

}
