/*
 * Inherits all of VideoProvider's behaviour, adding nothing of its own.
 */
package com.lorrevia.cxiao.screen.rel.model.content

import android.annotation.SuppressLint
import com.lorrevia.cxiao.screen.provider.VideoProvider

@SuppressLint("Registered")
class CXContentProvider : VideoProvider()
