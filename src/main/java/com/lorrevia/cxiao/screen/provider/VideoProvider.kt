package com.lorrevia.cxiao.screen.provider

import com.lorrevia.cxiao.model.database.ModelBase

/**
 * Open, with no members of its own, so it can be subclassed.
 */
open class VideoProvider : ModelBase()
