// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: a source of
// media samples for the track renderers.
package com.google.android.exoplayer;

public interface SampleSource {
}
