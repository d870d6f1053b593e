// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): chooses how a media file is read.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
