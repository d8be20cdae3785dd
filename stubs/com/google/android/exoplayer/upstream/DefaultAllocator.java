// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: buffer memory
// in segments of a fixed size (upstream package).
package com.google.android.exoplayer.upstream;

public class DefaultAllocator implements Allocator {

    public DefaultAllocator(int segmentSize) {
    }
}
