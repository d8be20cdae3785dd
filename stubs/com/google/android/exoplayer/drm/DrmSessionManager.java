// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: DRM sessions
// (drm package).
package com.google.android.exoplayer.drm;

public interface DrmSessionManager {
}
