// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): the media structure reported to listeners.
package com.google.android.exoplayer2;

public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
    };
}
