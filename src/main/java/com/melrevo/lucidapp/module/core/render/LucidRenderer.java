/*
 * Renders camera frames, corrected by per-eye calibration (focal length, center, distortion
 * coefficients, rectification matrix), into VR eye views with OpenGL ES 2.0. Frames reach an
 * external OES texture through a SurfaceTexture created in onSurfaceCreated, whose Surface is
 * handed to subclasses via onSurfaceInited. onFrameAvailable only raises a flag, and the next
 * onDrawFrame latches the frame on the GL thread. For each eye, onDrawEye refreshes that eye's
 * EyeParameters from its field of view, and onDrawFrame uploads them as uniforms and draws one
 * full-screen quad. Shader swaps from setRenderType are queued and run at the start of the next
 * draw, on the thread that draws.
 */
package com.melrevo.lucidapp.module.core.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.common.utils.Utils;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.FieldOfView;
import com.google.vrtoolkit.cardboard.HeadMountedDisplay;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.render.parameters.CalibrationParser;
import com.melrevo.lucidapp.module.core.render.parameters.EyeParameters;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Subclasses implement onSurfaceInited and feed frames into the Surface they receive; this class
 * only reads them back through the texture.
 */
public abstract class LucidRenderer extends BaseGLRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private static final int FLOAT_SIZE_BYTES = 4;
    /**
     * Each vertex is five floats (X, Y, Z, U, V), so consecutive vertices are 20 bytes apart; the
     * position and UV pointers share this stride.
     */
    private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    /**
     * Counted in floats, not bytes: it is used as a FloatBuffer position, so the UV pointer starts
     * 3 floats (12 bytes) into the buffer.
     */
    private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
    private static final int SIZE_OF_VERTEX_IN_BYTE = 3 * FLOAT_SIZE_BYTES;
    private static String TAG = "VideoRender";
    private int mProgram;
    private int mTextureID;
    /**
     * Consumer side of the external texture; the Surface wrapping it is where producers draw.
     */
    private SurfaceTexture mSurface;

    /**
     * Replaced by initEyeParameters once calibration loads; until then these default instances are
     * used.
     */
    private EyeParameters mLeftEyeParameters;
    private EyeParameters mRightEyeParameters;

    // Handles to the GL uniform and attribute state.
    private int locationCameraF;
    private int locationCameraCenter;
    private int locationCameraW;
    private int locationCameraTanW2;
    private int locationCameraTextureOffset;
    private int locationHmdOrientation;
    private int locationHmdProjectionCenterOffset;
    private int locationHmdF;
    private int locationDistortionCoefficients;
    private int locationRectificationMatrix;

    private int locationCameraTexture;
    private int locationReverseTexture;

    private int locationPosition;
    private int locationUV;

    /**
     * A location is -1 when the current program has no active variable of that name; GL ignores
     * uploads to -1, so a shader variant may omit any of these uniforms.
     */
    private int locationRepeatOnReverseSide;
    private int locationUseReverseSideTexture;
    private int locationIsSourceFlat;
    private int locationCalibrationVersion;
    private int locationIsRotated;

    protected Listener<Void> mListener;

    /**
     * Sent to the shader as an int flag on every draw; true unless changed.
     */
    private boolean repeatOnReverseSide = true;
    /**
     * The four corners of clip space drawn as a triangle strip, giving two triangles that cover
     * the whole viewport; UV runs from 0,0 at bottom-left to 1,1 at top-right.
     */
    private final float[] mTriangleVerticesData = {
            // X, Y, Z, U, V
            -1.0f, -1.0f, 0, 0.f, 0.f,
            1.0f, -1.0f, 0, 1.f, 0.f,
            -1.0f, 1.0f, 0, 0.f, 1.f,
            1.0f, 1.0f, 0, 1.f, 1.f,
    };
    /**
     * Direct, native-order buffer so GL can read the vertex data from outside the Java heap.
     */
    private FloatBuffer mTriangleVertices;
    private float[] mMVPMatrix = new float[16];
    private float[] mHeadView = new float[16];

    private int mCalibrationResId;
    private String mCalibrationFilePath;
    private boolean inited;

    /**
     * Set by onFrameAvailable on the producer's thread and consumed by onDrawFrame, both under the
     * monitor of this object.
     */
    private boolean mUpdateSurface = false;

    private boolean isFlatTexture = false;
    /**
     * Tasks queued by postPreRender and run in order at the start of the next onDrawFrame; guarded
     * by synchronizing on the list itself.
     */
    private List<Runnable> mPrerenderList = new ArrayList<>();
    /**
     * Holds the most recently requested type, updated before its shader has actually been built.
     */
    private RenderType mRenderType;

    /**
     * Because mRenderType starts null, setting FISHEYE here queues the first shader build; no
     * program exists until the first draw runs that task.
     */
    public LucidRenderer() {
        // 20 floats × 4 bytes = 80 bytes.
        mTriangleVertices = ByteBuffer.allocateDirect(mTriangleVerticesData.length
                * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to 0 after the bulk put, which leaves the position at the end.
        mTriangleVertices.put(mTriangleVerticesData).position(0);

        Matrix.setIdentityM(mHeadView, 0);
        Matrix.setIdentityM(mMVPMatrix, 0);

        mLeftEyeParameters = new EyeParameters();
        mRightEyeParameters = new EyeParameters();
        setRenderType(RenderType.FISHEYE);
    }

    /**
     * Draws one eye: latches the newest frame if one arrived, runs queued tasks, uploads the eye's
     * uniforms, then draws the quad. Must run on the GL thread with the context current.
     */
    public void onDrawFrame(EyeParameters eyeParameters) {
        synchronized (this) {
            // updateTexImage needs the GL context, so the flag set on the producer's thread is
            // acted on only here; there is at most one update per draw, and frames arriving in
            // between are replaced by the newest.
            if (mUpdateSurface) {
                mSurface.updateTexImage();
                mUpdateSurface = false;
            }
        }
        // Runs before glUseProgram so a queued shader change takes effect in this same draw.
        onPreRender();

        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        // Start the OpenGL shader program for rendering.
        GLES20.glUseProgram(mProgram);
        checkGlError("glUseProgram");

        // Binds the external texture to unit 0, and the sampler uniform below points at that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID);
        GLES20.glUniform1i(locationCameraTexture, 0);
        inited = true;

        // Uniforms apply to the program just made current, so this must follow glUseProgram.
        setShaderParameters(eyeParameters);

        // Position is read from float 0 and UV from float 3 of the same interleaved buffer; the
        // buffer position at each pointer call sets where GL starts reading.
        this.mTriangleVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
        GLES20.glVertexAttribPointer(locationPosition, 3, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, this.mTriangleVertices);
        checkGlError("glVertexAttribPointer maPosition");

        GLES20.glEnableVertexAttribArray(locationPosition);
        checkGlError("glEnableVertexAttribArray maPositionHandle");

        this.mTriangleVertices.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
        GLES20.glVertexAttribPointer(locationUV, 2, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, this.mTriangleVertices);
        checkGlError("glVertexAttribPointer maTextureHandle");

        GLES20.glEnableVertexAttribArray(locationUV);
        checkGlError("glEnableVertexAttribArray maTextureHandle");

        // Four vertices as a strip form triangles (v0, v1, v2) and (v1, v2, v3).
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, TRIANGLE_VERTICES_DATA_POS_OFFSET, 4);

        checkGlError("glDrawArrays");
    }

    /**
     * Turns the eye's field-of-view angles (degrees) into a per-axis scale: half the inverse of
     * the tangent span. Example: 45° on all four sides gives tan = 1, span 2, so hmdF = {0.25,
     * 0.25}. A span of 0 yields Infinity rather than an exception. The value is rebuilt from the
     * angles on every call.
     */
    public void updateEyeParameters(EyeParameters eye, FieldOfView fov) {
        float top = fov.getTop();
        float bottom = fov.getBottom();
        float left = fov.getLeft();
        float right = fov.getRight();

        top = (float) Math.tan(Math.toRadians(top));
        bottom = (float) Math.tan(Math.toRadians(bottom));
        left = (float) Math.tan(Math.toRadians(left));
        right = (float) Math.tan(Math.toRadians(right));

        float verticalSpanInverse = 1.0f / (top + bottom);
        float horizontalSpanInverse = 1.0f / (left + right);

        float[] hmdF = new float[]{horizontalSpanInverse / 2.f, verticalSpanInverse / 2.f};
        eye.setHmdF(hmdF);
    }

    /**
     * Uploads every per-eye value plus the renderer-wide flags to the current program; uniforms
     * are stored per program, so after changeShader all of them are set again on the next draw.
     */
    private void setShaderParameters(EyeParameters eyeParameters) {
        GLES20.glUniform2fv(locationCameraF, 1, eyeParameters.getCameraFocalLength(), 0);
        GLES20.glUniform2fv(locationCameraCenter, 1, eyeParameters.getCameraCenter(), 0);
        GLES20.glUniform1f(locationCameraW, eyeParameters.getCameraW());
        // Math.tan takes radians, so CameraW is treated as an angle in radians; its half-angle
        // tangent is computed once here.
        float cameraTanW2 = (float) Math.tan(eyeParameters.getCameraW() / 2.0);
        GLES20.glUniform1f(locationCameraTanW2, cameraTanW2);

        GLES20.glUniform4fv(locationDistortionCoefficients, 1, eyeParameters.getDistortionCoefficients(), 0);
        // OpenGL ES 2.0 accepts no transpose flag, so the row-major matrix is transposed here and
        // reaches the shader with its rows as written.
        float[] r = eyeParameters.getRectificationMatrix();
        float[] rectificationByColumns = {r[0], r[3], r[6], r[1], r[4], r[7], r[2], r[5], r[8]};
        GLES20.glUniformMatrix3fv(locationRectificationMatrix, 1, false, rectificationByColumns, 0);

        GLES20.glUniform1f(locationCameraTextureOffset, eyeParameters.getCameraTextureOffset());
        GLES20.glUniform1i(locationRepeatOnReverseSide, repeatOnReverseSide ? 1 : 0);
        GLES20.glUniform1i(locationIsSourceFlat, isFlatTexture ? 1 : 0);
        GLES20.glUniform1f(locationCalibrationVersion, eyeParameters.getCalibrationVersion());

        // The reverse-side texture path is turned off here, and its sampler is pointed at unit 0,
        // where the camera texture is bound.
        GLES20.glUniform1i(locationUseReverseSideTexture, 0);

        GLES20.glUniform1i(locationReverseTexture, 0);
        GLES20.glUniform1i(locationIsRotated, eyeParameters.isRotated() ? 1 : 0);

        GLES20.glUniformMatrix4fv(locationHmdOrientation, 1, false, eyeParameters.getHmdOrientation(), 0);
        GLES20.glUniform2fv(locationHmdProjectionCenterOffset, 1, eyeParameters.getHmdProjectionCenterOffset(), 0);
        GLES20.glUniform2fv(locationHmdF, 1, eyeParameters.getHmdF(), 0);
    }

    /**
     * Looks up each name in the current program; called after every successful rebuild, since
     * locations can differ between programs.
     */
    private void loadShaderParameterLocations() {
        locationCameraF = GLES20.glGetUniformLocation(mProgram, "CameraF");
        locationCameraCenter = GLES20.glGetUniformLocation(mProgram, "CameraCenter");
        locationCameraW = GLES20.glGetUniformLocation(mProgram, "CameraW");
        locationCameraTanW2 = GLES20.glGetUniformLocation(mProgram, "CameraTanW2");
        locationCameraTextureOffset = GLES20.glGetUniformLocation(mProgram, "CameraTextureOffset");

        locationHmdOrientation = GLES20.glGetUniformLocation(mProgram, "HmdOrientation");
        locationHmdProjectionCenterOffset = GLES20.glGetUniformLocation(mProgram, "HmdProjectionCenterOffset");
        locationHmdF = GLES20.glGetUniformLocation(mProgram, "HmdF");

        locationDistortionCoefficients = GLES20.glGetUniformLocation(mProgram, "distortionCoefficients");
        locationRectificationMatrix = GLES20.glGetUniformLocation(mProgram, "rectificationMatrix");


        locationCameraTexture = GLES20.glGetUniformLocation(mProgram, "CameraTexture");
        locationReverseTexture = GLES20.glGetUniformLocation(mProgram, "reverseSource");

        locationPosition = GLES20.glGetAttribLocation(mProgram, "position");
        locationUV = GLES20.glGetAttribLocation(mProgram, "uv");

        locationRepeatOnReverseSide = GLES20.glGetUniformLocation(mProgram, "repeatOnReverseSide");
        locationUseReverseSideTexture = GLES20.glGetUniformLocation(mProgram, "useReverseSideTexture");
        locationIsSourceFlat = GLES20.glGetUniformLocation(mProgram, "isSourceFlat");
        locationCalibrationVersion = GLES20.glGetUniformLocation(mProgram, "calibrationVersion");
        locationIsRotated = GLES20.glGetUniformLocation(mProgram, "isRotated");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    /**
     * Order matters: calibration loads first because the buffer size comes from the left eye's
     * width and height, and the texture must exist before the SurfaceTexture that wraps it.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initEyeParameters();
        mTextureID = createTexture();
        mSurface = new SurfaceTexture(mTextureID);
        mSurface.setOnFrameAvailableListener(this);
        mSurface.setDefaultBufferSize(mLeftEyeParameters.getWidth(), mLeftEyeParameters.getHeight());
        Surface surface = new Surface(mSurface);
        onSurfaceInited(surface);
        // Discards any frame signal raised during setup, so the first latch waits for a frame
        // signaled after this point.
        synchronized (this) {
            mUpdateSurface = false;
        }
    }

    /**
     * Queues a rebuild only when the type differs from the last requested one, so repeated calls
     * with the same type do nothing. Each change queues its own task, and these run in call order,
     * so the last request wins.
     */
    public void setRenderType(final RenderType renderType) {
        if (renderType != mRenderType) {
            postPreRender(new Runnable() {
                @Override
                public void run() {
                    String fragmentShader = getFragmentShader(renderType);
                    String vertexShader = getVertexShader(renderType);

                    changeShader(vertexShader, fragmentShader);
                }
            });
        }
        mRenderType = renderType;
    }

    /**
     * Both branches load the same vertex source; only the fragment shader differs by type.
     */
    protected String getVertexShader(RenderType renderType) {
        String shaderStr;
        switch (renderType) {
            case EQUIRECTANGULAR:
                shaderStr = Utils.readRawTextFile(R.raw.main_shader_vertex);
                break;
            default:
                shaderStr = Utils.readRawTextFile(R.raw.main_shader_vertex);
                break;
        }
        return shaderStr;
    }

    /**
     * EQUIRECTANGULAR gets its own fragment shader; any other type (FISHEYE) uses the default one.
     */
    protected String getFragmentShader(RenderType renderType) {
        String shaderStr;
        switch (renderType) {
            case EQUIRECTANGULAR:
                shaderStr = Utils.readRawTextFile(R.raw.main_shader_fragent_equirectangular);
                break;
            default:
                shaderStr = Utils.readRawTextFile(R.raw.main_shader_fragment);
        }
        return shaderStr;
    }

    /**
     * Can be called from any thread; the task runs later on the thread that calls onDrawFrame.
     */
    protected void postPreRender(Runnable runnable) {
        synchronized (mPrerenderList) {
            mPrerenderList.add(runnable);
        }
    }

    /**
     * Drains the queue while holding the lock, so posters block until it is empty; a task that
     * posts another from the same thread has it run in this same pass.
     */
    protected void onPreRender() {
        synchronized (mPrerenderList) {
            while (!mPrerenderList.isEmpty()) {
                Runnable runnable = mPrerenderList.remove(0);
                runnable.run();
            }
        }
    }

    /**
     * Deletes the old program before building the new one. When the new id is 0 the location
     * fields keep their values from the previous program.
     */
    protected void changeShader(String vertexShader, String fragmentShader) {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
        }
        mProgram = createProgram(vertexShader, fragmentShader);

        if (mProgram != 0) {
            loadShaderParameterLocations();
        }
    }

    protected abstract void onSurfaceInited(Surface surface);

    public int getTextureID() {
        return mTextureID;
    }

    /**
     * Tries three sources in turn: the file at mCalibrationFilePath, then mCalibrationResId, then
     * the bundled default resource. A null path makes new File throw and falls through to the next
     * source, as does any parse error or a result shorter than two entries. If all three fail, the
     * eye parameters stay as they were. Index 0 is the left eye and 1 the right.
     */
    protected void initEyeParameters() {
        CalibrationParser parser = new CalibrationParser();
        try {
            EyeParameters[] parameters = parser.parseCalibrationFile(new File(mCalibrationFilePath));
            mLeftEyeParameters = parameters[0];
            mRightEyeParameters = parameters[1];
        } catch (Exception ex) {
            try {
                EyeParameters[] parameters = parser.parseCalibrationResId(mCalibrationResId);
                mLeftEyeParameters = parameters[0];
                mRightEyeParameters = parameters[1];
            } catch (Exception e) {
                try {
                    EyeParameters[] parameters = parser.parseCalibrationResId(R.raw.calibration_v2_image);
                    mLeftEyeParameters = parameters[0];
                    mRightEyeParameters = parameters[1];
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public String getCalibrationFilePath() {
        return mCalibrationFilePath;
    }

    public void setCalibrationFilePath(String calibrationFilePath) {
        this.mCalibrationFilePath = calibrationFilePath;
    }

    public void setCalibrationResId(int calibrationResId) {
        this.mCalibrationResId = calibrationResId;
    }

    /**
     * Creates the external (OES) texture that SurfaceTexture requires. External textures have no
     * mipmaps, so only linear or nearest filtering applies; edges are clamped.
     */
    private int createTexture() {
        int[] texture = new int[1];

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, texture, 0);
        checkGlError("Texture generate");

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        checkGlError("Texture bind");

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    /**
     * Called on whatever thread the producer uses; it only raises the flag, and the GL work
     * happens in the next onDrawFrame.
     */
    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surface) {
        mUpdateSurface = true;
    }


    /**
     * Writes the same head rotation into mHeadView and into both eyes' orientation arrays; the
     * eyes differ only through the projection center offsets from setHeadOffsets.
     */
    public void onNewFrame(HeadTransform headTransform) {
        headTransform.getHeadView(mHeadView, 0);

        headTransform.getHeadView(mLeftEyeParameters.getHmdOrientation(), 0);
        headTransform.getHeadView(mRightEyeParameters.getHmdOrientation(), 0);
    }

    /**
     * Forces the next onDrawFrame to call updateTexImage even if no new frame was signaled.
     */
    public void invalidate() {
        mUpdateSurface = true;
    }

    /**
     * Any eye type other than LEFT, including MONOCULAR, draws with the right eye's parameters.
     */
    public void onDrawEye(Eye eye) {
        if (eye.getType() == Eye.Type.LEFT) {
            updateEyeParameters(mLeftEyeParameters, eye.getFov());
            onDrawFrame(mLeftEyeParameters);
        } else {
            updateEyeParameters(mRightEyeParameters, eye.getFov());
            // A monocular view halves hmdF. The value was just recomputed, so the halving never
            // accumulates: 45° sides give 0.25, then 0.125.
            if (eye.getType() == Eye.Type.MONOCULAR) {
                float[] f = mRightEyeParameters.getHmdF();
                mRightEyeParameters.setHmdF(new float[]{f[0] / 2, f[1] / 2});
            }
            onDrawFrame(mRightEyeParameters);
        }
    }

    /**
     * Converts lens geometry in meters into normalized offsets for each eye's projection center.
     * Example: screen 0.11 m wide, lenses 0.06 m apart gives -(0.11 - 0.12) / 0.11 / 2 ≈ 0.045, so
     * the left eye gets +0.045 and the right -0.045. Vertically, lens center 0.035 m, screen 0.062
     * m, border 0.003 m gives -(0.07 - 0.062 - 0.006) / 0.062 / 2 ≈ -0.016, shared by both eyes.
     */
    public void setHeadOffsets(HeadMountedDisplay display) {
        float screenHeight = display.getScreenParams().getHeightMeters();

        float screenWidth = display.getScreenParams().getWidthMeters();
        float borderSize = display.getScreenParams().getBorderSizeMeters();
        float interLensDistance = display.getCardboardDeviceParams().getInterLensDistance();
        float lensCenterHeight = display.getCardboardDeviceParams().getVerticalDistanceToLensCenter();

        float horizontalOffset = (float) (-(screenWidth - 2 * interLensDistance) / screenWidth / 2.0);
        float verticalOffset = (float) (-(2 * lensCenterHeight - screenHeight - 2 * borderSize) / screenHeight / 2.0);

        mLeftEyeParameters.setHmdProjectionCenterOffset(new float[]{horizontalOffset, verticalOffset});
        mRightEyeParameters.setHmdProjectionCenterOffset(new float[]{-horizontalOffset, verticalOffset});
    }

    /**
     * The lifecycle and playback overrides from here to the end have empty bodies in this class.
     */
    @Override
    public void onRendererShutdown() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    public void setListener(Listener<Void> listener) {
        mListener = listener;
    }

    public Listener<Void> getListener() {
        return mListener;
    }

    /**
     * Does nothing while no listener is set.
     */
    protected void notifyListener(GeneralResponse<Void> response) {
        if (mListener != null) {
            mListener.onResult(response);
        }
    }

    protected void notifyLongOperationStarted() {
        notifyListener(new GeneralResponse<Void>(GeneralResponse.State.LONG_OPERATION_STARTED));
    }

    protected void notifyLongOperationFinished() {
        notifyListener(new GeneralResponse<Void>(GeneralResponse.State.LONG_OPERATION_FINISHED));
    }

    @Override
    public void seekTo(int timeStampMs) {
    }

    @Override
    public void setDataSource(FileDescriptor inputStream, long offset, long length) throws IOException {
    }

    @Override
    public void pausePlayback() {
    }

    @Override
    public void resumePlayback() {
    }
}
