// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: hears of data
// transfers (upstream package).
package com.google.android.exoplayer.upstream;

public interface TransferListener {
}
