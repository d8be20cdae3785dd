package com.melrevo.lucidapp.module.core.render.video;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * A GPUImage renderer whose input is an external (OES) texture, such as a SurfaceTexture fed by a
 * video decoder, instead of a Bitmap. Subclasses return that texture from getGLTextureId. It is
 * bound on texture unit 0, so the filter's fragment shader must read its first input as
 * "uniform samplerExternalOES inputImageTexture" (with GL_OES_EGL_image_external).
 */
public abstract class GPUImageRendererCustom implements GLSurfaceView.Renderer {

    private static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private GPUImageFilter mFilter;
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    private final Queue<Runnable> mRunOnDraw = new LinkedList<>();

    private int mOutputWidth;
    private int mOutputHeight;
    private Rotation mRotation = Rotation.NORMAL;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    private GPUImage.ScaleType mScaleType = GPUImage.ScaleType.CENTER_CROP;

    public GPUImageRendererCustom(GPUImageFilter filter) {
        mFilter = filter;
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        setRotation(Rotation.NORMAL, false, false);
    }

    /**
     * The external texture holding the frame to draw.
     */
    public abstract int getGLTextureId();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        mFilter.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mFilter.getProgram());
        mFilter.onOutputSizeChanged(width, height);
        adjustImageScaling();
    }

    /**
     * Draws the current content of the external texture through the filter. GPUImageFilter binds
     * a texture id given to onDraw as GL_TEXTURE_2D, which an external texture can't be, so the
     * texture is bound here and the filter gets NO_TEXTURE; its sampler uniform keeps unit 0.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        runAll(mRunOnDraw);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, getGLTextureId());
        mFilter.onDraw(OpenGlUtils.NO_TEXTURE, mGLCubeBuffer, mGLTextureBuffer);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * Swaps the filter on the next draw, on the GL thread: the old one is destroyed and the new
     * one initialised at the current output size.
     */
    public void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GPUImageFilter oldFilter = mFilter;
                mFilter = filter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                mFilter.init();
                GLES20.glUseProgram(mFilter.getProgram());
                mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
            }
        });
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        adjustImageScaling();
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        mScaleType = scaleType;
        adjustImageScaling();
    }

    /**
     * The size of the frames in the texture. The decoder's frames are drawn at the output size by
     * default (the video renderer's output is sized to the video).
     */
    protected int getFrameWidth() {
        return mOutputWidth;
    }

    protected int getFrameHeight() {
        return mOutputHeight;
    }

    /**
     * Sets the quad and texture coordinates for the rotation, flips and scale type. CENTER_CROP
     * cuts the frame's overhanging sides off (texture coordinates move inwards); CENTER_INSIDE
     * shrinks the quad so the whole frame shows.
     */
    private void adjustImageScaling() {
        float outputWidth = mOutputWidth;
        float outputHeight = mOutputHeight;
        if (mRotation == Rotation.ROTATION_270 || mRotation == Rotation.ROTATION_90) {
            outputWidth = mOutputHeight;
            outputHeight = mOutputWidth;
        }

        float[] cube = CUBE.clone();
        float[] textureCords = TextureRotationUtil.getRotation(mRotation, mFlipHorizontal, mFlipVertical).clone();

        int frameWidth = getFrameWidth();
        int frameHeight = getFrameHeight();
        if (outputWidth > 0 && outputHeight > 0 && frameWidth > 0 && frameHeight > 0) {
            float ratioMax = Math.max(outputWidth / frameWidth, outputHeight / frameHeight);
            float ratioWidth = Math.round(frameWidth * ratioMax) / outputWidth;
            float ratioHeight = Math.round(frameHeight * ratioMax) / outputHeight;

            if (mScaleType == GPUImage.ScaleType.CENTER_CROP) {
                float distHorizontal = (1 - 1 / ratioWidth) / 2;
                float distVertical = (1 - 1 / ratioHeight) / 2;
                for (int i = 0; i < textureCords.length; i += 2) {
                    textureCords[i] = moveInwards(textureCords[i], distHorizontal);
                    textureCords[i + 1] = moveInwards(textureCords[i + 1], distVertical);
                }
            } else {
                for (int i = 0; i < cube.length; i += 2) {
                    cube[i] = cube[i] / ratioHeight;
                    cube[i + 1] = cube[i + 1] / ratioWidth;
                }
            }
        }

        mGLCubeBuffer.clear();
        mGLCubeBuffer.put(cube).position(0);
        mGLTextureBuffer.clear();
        mGLTextureBuffer.put(textureCords).position(0);
    }

    private static float moveInwards(float coordinate, float distance) {
        return coordinate == 0.0f ? distance : 1 - distance;
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }
}
