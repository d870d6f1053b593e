/*
 * Declares an open subclass of UserDbProvider that adds no behavior.
 */
package com.lorrevia.cxiao.screen.provider

import com.lorrevia.cxiao.model.database.UserDbProvider

open class VideoProvider : UserDbProvider()
