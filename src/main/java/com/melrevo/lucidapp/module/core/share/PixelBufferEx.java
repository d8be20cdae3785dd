package com.melrevo.lucidapp.module.core.share;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

/**
 * An off-screen EGL pbuffer of a fixed size with an OpenGL ES 2 context, current on the thread
 * that creates it. A GPUImageRenderer draws into it and getBitmap reads the result back. Every
 * call must come from the creating thread.
 */
public class PixelBufferEx {
    private final int mWidth;
    private final int mHeight;

    private GPUImageRenderer mRenderer;
    private EGLDisplay mEGLDisplay;
    private EGLConfig mEGLConfig;
    private EGLContext mEGLContext;
    private EGLSurface mEGLSurface;

    public PixelBufferEx(int width, int height) {
        mWidth = width;
        mHeight = height;

        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1);
        mEGLConfig = chooseConfig();

        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);

        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, mWidth,
                EGL14.EGL_HEIGHT, mHeight,
                EGL14.EGL_NONE
        };
        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribs, 0);
        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
    }

    private EGLConfig chooseConfig() {
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, 0,
                EGL14.EGL_STENCIL_SIZE, 0,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0);
        return configs[0];
    }

    /**
     * Hands the renderer the pbuffer as its surface: created, then changed to the pbuffer size.
     */
    public void setRenderer(GPUImageRenderer renderer) {
        mRenderer = renderer;
        // The renderer draws through GLES20 on the current context; it reads neither argument.
        mRenderer.onSurfaceCreated(null, null);
        mRenderer.onSurfaceChanged(null, mWidth, mHeight);
    }

    /**
     * Draws a frame and returns it as a new ARGB_8888 Bitmap, so a caller may keep or compress a
     * previous one while the next is drawn. The frame is drawn twice: GPUImage filters apply values set during a draw (their
     * uniform setters are queued) only on the following one.
     */
    public Bitmap getBitmap() {
        mRenderer.onDrawFrame(null);
        mRenderer.onDrawFrame(null);
        return readPixels();
    }

    /**
     * GL returns the rows bottom-up, so they are flipped into Bitmap order. RGBA bytes are the
     * memory layout of an ARGB_8888 Bitmap.
     */
    private Bitmap readPixels() {
        int rowBytes = mWidth * 4;
        ByteBuffer pixels = ByteBuffer.allocateDirect(rowBytes * mHeight).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);

        ByteBuffer flipped = ByteBuffer.allocate(rowBytes * mHeight);
        byte[] row = new byte[rowBytes];
        for (int y = mHeight - 1; y >= 0; y--) {
            pixels.position(y * rowBytes);
            pixels.get(row);
            flipped.put(row);
        }
        flipped.rewind();

        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(flipped);
        return bitmap;
    }
}
