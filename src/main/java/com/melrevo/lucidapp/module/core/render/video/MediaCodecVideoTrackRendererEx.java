/*
 * Extends ExoPlayer's MediaCodec video renderer so that each output buffer released to the surface
 * leads to a direct onDrawnToSurface call on a listener that this class keeps itself. Both render
 * paths, the plain one and the API 21 one with a release time, are wrapped, and the call comes
 * after the superclass has released the buffer. The input-queued and output-processed hooks are
 * reduced to empty bodies, and setPaused only stores a flag.
 */
package com.melrevo.lucidapp.module.core.render.video;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.drm.DrmSessionManager;

import java.nio.ByteBuffer;

public class MediaCodecVideoTrackRendererEx extends MediaCodecVideoTrackRenderer {
    /**
     * Kept apart from the listener given to the superclass. Only the two longest constructors and
     * setEventListener set it, so the shorter constructors give no frame notifications until
     * setEventListener is called.
     */
    protected EventListener   mEventListener;
    protected boolean         mPaused;

    private long              mTimeGapMs;

    public MediaCodecVideoTrackRendererEx(Context context, SampleSource source,
                                          MediaCodecSelector mediaCodecSelector, int videoScalingMode) {
        super(context, source, mediaCodecSelector, videoScalingMode);
    }

    public MediaCodecVideoTrackRendererEx(Context context, SampleSource source,
                                          MediaCodecSelector mediaCodecSelector, int videoScalingMode, long allowedJoiningTimeMs) {
        super(context, source, mediaCodecSelector, videoScalingMode, allowedJoiningTimeMs);
    }

    public MediaCodecVideoTrackRendererEx(Context context, SampleSource source,
                                          MediaCodecSelector mediaCodecSelector, int videoScalingMode, long allowedJoiningTimeMs,
                                          Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(context, source, mediaCodecSelector, videoScalingMode, allowedJoiningTimeMs, eventHandler, eventListener, maxDroppedFrameCountToNotify
        );
        mEventListener = eventListener;
    }

    public MediaCodecVideoTrackRendererEx(Context context, SampleSource source,
                                          MediaCodecSelector mediaCodecSelector, int videoScalingMode, long allowedJoiningTimeMs,
                                          DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
                                          Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(context, source, mediaCodecSelector, videoScalingMode, allowedJoiningTimeMs,
                drmSessionManager, playClearSamplesWithoutKeys, eventHandler, eventListener, maxDroppedFrameCountToNotify
        );
        mEventListener = eventListener;
    }

    /**
     * Changes only the listener that notifyFrameRendered uses; the superclass keeps the one passed
     * to its constructor.
     */
    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * This hook and onProcessedOutputBuffer have empty bodies and do not call super, so both do
     * nothing for this renderer.
     */
    @Override
    protected void onQueuedInputBuffer(long presentationTimeUs, ByteBuffer buffer, int size, boolean sampleEncrypted) {
    }

    @Override
    protected void onProcessedOutputBuffer(long presentationTimeUs) {
    }

    @Override
    protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs, MediaCodec codec, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, int bufferIndex, boolean shouldSkip) {
        return super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec, buffer, bufferInfo, bufferIndex, shouldSkip);
    }

    @Override
    protected void renderOutputBuffer(MediaCodec codec, int bufferIndex) {
        super.renderOutputBuffer(codec, bufferIndex);
        notifyFrameRendered();
    }

    @Override
    protected void renderOutputBufferV21(MediaCodec codec, int bufferIndex, long releaseTimeNs) {
        super.renderOutputBufferV21(codec, bufferIndex, releaseTimeNs);
        notifyFrameRendered();
    }

    /**
     * Calls the listener directly on the thread running the render step, not through the event
     * handler, and passes a null Surface.
     */
    protected void notifyFrameRendered(){
        if (mEventListener != null){
            mEventListener.onDrawnToSurface(null);
        }
    }

    /**
     * Only stores the flag; mPaused is protected, so subclasses can read it.
     */
    public void setPaused(boolean isPaused) {
        mPaused = isPaused;
    }
}
