package com.melrevo.lucidapp.module.core.render.video.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.common.utils.Logger;

/**
 * The decoder's output: a SurfaceTexture on an external (OES) GL texture, and the Surface the
 * decoder renders into. onDrawFrame latches the latest decoded frame into the texture; it runs on
 * the thread whose GL context created the texture.
 */
public class TextureGLRenderer implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * A frame released to the surface reaches the SurfaceTexture asynchronously, so onDrawFrame
     * waits this long at most for it.
     */
    private static final long FRAME_WAIT_TIMEOUT_MS = 500;

    private final Object mFrameLock = new Object();
    private int mTextureId;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private boolean mFrameAvailable;
    private boolean mNewFrame;

    /**
     * Creates the external texture and the SurfaceTexture and Surface on it. Needs a current GL
     * context.
     */
    public void onSurfaceCreated() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
    }

    public void onSurfaceChanged(int width, int height) {
        mSurfaceTexture.setDefaultBufferSize(width, height);
    }

    /**
     * The Surface to give the decoder as its output.
     */
    public Surface getSurface() {
        return mSurface;
    }

    /**
     * The id of the external texture the decoded frames land in.
     */
    public int getGLSurfaceTexture() {
        return mTextureId;
    }

    /**
     * Latches the newest frame into the texture. After onNewFrame it first waits, bounded, for
     * the SurfaceTexture to receive that frame; then the frame counts as rendered.
     */
    public void onDrawFrame() {
        synchronized (mFrameLock) {
            if (mNewFrame && !mFrameAvailable) {
                try {
                    mFrameLock.wait(FRAME_WAIT_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (!mFrameAvailable) {
                    Logger.w(TextureGLRenderer.class, "frame wait timed out");
                }
            }
            if (mFrameAvailable) {
                mFrameAvailable = false;
                mSurfaceTexture.updateTexImage();
            }
        }
        onFrameRendered();
    }

    /**
     * The decoder released a frame to the surface.
     */
    public void onNewFrame() {
        synchronized (mFrameLock) {
            mNewFrame = true;
        }
    }

    public boolean hasNewFrame() {
        synchronized (mFrameLock) {
            return mNewFrame;
        }
    }

    /**
     * The announced frame has been drawn.
     */
    public void onFrameRendered() {
        synchronized (mFrameLock) {
            mNewFrame = false;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameLock) {
            mFrameAvailable = true;
            mFrameLock.notifyAll();
        }
    }
}
