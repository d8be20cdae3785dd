/*
 * Replaces GLES20, SurfaceTexture and Surface so the tests can read what a frame would have drawn.
 * Gles hands out distinct integer names from one counter. It keeps each program's uniforms by
 * name, as set through the locations it issued, and on glDrawArrays it snapshots the program in
 * use into DRAWS. Texture stores the buffer size that TextureSurface later reads to allocate its
 * bitmap, and counts updateTexImage calls. TextureSurface publishes that bitmap as sPosted when a
 * canvas is posted. All of this is static and cleared by the @Resetter methods between tests.
 */
package com.melrevo.lucidapp.module.core.cardboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's GL as the tests see it (Robolectric draws nothing with GL). GLES20 hands out names,
 * keeps each program's fragment shader and records, for each glDrawArrays, that shader and the
 * uniforms set on the program, by name; as OpenGL ES 2.0 does, it sets nothing for
 * glUniformMatrix*fv with transpose true (that is GL_INVALID_VALUE there). A SurfaceTexture counts the frames latched; a
 * Surface made on it hands out canvases over a bitmap of the texture's buffer size.
 */
public class GLHost {

    /** One draw: the uniforms in force, by name, and the fragment shader drawing. */
    public static class Draw {
        /**
         * A fresh copy of the program's map, made by glDrawArrays, so later uniform changes do not
         * alter it.
         */
        public final Map<String, float[]> uniforms;
        /**
         * Null when the program in use had no attached shader whose source contains gl_FragColor.
         */
        public final String fragmentShader;

        Draw(Map<String, float[]> uniforms, String fragmentShader) {
            this.uniforms = uniforms;
            this.fragmentShader = fragmentShader;
        }
    }

    @Implements(GLES20.class)
    public static class Gles {
        /**
         * Grows through a test; callers take slices of it by size.
         */
        public static final List<Draw> DRAWS = new ArrayList<>();
        /**
         * One counter serves textures, shaders, programs and uniform locations, so the names it
         * issues are distinct, and a location can be looked up without knowing its kind.
         */
        private static int sNames;
        /**
         * The program made current by glUseProgram; uniforms are stored against it and draws read
         * it.
         */
        private static int sProgram;
        private static final Map<Integer, String> SOURCES = new HashMap<>();
        private static final Map<Integer, String> FRAGMENT_SHADERS = new HashMap<>();
        /** Location -> {program, name}. */
        private static final Map<Integer, Object[]> LOCATIONS = new HashMap<>();
        /**
         * Maps a program to its uniform names and their last values; each map is created empty in
         * glCreateProgram.
         */
        private static final Map<Integer, Map<String, float[]>> UNIFORMS = new HashMap<>();

        @Resetter
        public static void reset() {
            DRAWS.clear();
            SOURCES.clear();
            FRAGMENT_SHADERS.clear();
            LOCATIONS.clear();
            UNIFORMS.clear();
        }

        @Implementation
        protected static void glGenTextures(int n, int[] textures, int offset) {
            for (int i = 0; i < n; i++) {
                // Pre-increment, so names start at 1 and 0 is never handed out.
                textures[offset + i] = ++sNames;
            }
        }

        @Implementation
        protected static int glCreateShader(int type) {
            return ++sNames;
        }

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            SOURCES.put(shader, source);
        }

        @Implementation
        protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
            // Any query answers 1, so a renderer checking compile status sees success.
            params[offset] = 1;
        }

        @Implementation
        protected static int glCreateProgram() {
            // The map is created here, so set and glDrawArrays can always find the program's map.
            UNIFORMS.put(++sNames, new HashMap<String, float[]>());
            return sNames;
        }

        @Implementation
        protected static void glAttachShader(int program, int shader) {
            // A shader counts as the program's fragment shader when its source contains
            // gl_FragColor; other attached shaders are ignored.
            if (SOURCES.get(shader).contains("gl_FragColor")) {
                FRAGMENT_SHADERS.put(program, SOURCES.get(shader));
            }
        }

        @Implementation
        protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
            // Any query answers GL_TRUE, so link status reads as success.
            params[offset] = GLES20.GL_TRUE;
        }

        @Implementation
        protected static void glUseProgram(int program) {
            sProgram = program;
        }

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            // Each call issues a new location, even for a name already asked for, and records
            // which program and uniform it stands for.
            LOCATIONS.put(++sNames, new Object[]{program, name});
            return sNames;
        }

        /** As GL does, a uniform is set only on the program in use. */
        private static void set(int location, float[] value, int offset, int length) {
            Object[] uniform = LOCATIONS.get(location);
            // A location this class did not issue, or one belonging to a program not in use, is
            // dropped.
            if (uniform != null && uniform[0].equals(sProgram)) {
                // Copying the range means a later change to the caller's array cannot alter the
                // record. For example, glUniform2fv with count 1 and offset 4 stores v[4] and
                // v[5].
                float[] copy = new float[length];
                System.arraycopy(value, offset, copy, 0, length);
                UNIFORMS.get(sProgram).put((String) uniform[1], copy);
            }
        }

        /**
         * An int is stored as a one-element float array, so sampler unit 1 reads back as 1f.
         */
        @Implementation
        protected static void glUniform1i(int location, int x) {
            set(location, new float[]{x}, 0, 1);
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            set(location, new float[]{x}, 0, 1);
        }

        @Implementation
        protected static void glUniform2fv(int location, int count, float[] v, int offset) {
            set(location, v, offset, 2 * count);
        }

        @Implementation
        protected static void glUniform4fv(int location, int count, float[] v, int offset) {
            set(location, v, offset, 4 * count);
        }

        @Implementation
        protected static void glUniformMatrix3fv(int location, int count, boolean transpose, float[] v, int offset) {
            if (!transpose) {
                set(location, v, offset, 9 * count);
            }
        }

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] v, int offset) {
            if (!transpose) {
                set(location, v, offset, 16 * count);
            }
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            // A shallow copy is enough, because set always stores a new array rather than writing
            // into an existing one.
            DRAWS.add(new Draw(new HashMap<>(UNIFORMS.get(sProgram)), FRAGMENT_SHADERS.get(sProgram)));
        }
    }

    @Implements(SurfaceTexture.class)
    public static class Texture {
        public static int sLatched;
        /**
         * Defaults to 1 x 1 until setDefaultBufferSize is called.
         */
        private int mWidth = 1;
        private int mHeight = 1;

        @Resetter
        public static void reset() {
            sLatched = 0;
        }

        @Implementation
        protected void setDefaultBufferSize(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        @Implementation
        protected void updateTexImage() {
            // Static, so it counts the latches of every SurfaceTexture together.
            sLatched++;
        }
    }

    @Implements(Surface.class)
    public static class TextureSurface extends ShadowSurface {
        /** The buffer most recently posted to a texture. */
        public static Bitmap sPosted;
        private Bitmap mBuffer;

        @Resetter
        public static void reset() {
            sPosted = null;
            ShadowSurface.reset();
        }

        @Implementation
        @Override
        protected Canvas lockCanvas(Rect dirty) {
            // The superclass call keeps ShadowSurface's own lock bookkeeping.
            super.lockCanvas(dirty);
            // The buffer is made once, from the texture's size at the first lock, and then reused,
            // so earlier drawing stays in the next canvas and later size changes are not seen.
            if (mBuffer == null) {
                Texture texture = Shadow.extract(getSurfaceTexture());
                mBuffer = Bitmap.createBitmap(texture.mWidth, texture.mHeight, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(mBuffer);
        }

        @Implementation
        @Override
        protected void unlockCanvasAndPost(Canvas canvas) {
            super.unlockCanvasAndPost(canvas);
            // Publishes the same bitmap object, so sPosted also reflects later draws.
            sPosted = mBuffer;
        }
    }
}
