/*
 * Fills one teacher tile from a CardItem in the tile's extra, restyling the inflated layout
 * according to the tile key before any text is set. Every view property calls requireView() and
 * findViewById on each access, so they only work while the fragment has a view. A missing item, a
 * missing key or an unrecognised key ends in showEmptyTile() and returns early. A
 * TextFitLayoutListener is attached to the introduction text once styling succeeds, and
 * onDestroyView removes it.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.CardListResp.CardItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.TextFitLayoutListener
import com.lorrevia.cxiao.util.ImageLoader
import com.lorrevia.cxiao.util.glide.GlideHelper
import com.lorrevia.cxiao.util.glide.RoundedCornersTransformation

class TeacherTileFragment : AppTileFragment() {

    private val photoBgView: ImageView
        get() = requireView().findViewById(R.id.img_photo_bg)

    private val photoView: ImageView
        get() = requireView().findViewById(R.id.img_photo)

    private val teacherNameBgView: ImageView
        get() = requireView().findViewById(R.id.img_teacher_name_bg)

    private val teacherNameView: TextView
        get() = requireView().findViewById(R.id.txt_cxs_teacher_name)

    private val professionView: TextView
        get() = requireView().findViewById(R.id.txt_cxs_profession)

    private val introductionView: TextView
        get() = requireView().findViewById(R.id.txt_cxs_introduction)

    private val windowView: RelativeLayout
        get() = requireView().findViewById(R.id.tile_window)

    private val layoutChangeListener = TextFitLayoutListener()

    override fun isReady() = false

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cxs_teacher_demeanor_tile, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A null tileInfo or a null extra gives the empty tile. A non-null extra of any other type
        // makes this cast throw instead.
        val item = tileInfo?.extra as CardItem? ?: run {
            showEmptyTile()
            return
        }

        // The tile key picks the layout variant; unknown keys show the empty tile
        when (tileInfo?.key ?: run { showEmptyTile(); return }) {
            "2015" -> {
                // This variant keeps the layout's own sizes, positions and text colours and only
                // swaps these three drawables.
                photoBgView.setImageResource(R.drawable.student_pho_p1)
                teacherNameBgView.setBackgroundResource(R.drawable.student_brand_p1)
                windowView.setBackgroundResource(R.drawable.students_bg_p1)
            }
            "2014", "2018" -> {
                (photoBgView.layoutParams as RelativeLayout.LayoutParams).apply {
                    // The existing params object is changed in place and setLayoutParams is not
                    // called.
                    width = resources.getDimensionPixelOffset(R.dimen.cxs_dp_432)
                    height = resources.getDimensionPixelOffset(R.dimen.cxs_dp_339)
                    topMargin = resources.getDimensionPixelOffset(R.dimen.cxs_dp_11)
                }
                photoBgView.setImageResource(R.drawable.teacher_p1_brand)

                (photoView.layoutParams as RelativeLayout.LayoutParams).apply {
                    // The photo is centred horizontally instead of being aligned to the left edge
                    // of its anchor.
                    removeRule(RelativeLayout.ALIGN_LEFT)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }

                (teacherNameView.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = resources.getDimensionPixelOffset(R.dimen.cxs_dp_12)
                    // The name is placed under the photo, with the 12dp margin set above.
                    addRule(RelativeLayout.BELOW, R.id.img_photo)
                }

                windowView.setBackgroundResource(R.drawable.teacher_p1_bg)


                (introductionView.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = resources.getDimensionPixelOffset(R.dimen.cxs_dp_16)
                    addRule(RelativeLayout.BELOW, R.id.txt_cxs_profession)
                }

                // ResourcesCompat.getColor is used with a null theme, so the colour is read from
                // resources alone. All three text views get the same colour.
                val txtColor = ResourcesCompat.getColor(resources, R.color.cxs_teacher_demeanor_txt_color, null)
                teacherNameView.setTextColor(txtColor)
                professionView.setTextColor(txtColor)
                introductionView.setTextColor(txtColor)
            }
            else -> {
                showEmptyTile()
                return
            }
        }

        // Only paths that reach this line attach the listener; empty-tile paths return first.
        // Removing a listener that was never added does nothing, so onDestroyView can always call
        // remove.
        introductionView.addOnLayoutChangeListener(layoutChangeListener)

        teacherNameView.text = item.name
        // A null, empty or whitespace-only tabTitle hides the profession line. Otherwise it is
        // shown explicitly, so a tile always ends in a definite state.
        if (item.tabTitle.isNullOrBlank()) {
            professionView.visibility = View.GONE
        } else {
            professionView.text = item.tabTitle
            professionView.visibility = View.VISIBLE
        }

        // A null content becomes empty text rather than the literal "null".
        introductionView.text = item.content ?: ""

        // With no link, no image request is made and photoView keeps whatever the layout gives it.
        if (item.link != null) loadPhoto(photoView, item.link!!)
    }

    private fun loadPhoto(view: ImageView, url: String) {
        // The placeholder shows while the image loads and the error drawable shows if it fails.
        // The corner radius is the cxs_dp_20 dimension, converted to pixels by getDimension.
        GlideHelper.with(this).load(ImageLoader.resolveImageUrl(url, false))
            .placeholder(R.drawable.def_img_round_placeholder)
            .error(R.drawable.def_img_round_error)
            .transform(RoundedCornersTransformation(resources.getDimension(R.dimen.cxs_dp_20)))
            .into(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The view still exists at this point, so requireView() inside introductionView succeeds.
        introductionView.removeOnLayoutChangeListener(layoutChangeListener)
    }
}
