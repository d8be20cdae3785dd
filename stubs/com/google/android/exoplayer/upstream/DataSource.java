// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: a source of
// bytes (upstream package).
package com.google.android.exoplayer.upstream;

public interface DataSource {
}
