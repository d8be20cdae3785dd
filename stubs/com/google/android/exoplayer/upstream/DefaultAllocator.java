// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: buffer
// memory (upstream package). The plain player allocates nothing.
package com.google.android.exoplayer.upstream;

public class DefaultAllocator implements Allocator {

    public DefaultAllocator(int segmentSize) {
    }
}
