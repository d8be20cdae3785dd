// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: a playback
// failure.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
}
