/*
 * Fills a group activity tile from a VideoMessage in one of three shapes, chosen by its type
 * string: an image with an optional caption, a text block, or a video thumbnail with its play
 * time. Each variant is inflated into the fragment's existing root view. For the image variant, a
 * Handler drives a retry loop in which message 1 leads to onPageShown, which reloads the image and
 * schedules the next message. The loop runs until Glide reports success and onResourceReady clears
 * imageUrl. The page callbacks and onDestroyView start and stop that loop through the shared
 * handler, imageView and imageUrl.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorrevia.cxiao.model.entity.MediaRemark
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.AdjustTextLayout
import com.lorrevia.cxiao.util.ImageLoader
import com.lorrevia.cxiao.util.glide.GlideHelper

class GroupActivityTileFragment : AppTileFragment(), Handler.Callback,
        RequestListener<Drawable>, PageCallback {

    companion object

    private var handler: Handler? = null
    private var imageView: ImageView? = null
    private var imageUrl: String? = null

    override fun createContentView(inflater: LayoutInflater, group: ViewGroup?,
                                   savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_group_activity_tile,
                group, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing extra shows the empty tile, while a non-null extra of another type makes the
        // cast throw.
        val data = (tileInfo?.extra as VideoMessage?) ?: let {
            showEmptyTile()
            return
        }

        val layoutType = data.type
        val inflater = LayoutInflater.from(requireContext())
        // Any other type string returns before the tag view is raised, leaving only the base
        // content view.
        when (layoutType) {
            "1-1" -> {
                inflateImageTile(data, inflater)
            }

            "1-2" -> {
                inflateTextTile(data, inflater)
            }

            "1-4" -> {
                inflateVideoTile(data, inflater)
            }

            else -> return
        }

        // The variant layout is appended to the root last, so the tag view is raised to stay drawn
        // above it.
        tagView?.bringToFront()
    }

    private fun inflateImageTile(data: VideoMessage, inflater: LayoutInflater) {
        // Only the image variant creates the handler and sets imageView and imageUrl, so the retry
        // loop and page callbacks do nothing for the other variants.
        handler = Handler(this)

        val contentView = inflateLayout(R.layout.fragment_cxs_group_activity_tile_image, inflater)

        val textView: TextView = contentView.findViewById(R.id.content)
        val imageView: ImageView = contentView.findViewById(R.id.image)
        this.imageView = imageView

        val content = data.content
        if (!content.isNullOrEmpty()) {
            textView.text = content
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }

        // Kept so later retries can reload the same file; it becomes null once a load succeeds.
        imageUrl = data.media?.fileId

        loadImage(imageView, imageUrl)

        // Scheduled before the first load finishes; if that load succeeds, the message later finds
        // imageUrl null and the loop ends.
        scheduleNextSwitch()
    }

    // Reloads the image after 40 seconds until a load has succeeded
    private fun scheduleNextSwitch() {
        handler?.run {
            // Removing before sending keeps at most one message 1 queued.
            removeMessages(1)
            sendEmptyMessageDelayed(1, 40 * 1000L)
        }
    }

    private fun loadImage(imageView: ImageView, imageUrl: String?) {
        // Skipped when the fragment is not attached to an activity.
        val activity = activity ?: return
        GlideHelper.with(activity)
                .load(ImageLoader.resolveImageUrl(imageUrl, false))
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .dontAnimate()
                .listener(this)
                .into(imageView)
    }

    private fun inflateTextTile(data: VideoMessage, inflater: LayoutInflater) {
        val contentView = inflateLayout(R.layout.fragment_cxs_group_activity_tile_text, inflater)
        val adjustTextLayout = contentView.findViewById<AdjustTextLayout>(R.id.adjust_layout)
        adjustTextLayout.textSize = 30 * 3 + 33
        val textView = contentView.findViewById<TextView>(R.id.text)

        val content = data.content
        // Null or empty content leaves the layout's own text.
        if (!content.isNullOrEmpty()) {
            textView.text = content
        }
    }

    private fun inflateVideoTile(data: VideoMessage, inflater: LayoutInflater) {
        val contentView = inflateLayout(R.layout.fragment_cxs_group_activity_tile_video, inflater)

        val imageView = contentView.findViewById<ImageView>(R.id.image)
        val durationView = contentView.findViewById<TextView>(R.id.duration)

        // Without a video file, the thumbnail and duration stay as inflated.
        val videoFile = data.videoFile ?: return
        // The thumbnail URL is the video path with ".thumb" appended, so "a/b.mp4" becomes
        // "a/b.mp4.thumb".
        loadImage(imageView, videoFile.path + ".thumb")
        val remark = data.media?.remark
        if (!remark.isNullOrBlank()) {
            // A remark that does not parse yields null and leaves the duration as inflated; a null
            // playTime shows an empty string.
            val mediaRemark = MediaRemark.parse(remark)
            if (mediaRemark != null) {
                durationView.text = mediaRemark.playTime ?: ""
            }
        }
    }

    private fun inflateLayout(@LayoutRes layoutRes: Int, inflater: LayoutInflater): View {
        // getView() is non-null here because this runs from onActivityCreated, after the content
        // view exists. The layout is attached to the root and the root is returned, so the
        // caller's findViewById searches the whole tile.
        val view = getView() as ViewGroup
        inflater.inflate(layoutRes, view, true)
        return view
    }

    /**
     * Reloads only when an image view exists and its URL has not yet loaded, and each reload
     * schedules the next message 1, which calls back here.
     */
    override fun onPageShown() {
        imageView?.also {
            imageUrl?.takeIf { it.isNotBlank() }?.also { url ->
                loadImage(it, url)
                scheduleNextSwitch()
            }
        }
    }

    override fun onPageHidden() {
        // The retry stays scheduled while the page is hidden, as long as the image has not loaded.
        imageUrl?.takeIf { it.isNotBlank() }?.also {
            scheduleNextSwitch()
        }
    }

    override fun onPageReset() {
        // Cancels the pending retry; the loop starts again on the next onPageShown.
        handler?.removeMessages(1)
    }

    override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean): Boolean {
        // Returning false lets Glide set the error drawable on the target.
        return false
    }

    override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean): Boolean {
        // Clearing the URL stops the retry loop, because onPageShown and onPageHidden act only on
        // a non-blank URL; returning false lets Glide set the drawable.
        imageUrl = null
        return false
    }

    override fun handleMessage(msg: Message): Boolean {
        // A message that arrives after the fragment is detached is ignored.
        if (!isAdded) {
            return false
        }

        if (msg.what == 1) {
            onPageShown()
            return true
        }

        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops every pending message so no retry runs against the destroyed view, and releases
        // the drawable held by the image view.
        handler?.removeCallbacksAndMessages(null)
        imageView?.setImageDrawable(null)
    }

    fun isTileClickable(): Boolean {
        return false
    }
}
