/*
 * Extends Message2 with media and a transient local video file that is kept out of serialization.
 */
package com.lorrevia.cxiao.screen.api.model

import com.lorrevia.cxiao.model.entity.Message2
import com.lorrevia.cxiao.model.entity.MessageMedia
import java.io.File

class VideoMessage : Message2() {
    val media: MessageMedia? = null

    @Transient
    var videoFile: File? = null
}
