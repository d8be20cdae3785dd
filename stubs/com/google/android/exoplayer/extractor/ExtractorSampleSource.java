// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: the samples
// of a media file (extractor package). The plain player extracts nothing.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

public class ExtractorSampleSource implements SampleSource {

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize) {
    }
}
