// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): the default way to read media files.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
