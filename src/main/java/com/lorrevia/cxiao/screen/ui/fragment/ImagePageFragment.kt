/*
 * Shows one image page from a VideoMessage, with the media fileId as the image and an optional
 * text panel. The imageUrl field also works as a "not loaded yet" flag, because binding sets it
 * and a successful Glide load clears it. While it is set, a Handler message fires every 40 seconds
 * and reloads the image, and the page callbacks restart or cancel that timer. The Handler is
 * created in onActivityCreated, and all of its messages are removed in onDestroyView.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import kotterknife.bindView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.util.ImageLoader
import com.lorrevia.cxiao.util.glide.GlideHelper

class ImagePageFragment : BasePageContentFragment(), Handler.Callback,
        RequestListener<Drawable>, PageCallback {

    private val imageView by bindView<ImageView>(R.id.image)
    private val contentLayout by bindView<View>(R.id.content_layout)
    private val contentView by bindView<TextView>(R.id.content)
    private val close2View by bindView<View>(R.id.close_2)
    
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_group_activity_page_content_image, container, false)
    }

    private var imageUrl: String? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onCornerExit is inherited, so the second close button shares the corner exit behaviour.
        close2View.setOnClickListener { onCornerExit() }

        // Handler(Callback) uses the calling thread's looper, here the main thread, and sends each
        // message to handleMessage.
        handler = Handler(this)

        page?.also { bindPage(it) }
    }

    private fun bindPage(item: BaseItem) {
        // A null extra binds nothing and schedules no timer.
        val videoMessage = item.extra as VideoMessage? ?: return

        // 有文字则显示内容面板
        val hasText = !videoMessage.content.isNullOrBlank()
        // The text panel and the corner exit button are exclusive: with text, the panel shows and
        // the corner exit hides, and without text, the reverse happens.
        contentLayout.visibility = if (hasText) View.VISIBLE else View.GONE
        if (hasText) {
            contentView.text = videoMessage.content
            cornerExitView?.visibility = View.GONE
        } else {
            cornerExitView?.visibility = View.VISIBLE
        }

        // Stays non-null until a load succeeds, which keeps the retry paths active.
        imageUrl = videoMessage.media?.fileId

        loadImage(imageUrl)
        // The timer starts at bind time even if the page is not yet visible.
        scheduleNext()
    }

    private fun scheduleNext() {
        handler?.apply {
            // Removing first keeps at most one pending MESSAGE_NEXT, so each call restarts a
            // single 40000 ms (40 s) countdown.
            removeMessages(MESSAGE_NEXT)
            sendEmptyMessageDelayed(MESSAGE_NEXT, 40000)
        }
    }

    private fun loadImage(imageUrl: String?) {
        // Loads are tied to the parent fragment's lifecycle when there is one; RGB_565 uses 2
        // bytes per pixel instead of 4, and the transparent placeholder and error drawables leave
        // the page blank.
        GlideHelper.with(parentFragment ?: this)
                .load(ImageLoader.resolveImageUrl(imageUrl, false))
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .dontAnimate()
                .listener(this)
                .into(imageView)
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide apply the error drawable, and imageUrl stays set so that
        // later retries still happen.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // A successful load clears the flag, so onPageShown, onPageHidden and the timer stop
        // reloading; returning false lets Glide set the drawable.
        imageUrl = null
        return false
    }

    override fun onPageShown() {
        // 图片未加载成功时重新加载
        imageUrl.also {
            // Example: a failed load leaves the URL set, so this reloads and reschedules, and it
            // repeats every 40 s through handleMessage until a load succeeds and the URL becomes
            // null.
            if (!it.isNullOrBlank()) {
                loadImage(it)
                scheduleNext()
            }
        }
    }

    override fun onPageHidden() {
        // A hidden page only restarts the countdown and does not reload.
        imageUrl.also { if (!it.isNullOrBlank()) scheduleNext() }
    }

    override fun onPageReset() {
        // Cancels any pending retry, which resumes only on a later onPageShown, onPageHidden or
        // bind.
        handler?.removeMessages(MESSAGE_NEXT)
    }

    private var handler: Handler? = null
    override fun handleMessage(msg: Message): Boolean {
        // Messages that arrive after the fragment is detached are ignored and reported as
        // unhandled.
        if (!isAdded) return false

        when (msg.what) {
            MESSAGE_NEXT -> {
                onPageShown()
                return true
            }
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // A null token removes every pending message and callback, so no retry runs against a
        // destroyed view.
        handler?.removeCallbacksAndMessages(null)

        // Clearing the drawable drops the view's reference to the loaded image.
        imageView.setImageDrawable(null)
    }

    companion object {
        private const val MESSAGE_NEXT = 1

    }
}
