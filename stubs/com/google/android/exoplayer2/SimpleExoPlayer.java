// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): a player that reports preparing, playing and the end of its file; it draws no picture and plays no sound.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    /** Play time when the file does not tell its duration. */
    static final long DEFAULT_DURATION_MS = 5000;

    private final Context context;
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    /**
     * Starts true here, while the library's player starts with playWhenReady false, so a prepared
     * stub plays unless told otherwise.
     */
    private boolean playWhenReady = true;
    private int playbackState = STATE_IDLE;
    private float volume = 1f;
    private long durationMs;
    private long positionMs;
    private long playStartedAt;
    private boolean released;
    /**
     * Playback ends when a timer for the remaining duration fires, not when decoding reaches the
     * end of the media as in the library.
     */
    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    /**
     * Only stores the value, since nothing is played aloud; the library applies it to the audio
     * output.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (playbackState == STATE_READY) {
            if (playWhenReady) {
                startClock();
            } else {
                positionMs += SystemClock.elapsedRealtime() - playStartedAt;
                handler.removeCallbacks(endTask);
            }
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public void prepare(MediaSource mediaSource) {
        // Any source other than ExtractorMediaSource throws ClassCastException here, while the
        // library accepts every MediaSource.
        final Uri uri = ((ExtractorMediaSource) mediaSource).getUri();
        handler.removeCallbacksAndMessages(null);
        positionMs = 0;
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                load(uri);
            }
        });
    }

    private void load(Uri uri) {
        if (released) {
            return;
        }
        String path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : null;
        if (path != null && !new File(path).canRead()) {
            ExoPlaybackException error = ExoPlaybackException.createForSource(new FileNotFoundException(path));
            setState(STATE_IDLE);
            for (EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
            return;
        }
        String mimeType = null;
        int rotation = 0;
        durationMs = DEFAULT_DURATION_MS;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path != null) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(context, uri);
            }
            mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            String rotationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (rotationText != null) {
                rotation = Integer.parseInt(rotationText);
            }
            if (durationText != null) {
                durationMs = Long.parseLong(durationText);
            }
        } catch (RuntimeException e) {
            // an unreadable header keeps the defaults
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        TrackGroupArray trackGroups = mimeType != null
                ? new TrackGroupArray(new TrackGroup(new Format(mimeType, rotation))) : TrackGroupArray.EMPTY;
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(Timeline.EMPTY, null, TIMELINE_CHANGE_REASON_PREPARED);
            listener.onTracksChanged(trackGroups, new TrackSelectionArray());
        }
        setState(STATE_READY);
    }

    private void setState(int state) {
        playbackState = state;
        if (state == STATE_READY && playWhenReady) {
            startClock();
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void startClock() {
        playStartedAt = SystemClock.elapsedRealtime();
        handler.removeCallbacks(endTask);
        handler.postDelayed(endTask, Math.max(0, durationMs - positionMs));
        if (positionMs == 0) {
            for (VideoListener listener : videoListeners) {
                // Fired when the clock starts from position zero, though no frame is drawn; the
                // library fires it only once a frame reaches the output surface.
                listener.onRenderedFirstFrame();
            }
        }
    }

    @Override
    public void stop(boolean reset) {
        handler.removeCallbacksAndMessages(null);
        if (reset) {
            positionMs = 0;
        }
        if (playbackState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoListeners.clear();
    }
}
