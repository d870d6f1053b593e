// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): the format of a media track.
package com.google.android.exoplayer2;

public final class Format {
    public final String sampleMimeType;
    public final int rotationDegrees;

    public Format(String sampleMimeType, int rotationDegrees) {
        this.sampleMimeType = sampleMimeType;
        this.rotationDegrees = rotationDegrees;
    }
}
