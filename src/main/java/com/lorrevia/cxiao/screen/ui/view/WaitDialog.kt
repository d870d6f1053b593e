/*
 * Non-interactive fullscreen wait dialog that shows a GIF animation and a message. A message set
 * before onCreate is stored, then copied into the text view once the layout is inflated. The GIF
 * drawable is created in onStart and stopped and recycled in onStop, so it only exists while the
 * dialog is started.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.ui.view.ProgressDialogView
import com.lorrevia.cxiao.util.ViewUtil
import pl.droidsonroids.gif.GifDrawable

class WaitDialog(context: Context) : UserActivityDialog(context, R.style.cxs_wait_dialog_2), ProgressDialogView {

    private var gifView: ImageView? = null
    private var messageView: TextView? = null
    private var message: CharSequence? = null
    private var gifDrawable: GifDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LayoutInflater.from(context).inflate(R.layout.cxs_wait_dialog_2, null)
        gifView = root.findViewById(R.id.gif_image)
        messageView = root.findViewById(R.id.text)
        // A null message shows as empty text.
        messageView?.text = message ?: ""
        setContentView(root)
        setFullscreen(true)
    }

    override fun setMessage(message: CharSequence?) {
        this.message = message
        messageView?.text = message ?: ""
    }

    override fun setMessage2(resId: Int) {
        setMessage(context.getString(resId))
    }

    override fun dismissProgress() {
        ViewUtil.setNonCancelable(this)
    }

    override fun onStart() {
        super.onStart()
        val resources = context.resources
        // A new drawable is made on each start, because onStop recycled the previous one.
        gifDrawable = GifDrawable(resources, R.drawable.cxs_wait_gif)
        gifView?.setImageDrawable(gifDrawable)
    }

    override fun onStop() {
        super.onStop()
        gifDrawable?.let {
            it.stop()
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        gifDrawable = null
    }

    override fun isInteractive(): Boolean {
        // Input on this dialog is not reported as user activity.
        return false
    }
}
