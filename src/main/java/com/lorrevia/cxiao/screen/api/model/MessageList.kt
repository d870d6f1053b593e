/*
 * Holds a nullable list of video messages.
 */
package com.lorrevia.cxiao.screen.api.model

class MessageList {
    val messages: List<VideoMessage>? = null
}
