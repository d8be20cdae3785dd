// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: buffer memory
// (upstream package).
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
