/*
 * Lets callers switch off touch handling and keeps the rotation and track flags for the current
 * media. The inner PlayerListener implements VideoListener and Player.EventListener. Every
 * callback except onTracksChanged only forwards to the interface default. onTracksChanged stores
 * the rotation of the first video track it finds. reset clears the rotation and both track flags
 * back to their initial values. This class does not register the listener with any player, so the
 * caller must attach it.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoListener

class CXSVideoPlayerView(context: Context?, attrs: AttributeSet?) : PlayerView(
    context, attrs
) {
    /**
     * Written only by onTracksChanged and reset, and not read anywhere in this class.
     */
    private var rotationDegrees = 0

    private var hasVideoTrack = false

    private var hasAudioTrack = false

    /**
     * 是否响应触控事件
     */
    var touchable = true

    companion object {}

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With touchable false, the event is reported as unhandled and PlayerView's own touch
        // handling is skipped.
        return if (!touchable) false else super.onTouchEvent(event)
    }

    fun reset() {
        rotationDegrees = 0
        hasVideoTrack = false
        hasAudioTrack = false
    }

    inner class PlayerListener : VideoListener, Player.EventListener {
        override fun onVideoSizeChanged(
            videoWidth: Int,
            videoHeight: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float
        ) {
            super<VideoListener>.onVideoSizeChanged(
                videoWidth,
                videoHeight,
                unappliedRotationDegrees,
                pixelWidthHeightRatio
            )
        }

        override fun onRenderedFirstFrame() {
            super<VideoListener>.onRenderedFirstFrame()
        }

        override fun onSurfaceSizeChanged(width: Int, height: Int) {
            super<VideoListener>.onSurfaceSizeChanged(width, height)
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            super<Player.EventListener>.onPlaybackParametersChanged(playbackParameters)
        }

        override fun onSeekProcessed() {
            super<Player.EventListener>.onSeekProcessed()
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            super<Player.EventListener>.onTracksChanged(trackGroups, trackSelections)
            // 取第一个视频轨道的旋转角度
            for (groupIndex in 0 until trackGroups.length) {
                val group = trackGroups[groupIndex]
                if (group.length >= 1) {
                    val trackFormat = group.getFormat(0)
                    // Only format 0 of each group is checked, and a null MIME type never counts as
                    // video.
                    if (trackFormat.sampleMimeType != null && trackFormat.sampleMimeType.startsWith("video/")) {
                        // A 0 in rotationDegrees keeps the previous rotationDegrees.
                        if (trackFormat.rotationDegrees != 0) {
                            rotationDegrees = trackFormat.rotationDegrees
                        }
                        break
                    }
                }
            }
        }

        override fun onLoadingChanged(value: Boolean) {
            super<Player.EventListener>.onLoadingChanged(value)
        }

        override fun onShuffleModeEnabledChanged(value: Boolean) {
            super<Player.EventListener>.onShuffleModeEnabledChanged(value)
        }

        override fun onTimelineChanged(
            timeline: Timeline,
            manifest: Any?,
            reason: Int
        ) {
            super<Player.EventListener>.onTimelineChanged(timeline, manifest, reason)
        }

        override fun onRepeatModeChanged(value: Int) {
            super<Player.EventListener>.onRepeatModeChanged(value)
        }

        override fun onPositionDiscontinuity(value: Int) {
            super<Player.EventListener>.onPositionDiscontinuity(value)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super<Player.EventListener>.onPlayerStateChanged(playWhenReady, playbackState)
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            super<Player.EventListener>.onPlayerError(error)
        }
    }
}
