package com.melrevo.lucidapp.module.core.share;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

/**
 * An off-screen EGL pbuffer of a fixed size with an OpenGL ES 2 context, current on the thread
 * that creates it. A GPUImageRenderer draws into it and getBitmap reads the result back. Every
 * call must come from the creating thread.
 */
public class PixelBufferEx {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int mWidth;
    private final int mHeight;

    private GPUImageRenderer mRenderer;
    private EGL10 mEGL;
    private EGLDisplay mEGLDisplay;
    private EGLConfig mEGLConfig;
    private EGLContext mEGLContext;
    private EGLSurface mEGLSurface;
    private GL10 mGL;

    public PixelBufferEx(int width, int height) {
        mWidth = width;
        mHeight = height;

        mEGL = (EGL10) EGLContext.getEGL();
        mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        mEGL.eglInitialize(mEGLDisplay, version);
        mEGLConfig = chooseConfig();

        int[] contextAttribs = {
                EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };
        mEGLContext = mEGL.eglCreateContext(mEGLDisplay, mEGLConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);

        int[] surfaceAttribs = {
                EGL10.EGL_WIDTH, mWidth,
                EGL10.EGL_HEIGHT, mHeight,
                EGL10.EGL_NONE
        };
        mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribs);
        mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
        mGL = (GL10) mEGLContext.getGL();
    }

    private EGLConfig chooseConfig() {
        int[] attribList = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        mEGL.eglChooseConfig(mEGLDisplay, attribList, configs, configs.length, numConfigs);
        return configs[0];
    }

    /**
     * Hands the renderer the pbuffer as its surface: created, then changed to the pbuffer size.
     */
    public void setRenderer(GPUImageRenderer renderer) {
        mRenderer = renderer;
        mRenderer.onSurfaceCreated(mGL, mEGLConfig);
        mRenderer.onSurfaceChanged(mGL, mWidth, mHeight);
    }

    /**
     * Draws a frame and returns it as a new ARGB_8888 Bitmap, so a caller may keep or compress a
     * previous one while the next is drawn. The frame is drawn twice: GPUImage filters apply values set during a draw (their
     * uniform setters are queued) only on the following one.
     */
    public Bitmap getBitmap() {
        mRenderer.onDrawFrame(mGL);
        mRenderer.onDrawFrame(mGL);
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
