package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * An open AppCompatImageView with no added behavior, ready for subclassing.
 */
open class PageImageView(context: Context?, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
