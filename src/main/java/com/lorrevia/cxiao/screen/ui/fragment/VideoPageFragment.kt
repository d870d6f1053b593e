/*
 * Plays a page's video file with ExoPlayer and reports when it ends or fails. onActivityCreated
 * stores the file path, loads the sound settings and registers a local broadcast receiver. The
 * page callbacks set visible and either start a ready player or build a new one through playVideo.
 * onPlayerStateChanged records each state and starts playback on STATE_READY while visible. check
 * reports done or failed, and onDestroyView unregisters the receiver and releases the player.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.lorrevia.cxiao.App
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.Condition
import com.lorrevia.cxiao.screen.ui.ScreenActive
import com.lorrevia.cxiao.screen.ui.view.CXSVideoPlayerView
import com.lorrevia.cxiao.util.AppLogger
import java.util.concurrent.atomic.AtomicInteger

class VideoPageFragment : BasePageContentFragment(), Player.EventListener, Condition,
    PageCallback {
    /**
     * The parent fragment implements this to hear about the end or failure of playback. No call is
     * made while the activity is an active ScreenActive.
     */
    interface VideoPageCallback {
        fun onVideoFinished()
        fun onVideoError()
    }

    companion object {

    }

    /**
     * Looked up on first use only and then kept, unlike the per-read lookups in TextPageFragment.
     */
    private val videoPlayerView: CXSVideoPlayerView by lazy {
        requireView().findViewById<CXSVideoPlayerView>(R.id.video_player)
    }

    private val soundStatusView: ImageView by lazy {
        requireView().findViewById<ImageView>(R.id.sound_status)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_group_activity_page_content_video, container, false)
    }

    /**
     * Holds the last state the player reported. onPageHidden uses it to choose between starting
     * the prepared player and preparing a new one.
     */
    private val playbackState = AtomicInteger(Player.STATE_IDLE)
    /**
     * Bound to the looper of the thread that constructs the fragment. It runs the debounced
     * soundSyncTask.
     */
    private val handler = Handler()

    private var player: SimpleExoPlayer? = null
    private var visible = false

    private var soundEnabled = false
    private var volume = 0f
    private var soundReceiver : BroadcastReceiver? = null

    /**
     * The on/off state that is applied and shown. It is seeded from soundEnabled on the first
     * start after soundInitialized is cleared, and after that only toggleSound changes it.
     */
    private var soundOn = false
    private var soundInitialized = false

    private var videoUrl: String? = null
    private var playerListener: CXSVideoPlayerView.PlayerListener? = null

    /**
     * Set on STATE_ENDED and cleared by stopPlayback. isPlayDone and check read it.
     */
    private var playbackDone = false

    private var playbackFailed = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        videoPlayerView.touchable = false
        videoPlayerView.setControllerShowTimeoutMs(0)
        soundStatusView.setOnClickListener { toggleSound() }

        // The !! throws if the layout has no close view.
        getCachedView(R.id.close)!!.setOnClickListener { onCornerExit() }

        val page = this.page
        val msg = page?.extra as VideoMessage?
        val file = msg?.videoFile
        // Without a file, no url is kept and no receiver is registered, so onPageHidden later
        // returns without playing.
        if (file == null) {
            return
        }
        videoUrl = file.path
        // Loads the settings at once on this thread rather than through handler.
        soundSyncTask.run()
        soundReceiver = SoundChangeReceiver()
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(soundReceiver!!, IntentFilter("com.lorrevia.cxiao.screen.rel.action.VIDEO_SOUND_PROP_CHANGED"))
    }

    private fun playVideo(url: String) {
        AppLogger.logger().debug("CXSGroupActPageVideo", "playVideo url: ${url}")
        // Releases any earlier player and clears the done and failed flags before building a new
        // one.
        stopPlayback()
        videoPlayerView.reset()

        player = ExoPlayerFactory.newSimpleInstance(requireContext())
        // One listener is reused across players and is dropped only in onDestroyView.
        if (playerListener == null) {
            playerListener = videoPlayerView.PlayerListener()
        }

        player?.addListener(playerListener!!)
        player?.addListener(this)

        // The player is prepared paused. Only startPlayback starts it.
        player?.playWhenReady = false

        videoPlayerView.player = player
        player?.addVideoListener(playerListener!!)

        val dataSourceFactory = DefaultDataSourceFactory(context, App.getUserAgent())
        val extractorsFactory = DefaultExtractorsFactory()
        val videoSource = ExtractorMediaSource.Factory(
            dataSourceFactory
        ).setExtractorsFactory(extractorsFactory).createMediaSource(Uri.parse(url))
        player?.prepare(videoSource)
    }

    override fun onPageShown() {
        visible = false
    }

    override fun onPageHidden() {
        visible = true
        // Sets visible so that a later STATE_READY starts playback. If the player is already ready
        // it starts now; otherwise a new player is prepared, unless videoUrl is null.
        if (playbackState.get() == Player.STATE_READY) {
            startPlayback()
        } else {
            playVideo(videoUrl ?: return)
        }
    }

    override fun onPageReset() {
        visible = false
        // The next start then reseeds soundOn from the settings. The player is released only if it
        // was ready.
        soundInitialized = false
        if (playbackState.get() == Player.STATE_READY) {
            stopPlayback()
        }
        playbackState.set(Player.STATE_IDLE)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)

        AppLogger.logger().debug("CXSGroupActPageVideo", "onPlayerStateChanged($playWhenReady, $playbackState), url: ${videoUrl}")
        // The parameter shadows the field, hence this.
        this.playbackState.set(playbackState)
        when (playbackState) {
            Player.STATE_READY -> {
                if (visible) {
                    startPlayback()
                }
            }

            Player.STATE_ENDED -> {
                onPlayDone()
            }
        }
    }

    private fun startPlayback() {
        // Seeding once per reset or settings reload lets a user toggle survive later starts.
        if (!soundInitialized) {
            soundInitialized = true
            soundOn = soundEnabled
        }

        applySoundState()
        player?.playWhenReady = true
    }

    private fun applySoundState() {
        // Volume is 0 while sound is off, and the icon follows the same flag.
        player?.volume = if (soundOn) volume else 0f
        soundStatusView.setImageResource(if (soundOn) R.drawable.ic_cxs_video_player_sound_on else R.drawable.ic_cxs_video_player_sound_off)
    }

    private fun toggleSound() {
        soundOn = !soundOn
        // Marks the sound as seeded, so the next start keeps this choice instead of the settings.
        soundInitialized = true
        applySoundState()
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        AppLogger.logger().error("CXSGroupActPageVideo", "onPlayerError($error), url: ${videoUrl}")
        playbackFailed = true
        val activity = requireActivity()
        // The parent is skipped here, but playbackFailed is already set, so check still returns
        // true.
        if (activity is ScreenActive && activity.isActive) {
            return
        }

        val parent = parentFragment
        if (parent is VideoPageCallback) {
            parent.onVideoError()
        }
    }

    private fun onPlayDone() {
        AppLogger.logger().debug("CXSGroupActPageVideo", "onPlayDone, url: ${videoUrl}")
        // Set before the activity check, so isPlayDone and check see it even when the parent is
        // not told.
        playbackDone = true
        val activity = requireActivity()
        if (activity is ScreenActive && activity.isActive) {
            return
        }

        val parent = parentFragment
        if (parent is VideoPageCallback) {
            parent.onVideoFinished()
        }
    }

    fun isPlayDone(): Boolean = playbackDone

    private fun stopPlayback() {
        playbackDone = false
        playbackFailed = false
        player?.apply {
            // Listeners are removed before release so this fragment gets no further events. The
            // player field keeps the released instance.
            removeListener(this@VideoPageFragment)
            playerListener?.let {
                removeListener(it)
                removeVideoListener(it)
            }

            stop(false)
            release()
        }
    }

    /**
     * True once playback ended or failed since the last stopPlayback.
     */
    override fun check(): Boolean {
        return playbackDone || playbackFailed
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onActivityCreated.
        soundReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        soundReceiver = null
        stopPlayback()
        playerListener = null
        notifyRefreshListeners()
    }

    // Reloads the sound settings; the sound state is applied again on the next start
    private val soundSyncTask = Runnable {
        val ss = CXSConfig.instance.logDeviceInfo().getScreenSettings()
        soundEnabled = ss.videoSoundOn
        // The percentage setting is divided by 100; for example, 50 gives 0.5f. That value is used
        // as player volume only while soundOn is true.
        volume = ss.videoMaxVolume / 100f
        soundInitialized = false
    }

    // Debounces sound setting changes before reloading them
    private inner class SoundChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each broadcast cancels the pending reload and reschedules it, so a burst of changes
            // reloads once, 500 ms after the last one.
            handler.removeCallbacks(soundSyncTask)
            handler.postDelayed(soundSyncTask, 500)
        }
    }


    private var cachedViews: HashMap<Int, View>? = null

    // Looks up a child view of the root view and caches it by id
    fun getCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap<Int, View>()
        }

        var v: View? = cachedViews!![id]
        if (v == null) {
            val rootView = view ?: return null
            v = rootView.findViewById(id)
            if (v == null) {
                return null
            }

            cachedViews!![id] = v
        }
        return v
    }

    /**
     * Only clears the cache. onDestroyView calls it after releasing the player.
     */
    fun notifyRefreshListeners() {
        cachedViews?.clear()
    }
}
