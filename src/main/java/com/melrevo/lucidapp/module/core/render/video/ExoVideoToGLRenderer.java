/*
 * Plays a video through ExoPlayer, decodes its frames onto a Surface that the TextureGLRenderer
 * supplies, and draws that texture through the GPUImage filter so frames can be read back as
 * bitmaps. The player is created and driven on the main looper. The Surface comes from prepare()
 * or the GL surface callbacks, either before or after startPlayingVideo. Each rendered frame
 * reaches onDrawnToSurface, which flags a new texture frame and pings the listener; grabFrame then
 * draws and reads the pixels. MediaCodecAudioTrackRendererEx exposes the decoded audio bytes, and
 * destroy() releases the player and the reused bitmap.
 */
package com.melrevo.lucidapp.module.core.render.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.common.utils.Logger;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.render.video.renderer.TextureGLRenderer;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ExoVideoToGLRenderer extends GPUImageRendererCustom {

    private static final String TAG = ExoVideoToGLRenderer.class.getSimpleName();

    /**
     * Segments are 64 KiB, and 256 of them give the sample source a buffer target of 256 * 65536 =
     * 16,777,216 bytes (16 MiB).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    /**
     * Matches the position of mAudioRenderer in prepare(mVideoRenderer, mAudioRenderer), where
     * video is renderer 0 and audio is renderer 1; getAudioMediaFormat looks up tracks by this
     * index.
     */
    private static final int AUDIO_RENDERER_INDEX = 1;

    protected Surface mSurface;
    private ExoPlayer mExoPlayer;

    private boolean mIsVideoInited;
    /**
     * Set by the player's state listener; volatile so other threads polling isEnded() see the
     * change.
     */
    private volatile boolean mIsVideoEnded;
    /**
     * Both stay -1 until onVideoSizeChanged reports a size.
     */
    private int    mVideoWidth = -1;
    private int    mVideoHeight = -1;
    private Handler mHandler;
    /**
     * Lets init() wait for the main-looper runnable that creates mExoPlayer.
     */
    private final Object mLock = new Object();
    private MediaCodecAudioTrackRendererEx mAudioRenderer;

    private TextureGLRenderer mTextureGLRenderer;
    private Listener<Bitmap> mListener;
    /**
     * Output size from the constructor; it sizes the read-back buffer and bitmap, and the Surface
     * set up by prepare().
     */
    private int mHeight;
    private int mWidth;

    private boolean mPaused;

    private MediaCodecVideoTrackRendererEx mVideoRenderer;

    /**
     * Passes only the filter on and does not run init(), so no handler, player, texture renderer
     * or listener is set up.
     */
    public ExoVideoToGLRenderer(GPUImageFilter filter) {
        super(filter);
    }

    /**
     * Width and height fix the read-back size for grabFrame and prepare(); init() then queues the
     * player's creation.
     */
    public ExoVideoToGLRenderer (int width, int height, GPUImageFilter filter, Listener<Bitmap> listener){
        super(filter);
        mTextureGLRenderer = new TextureGLRenderer();
        mListener = listener;
        mWidth = width;
        mHeight = height;
        init();
    }

    protected void init(){
        Logger.d(ExoVideoToGLRenderer.class, "creating ExoPlayer");

        // startPlayingVideo posts to this same queue, so its runnable always runs after the
        // creation runnable below.
        mHandler = new Handler(Looper.getMainLooper());
        Logger.d(ExoVideoToGLRenderer.class, "mHandler created");

        // create and init player
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(ExoVideoToGLRenderer.class, "creating ExoPlayer");
                // Two renderer slots, filled later by prepare() with the video and audio
                // renderers.
                mExoPlayer = ExoPlayer.Factory.newInstance(2);
                Logger.d(ExoVideoToGLRenderer.class, "ExoPlayer inited");
                synchronized (mLock){
                    mLock.notifyAll();
                }
            }
        });

        // wait for init player
        if (Looper.myLooper() != Looper.getMainLooper()){
            synchronized(mLock){
                try {
                    mLock.wait(2000);
                }
                catch (Exception ignored){
                }
            }
        }
    }

    /**
     * GLES20 acts on the context that is current on the calling thread, so this must run where the
     * renderer's GL context is current.
     */
    public Bitmap grabFrame(){
        onDrawFrame(null);
        return convertToBitmap();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mTextureGLRenderer.onDrawFrame();
        super.onDrawFrame(gl);
    }

    private Bitmap bitmap;
    int[] pixelArray;
    IntBuffer pixelBuffer;

    // Reads the current GL framebuffer into a reused bitmap.
    private Bitmap convertToBitmap() {

        // The buffer and bitmap are made once, at the constructor's size, and then reused, so
        // every call returns the same Bitmap and overwrites its pixels. For 640 x 480 the buffer
        // holds 307,200 ints, one 4-byte RGBA pixel each.
        if(bitmap == null) {
            pixelBuffer = IntBuffer.allocate(mWidth * mHeight);
            bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }

        // copyPixelsFromBuffer copies the bytes unchanged, and ARGB_8888 stores each pixel in the
        // same R, G, B, A byte order.
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        int[] pixels = pixelBuffer.array();
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
        return bitmap;
    }

    /**
     * Gives the superclass the texture id held by mTextureGLRenderer, which receives the decoded
     * video frames.
     */
    @Override
    public int getGLTextureId() {
        return mTextureGLRenderer.getGLSurfaceTexture();
    }

    @Override
    public void setFilter(final GPUImageFilter filter) {
        super.setFilter(filter);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.d(ExoVideoToGLRenderer.class, "onSurfaceChanged w/h = " + width + "/" + height);
        mTextureGLRenderer.onSurfaceChanged(width, height);
        // Each surface change fetches the Surface again and, if playback has started, hands it to
        // the video renderer. startPlayingVideoInternal does the same when the Surface already
        // exists, so either order works.
        mSurface = mTextureGLRenderer.getSurface();
        if (mVideoRenderer != null){
          mExoPlayer.sendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
        }
        super.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.d(ExoVideoToGLRenderer.class, "onSurfaceCreated");
        mTextureGLRenderer.onSurfaceCreated();
        super.onSurfaceCreated(gl, config);
    }

    public int getGLSurfaceTexture(){
        Logger.d(ExoVideoToGLRenderer.class, "getGLSurfaceTexture");
        return mTextureGLRenderer.getGLSurfaceTexture();
    }

    /**
     * Returns at once; the player setup runs later on the main looper.
     */
    public void startPlayingVideo(final Context context, final Uri uri){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startPlayingVideoInternal(context, uri);
            }
        });
    }

    private void startPlayingVideoInternal(Context context, Uri uri){
        Logger.d(ExoVideoToGLRenderer.class, "startPlayingVideo: uri = " + uri);
        if (mExoPlayer == null){
            Logger.d(ExoVideoToGLRenderer.class, "startPlayingVideo: mExoPlayer is null - it seems destroy() was already called");
        }
        else {
            Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
            String userAgent = "user-agent-string";
            DataSource dataSource = new DefaultUriDataSource(context, null, userAgent);
            // Both renderers read from this one extractor.
            ExtractorSampleSource sampleSource = new ExtractorSampleSource(
                    uri, dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);

            // The field's declared type means frames this renderer draws reach
            // VideoTrackRendererEventListener through notifyFrameRendered. Its arguments are
            // scale-to-fit, zero joining time, events on the main looper, and -1 as the
            // dropped-frame notify count.
            mVideoRenderer = new VariableSpeedMediaCodecVideoTrackRenderer(context, sampleSource,
                    MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,0, new Handler(Looper.getMainLooper()),
                    new VideoTrackRendererEventListener(), -1);
            mAudioRenderer = new MediaCodecAudioTrackRendererEx(sampleSource, MediaCodecSelector.DEFAULT);

            mExoPlayer.prepare(mVideoRenderer, mAudioRenderer);
            if (mSurface != null) {
                mExoPlayer.sendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
            }
            mExoPlayer.setPlayWhenReady(true);
            mExoPlayer.seekTo(0);

            // mIsVideoInited becomes true on the first STATE_READY. Only destroy() resets it.
            // mIsVideoEnded becomes true when playback ends, or stops (STATE_IDLE) on an error.
            mExoPlayer.addListener(new ExoPlayer.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int state) {
                    Logger.d(ExoVideoToGLRenderer.class, "onPlayerStateChanged: state = " + state);
                    switch (state) {
                        case ExoPlayer.STATE_READY: {
                            mIsVideoInited = true;
                            break;
                        }
                        case ExoPlayer.STATE_IDLE:
                        case ExoPlayer.STATE_ENDED: {
                            mIsVideoEnded = true;
                            break;
                        }
                    }
                }

                @Override
                public void onPlayWhenReadyCommitted() {
                    Logger.d(ExoVideoToGLRenderer.class, "onPlayWhenReadyCommitted");
                }

                @Override
                public void onPlayerError(ExoPlaybackException e) {
                    Logger.d(ExoVideoToGLRenderer.class, "onPlayerError: " + e);
                }
            });
        }
    }

    /**
     * Returns -1 before the first STATE_READY and after destroy(), and also while no size has been
     * reported.
     */
    public int getVideoWidth(){
        return mIsVideoInited ? mVideoWidth : -1;
    }

    public int getVideoHeight(){
        return mIsVideoInited ? mVideoHeight : -1;
    }

    /**
     * Afterwards the audio getters return null or 0, duration and progress return -1, a queued
     * startPlayingVideo only logs, and the next grabFrame allocates a new bitmap.
     */
    public void destroy(){
        if (mExoPlayer != null)
        {
            mExoPlayer.setPlayWhenReady(false);
            mExoPlayer.stop();
            mExoPlayer.release();
            mExoPlayer = null;
            mAudioRenderer = null;
        }
        mIsVideoInited = false;

        if(bitmap != null && !bitmap.isRecycled()) {

            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Returns the audio renderer's internal read array, not a copy sized to the data, so its
     * length can exceed the valid bytes. Call getAvailableAudioDataLength first, because consuming
     * resets that length to 0.
     */
    public byte[] consumeAudioData(){
        byte[] result;
        if (mAudioRenderer != null){
            result = mAudioRenderer.consumeData();
        }
        else {
            Logger.d(ExoVideoToGLRenderer.class, "consumeAudioData: player not inited");
            result = null;
        }
        return result;
    }

    public int getAvailableAudioDataLength(){
        int result;
        if (mAudioRenderer != null){
            result = mAudioRenderer.getAvailableAudioDataLength();
        }
        else {
            Logger.d(ExoVideoToGLRenderer.class, "getAvailableAudioDataLength: player not inited");
            result = 0;
        }
        return result;
    }

    public int getAudioSampleRateHz(){
        MediaFormat mediaFormat = getAudioMediaFormat();
        return mediaFormat != null ? mediaFormat.sampleRate : 0;
    }

    public int getAudioChannelCount(){
        MediaFormat mediaFormat = getAudioMediaFormat();
        return mediaFormat != null ? mediaFormat.channelCount : 0;
    }

    /**
     * Reads the format of the track selected for renderer 1. Any exception yields null, which the
     * two callers turn into 0.
     */
    private MediaFormat getAudioMediaFormat()
    {
        if ((mAudioRenderer != null) && (mExoPlayer != null)){
            int index = mExoPlayer.getSelectedTrack(AUDIO_RENDERER_INDEX);
            try {
                return mExoPlayer.getTrackFormat(AUDIO_RENDERER_INDEX, index);
            }
            catch (Exception ignored){

            }
        }
        else {
            Logger.d(ExoVideoToGLRenderer.class, "getAudioMediaFormat: player not inited");
        }
        return null;
    }

    /**
     * Returns -1 once the player is gone; otherwise whatever ExoPlayer reports for the prepared
     * media.
     */
    public long getDurationMs() {
        long result = -1;
        if (mExoPlayer != null){
            result = mExoPlayer.getDuration();
        }
        else {
            Logger.d(ExoVideoToGLRenderer.class, "getDurationMs: mExoPlayer is null");
        }
        return result;
    }

    /**
     * Sent as a player message, so the volume takes effect on the player's thread rather than at
     * once.
     */
    public void setVolume(float volume){
        if ((mExoPlayer != null) && (mAudioRenderer != null)){
            mExoPlayer.sendMessage(mAudioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, volume);
        }
        else {
            Logger.d(ExoVideoToGLRenderer.class, "setVolume: mExoPlayer is null");
        }
    }

    /**
     * Only the video renderer hears of it; setPlayWhenReady is not called, so the player's own
     * state is unchanged.
     */
    public void setPaused(boolean isPaused){
        mPaused = isPaused;
        if(mVideoRenderer != null){
            mVideoRenderer.setPaused(isPaused);
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * Returns -1 unless the player is in STATE_READY, so buffering, idle and ended all read -1.
     */
    public long currentProgress() {
        long currentPositionMs = -1;
        if (mExoPlayer != null){
            if (mExoPlayer.getPlaybackState() == ExoPlayer.STATE_READY){
                currentPositionMs = mExoPlayer.getCurrentPosition();
            }
        }
        else {
            Logger.d(ExoVideoToGLRenderer.class, "currentProgress: mExoPlayer is null");
        }
        return currentPositionMs;
    }

    /**
     * The frame flag lives in the texture renderer: onDrawnToSurface raises it through onNewFrame,
     * and onFrameRendered passes the caller's report back to it.
     */
    public boolean hasNewFrame(){
        return mTextureGLRenderer.hasNewFrame();
    }

    public void onFrameRendered(){
        mTextureGLRenderer.onFrameRendered();
    }

    /**
     * True only when the position equals the duration exactly; it dereferences mExoPlayer, so call
     * it before destroy().
     */
    public boolean isVideoFinished(){
        return mExoPlayer.getCurrentPosition() == mExoPlayer.getDuration();
    }

    /**
     * Gets the events that the superclass posts through the main-looper handler. onDrawnToSurface
     * is the exception: notifyFrameRendered calls it directly on the thread that rendered the
     * buffer.
     */
    private class VideoTrackRendererEventListener implements MediaCodecVideoTrackRenderer.EventListener{
        @Override
        public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        }

        @Override
        public void onCryptoError(MediaCodec.CryptoException e) {
        }

        @Override
        public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Logger.d(ExoVideoToGLRenderer.class, "onVideoSizeChanged: w/h = " + width + "/" + height);
            // Stored as decoded, with no rotation or pixel aspect applied.
            mVideoWidth = width;
            mVideoHeight = height;
        }

        @Override
        public void onDrawnToSurface(Surface surface) {
            mTextureGLRenderer.onNewFrame();
            // The response carries a null bitmap, so it only signals that a frame reached the
            // texture; the pixels come from grabFrame. mListener is set only by the four-argument
            // constructor.
            mListener.onResult(new GeneralResponse<Bitmap>((Bitmap) null));
        }

        @Override
        public void onDroppedFrames(int count, long elapsed) {
        }
    }

    public boolean isInited()
    {
        return mIsVideoInited;
    }

    public boolean isEnded()
    {
        return mIsVideoEnded;
    }

    /**
     * Calls the two surface callbacks itself, with null GL arguments and the constructor's size,
     * for use when no view drives them.
     */
    public void prepare()
    {
        onSurfaceCreated(null, null);
        onSurfaceChanged(null, mWidth, mHeight);
    }

}
