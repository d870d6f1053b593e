/*
 * Full-screen dialog that shows one profile card with its name, tab title, content text and a
 * rounded photo. The caller must call setProfile and setStyleKey before the dialog is shown,
 * because onActivityCreated reads both fields once to pick one of two visual styles and fill the
 * views. A parent fragment that implements ResultCallback receives onSuccess when the dialog is
 * created and onFailure when it is destroyed. The dialog closes through the corner exit button or
 * through touch handling from WindowUtils.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import kotterknife.findDialogView
import com.lorrevia.cxiao.screen.api.model.CardListResp.CardItem
import com.lorrevia.cxiao.screen.device2.ResultCallback
import com.lorrevia.cxiao.screen.device2.WindowUtils
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.base.BaseDialogFragment
import com.lorrevia.cxiao.util.ImageLoader
import com.lorrevia.cxiao.util.glide.GlideHelper
import com.lorrevia.cxiao.util.glide.RoundedCornersTransformation

class DemeanorDetailDialog : BaseDialogFragment() {

    private val photoBgView by findDialogView<ImageView>(R.id.img_photo_bg)
    private val photoView by findDialogView<ImageView>(R.id.img_photo)
    private val allBgView by findDialogView<View>(R.id.all_item_bg)
    private val nameView by findDialogView<TextView>(R.id.txt_name)
    private val professionView by findDialogView<TextView>(R.id.txt_profession)
    private val introductionView by findDialogView<TextView>(R.id.txt_introduction)

    /**
     * Held only in memory, so a dialog that the system recreates gets null here and fills no text
     * or photo.
     */
    private var profile: CardItem? = null

    fun setProfile(profile: CardItem?) {
        this.profile = profile
    }

    /**
     * Compared with "2015" when the views are filled, and any other value, including null, selects
     * the second style.
     */
    private var styleKey: String? = null
    fun setStyleKey(styleKey: String?) {
        this.styleKey = styleKey
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so that the untitled full-screen theme applies to the dialog before it
        // is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScreenTheme_Dialog_Fullscreen)

        // parentFragment can be null, in which case the type check fails and no callback runs.
        parentFragment.let {
            if (it is ResultCallback) it.onSuccess(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_demeanor_detail_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().apply {
            findViewById<ImageView>(R.id.corner_exit).setOnClickListener {
                // Allowing state loss lets the dismiss go ahead even after the host has saved its
                // state.
                dismissAllowingStateLoss()
            }

            // Touch-to-dismiss is attached to the view with the window id inside this dialog's
            // layout.
            WindowUtils.bindTouchDismiss(this@DemeanorDetailDialog, findViewById(R.id.window))
        }

        profile?.also {
            // The "2015" style keeps the layout's default positions and swaps only the two
            // background drawables.
            if (styleKey == "2015") {
                photoBgView.setBackgroundResource(R.drawable.student_detail_brand)
                allBgView.setBackgroundResource(R.drawable.student_detail_bg)
            } else {
                (photoBgView.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = resources.getDimensionPixelOffset(R.dimen.cxs_dp_3)
                    height = resources.getDimensionPixelOffset(R.dimen.cxs_dp_770)
                }

                photoBgView.setImageResource(R.drawable.teacher_detail_brand)
                (nameView.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = resources.getDimensionPixelOffset(R.dimen.cxs_dp_10)
                }

                allBgView.setBackgroundResource(R.drawable.teacher_detail_bg)
                (introductionView.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = resources.getDimensionPixelOffset(R.dimen.cxs_dp_20)
                    // The introduction is anchored below the profession line, which may be hidden
                    // further down.
                    addRule(RelativeLayout.BELOW, R.id.txt_profession)
                }
            }

            nameView.text = it.name ?: ""
            it.tabTitle.let { tabTitle ->
                if (tabTitle.isNullOrBlank()) {
                    professionView.visibility = View.GONE
                } else {
                    professionView.visibility = View.VISIBLE
                    professionView.text = tabTitle
                }
            }
            introductionView.text = it.content ?: ""
            // A missing link is passed on as an empty string.
            loadPhoto(photoView, it.link ?: "")
        }

    }

    private fun loadPhoto(imageView: ImageView, photoUrl: String) {
        val fullPhotoUrl = ImageLoader.resolveImageUrl(photoUrl, false)
        // The request is tied to this dialog's lifecycle, shows the placeholder while loading and
        // the error drawable on failure, and rounds corners by a radius taken from a dimension
        // resource in pixels.
        GlideHelper.with(this)
                .load(fullPhotoUrl)
                .placeholder(R.drawable.def_img_round_placeholder)
                .error(R.drawable.def_img_round_error)
                .transform(RoundedCornersTransformation(resources.getDimension(R.dimen.cxs_dp_20)))
                .into(imageView)
    }

    override fun onDestroy() {
        super.onDestroy()

        parentFragment.let {
            // Runs on every destroy, however the dialog was closed, so the parent sees one
            // onFailure for each onSuccess it received from onCreate.
            if (it is ResultCallback) it.onFailure(this)
        }
    }

}
