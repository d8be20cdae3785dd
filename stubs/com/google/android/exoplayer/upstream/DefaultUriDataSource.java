// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: the
// DataSource for a Uri (upstream package). The plain player reads nothing.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public class DefaultUriDataSource implements DataSource {

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
    }
}
