// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: the format of
// one track.
package com.google.android.exoplayer;

public class MediaFormat {

    public int sampleRate;
    public int channelCount;
}
