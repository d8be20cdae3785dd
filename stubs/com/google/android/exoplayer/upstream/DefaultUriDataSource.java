// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: reads the
// bytes a Uri names (upstream package).
package com.google.android.exoplayer.upstream;

import android.content.Context;

public class DefaultUriDataSource implements DataSource {

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
    }
}
