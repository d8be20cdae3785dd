// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: the base of
// the renderers that decode with MediaCodec, with the hooks subclasses override. Nothing feeds them
// buffers on this JVM.
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.drm.DrmSessionManager;

import java.nio.ByteBuffer;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
    }

    protected MediaCodecTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                      DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
                                      Handler eventHandler, EventListener eventListener) {
    }

    protected void onQueuedInputBuffer(long presentationTimeUs, ByteBuffer buffer, int bufferSize,
                                       boolean sampleEncrypted) {
    }

    protected void onProcessedOutputBuffer(long presentationTimeUs) {
    }

    /**
     * Returns whether the output buffer was used up and released.
     */
    protected abstract boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs, MediaCodec codec,
                                                   ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo,
                                                   int bufferIndex, boolean shouldSkip) throws ExoPlaybackException;
}
