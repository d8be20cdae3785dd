package com.melrevo.lucidapp.module.core.render;

import android.opengl.GLES20;

import com.common.utils.Logger;

import java.io.FileDescriptor;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the player's renderers: the GL surface callbacks, the activity lifecycle and the playback
 * controls CardboardRenderer forwards, plus the GL helpers to build a shader program. Every method
 * must be called on the GL thread except the lifecycle and playback ones.
 */
public abstract class BaseGLRenderer {

    public abstract void onSurfaceCreated(GL10 gl, EGLConfig config);

    public abstract void onSurfaceChanged(GL10 gl, int width, int height);

    public abstract void onRendererShutdown();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void seekTo(int timeStampMs);

    public abstract void setDataSource(FileDescriptor fileDescriptor, long offset, long length) throws IOException;

    public abstract void pausePlayback();

    public abstract void resumePlayback();

    /**
     * Logs every pending GL error under the operation's name. It does not throw, so a failed call
     * leaves the frame drawn as far as GL allows.
     */
    protected void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.e(this, op + ": glError " + error);
        }
    }

    /**
     * Compiles both shaders and links them. Returns the program, or 0 when a shader does not
     * compile or the program does not link; the reason is logged.
     */
    protected int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader vertex");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader fragment");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Logger.e(this, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        } else {
            Logger.e(this, "glCreateProgram failed");
        }
        // The program keeps the attached shaders; deleting them here frees them with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader == 0) {
            Logger.e(this, "glCreateShader failed for type " + shaderType);
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Logger.e(this, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }
}
