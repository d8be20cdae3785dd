// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: picks the
// decoder for a track.
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
