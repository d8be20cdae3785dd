package com.melrevo.lucidapp.module.core.render.video;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.SampleSource;

import java.nio.ByteBuffer;

/**
 * A video renderer that ignores the playback clock: each decoded frame goes to the surface as
 * soon as it is out of the decoder, however late or early, and none is dropped. The speed is set
 * by whoever consumes the frames, through setPaused: while paused, the next frame is held in the
 * decoder. Used to process every frame of a video offline.
 */
public class VariableSpeedMediaCodecVideoTrackRenderer extends MediaCodecVideoTrackRendererEx {

    public VariableSpeedMediaCodecVideoTrackRenderer(Context context, SampleSource source,
                                                     MediaCodecSelector mediaCodecSelector, int videoScalingMode, long allowedJoiningTimeMs,
                                                     Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(context, source, mediaCodecSelector, videoScalingMode, allowedJoiningTimeMs,
                eventHandler, eventListener, maxDroppedFrameCountToNotify);
    }

    /**
     * Returns false, keeping the buffer for a later call, while paused. A decode-only buffer
     * (shouldSkip, e.g. before a seek position) is released unshown; any other is rendered now.
     */
    @Override
    protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs, MediaCodec codec, ByteBuffer buffer,
                                          MediaCodec.BufferInfo bufferInfo, int bufferIndex, boolean shouldSkip) {
        if (mPaused) {
            return false;
        }
        if (shouldSkip) {
            codec.releaseOutputBuffer(bufferIndex, false);
            return true;
        }
        renderOutputBuffer(codec, bufferIndex);
        return true;
    }
}
