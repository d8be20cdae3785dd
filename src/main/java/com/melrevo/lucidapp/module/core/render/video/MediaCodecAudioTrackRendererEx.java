/*
 * Extends ExoPlayer's MediaCodec audio renderer to copy each decoded output buffer into a byte
 * store that another thread can drain, while the audio itself plays on through the superclass. Two
 * BufferData objects form a double buffer: the decoding side appends to _write, and once the
 * reader has consumed _read the two swap under mLock. consumeData and getAvailableAudioDataLength
 * are the reader side. A reader calls the length first and consumes after, since consuming resets
 * the length.
 */
package com.melrevo.lucidapp.module.core.render.video;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.drm.DrmSessionManager;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class MediaCodecAudioTrackRendererEx extends MediaCodecAudioTrackRenderer {

    private static final String TAG = MediaCodecAudioTrackRendererEx.class.getSimpleName();

    /**
     * _bufferLength counts the valid bytes, and _buffer may be longer because it only grows. On
     * _read, _hasBeenConsumed tells the decoding side that it may swap.
     */
    private class BufferData {
        byte[] _buffer = new byte[0];
        int _bufferLength = 0;
        boolean _hasBeenConsumed;
        BufferData(boolean hasBeenConsumed){_hasBeenConsumed = hasBeenConsumed;}
    };

    /**
     * _read starts out consumed, so the first decoded buffer is swapped in at once.
     */
    BufferData _read = new BufferData(true);
    BufferData _write = new BufferData(false);

    private Object mLock = new Object();
    private int mBufferDataLength;
    /**
     * The output buffer the superclass has not used up yet. It comes back for another write, and
     * its bytes are already copied.
     */
    private int mPendingBufferIndex = -1;

    public MediaCodecAudioTrackRendererEx(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        super(source, mediaCodecSelector);
    }

    public MediaCodecAudioTrackRendererEx(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                          Handler eventHandler, EventListener eventListener) {
        super(source, mediaCodecSelector, eventHandler, eventListener);
    }

    public MediaCodecAudioTrackRendererEx(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                          DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys) {
        super(source, mediaCodecSelector, drmSessionManager, playClearSamplesWithoutKeys);
    }

    public MediaCodecAudioTrackRendererEx(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                          DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener) {
        super(source, mediaCodecSelector, drmSessionManager, playClearSamplesWithoutKeys, eventHandler, eventListener);
    }

    // Copies decoded audio into the write buffer and swaps it in once the reader has consumed its data.
    @Override
    protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs, MediaCodec codec, ByteBuffer buffer,
                                          MediaCodec.BufferInfo bufferInfo, int bufferIndex, boolean shouldSkip) throws ExoPlaybackException {

        try{
            // The superclass reads this same buffer afterwards, so the position saved here is
            // restored after the copy.
            final int startPosition = buffer.position();
            // For example, a size of 4096 appends 4096 bytes, whatever the offset. A buffer that
            // comes back unfinished appends nothing.
            final int dataLength = bufferIndex != mPendingBufferIndex ? bufferInfo.size : 0;
            final int requiredLength = dataLength + _write._bufferLength;
            // The array grows to the exact size needed and never shrinks: 8192 valid bytes plus
            // 4096 new ones grow a shorter array to 12288.
            if(_write._buffer.length < requiredLength){
                _write._buffer = Arrays.copyOf(_write._buffer, requiredLength);
            }
            buffer.get(_write._buffer, _write._bufferLength, dataLength);
            _write._bufferLength += dataLength;
            _write._hasBeenConsumed = false;

            // _write is used only on this path, so it is filled without the lock, and only the
            // swap that changes _read is locked. While the reader waits, data piles up: two
            // 4096-byte buffers make 8192 bytes, and the first call after consumeData adds its own
            // 4096 and swaps all 12288 into _read.
            synchronized(mLock){
                if(_read._hasBeenConsumed){
                    BufferData temp = _read;
                    _read = _write;
                    _read._hasBeenConsumed = false;
                    // The old _read, emptied by consumeData, becomes the write buffer, so the
                    // array the reader got is written over from index 0.
                    _write = temp;
                }
            }

            buffer.position(startPosition);
        }
        catch (Exception ex){
        }

        // Playback goes through the superclass even if the copy threw. A false result means this
        // buffer is offered again, so its index is kept.
        boolean processed = super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec, buffer, bufferInfo, bufferIndex, shouldSkip);
        mPendingBufferIndex = processed ? -1 : bufferIndex;
        return processed;
    }

    void SwapBuffers(){
    }

    /**
     * Valid bytes are the length read before this call, and a later swap reuses this array for
     * writing.
     */
    public byte[] consumeData() {
        byte[] result;
        synchronized (mLock){
            _read._bufferLength = 0;
            _read._hasBeenConsumed = true;
            result = _read._buffer;
        }
        return result;
    }

    public int getAvailableAudioDataLength(){
        synchronized (mLock){
            return _read._bufferLength;
        }
    }
}
