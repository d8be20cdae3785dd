// Stand-in for the Cardboard VR SDK (com.google.vrtoolkit.cardboard): a plain View that drives its
// StereoRenderer as the host does. Once laid out it reports the surface created and its size; each
// draw then runs onNewFrame, onDrawEye for each eye (one MONOCULAR eye outside VR mode) and
// onFinishFrame, and asks for the next frame. There is no head tracking here: the head looks
// straight ahead.
package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;

public class CardboardView extends View {

    /** Degrees from each eye's axis to the edges of its lens. */
    private static final float LENS_FOV = 40f;

    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();
    }

    private StereoRenderer mRenderer;
    private boolean mVRMode = true;
    private boolean mSettingsButtonEnabled = true;
    private boolean mVignetteEnabled = true;
    private boolean mAlignmentMarkerEnabled = true;
    private boolean mSurfaceCreated;
    private Runnable mTriggerListener;
    private final HeadTransform mHeadTransform = new HeadTransform();
    private final Viewport mViewport = new Viewport();
    private final HeadMountedDisplay mHeadMountedDisplay;

    public CardboardView(Context context) {
        this(context, null);
    }

    public CardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeadMountedDisplay = new HeadMountedDisplay(
                new ScreenParams(context.getResources().getDisplayMetrics()), new CardboardDeviceParams());
        resetHeadTracker();
    }

    public void setRenderer(StereoRenderer renderer) {
        mRenderer = renderer;
    }

    public void setSettingsButtonEnabled(boolean enabled) {
        mSettingsButtonEnabled = enabled;
    }

    public void setVignetteEnabled(boolean enabled) {
        mVignetteEnabled = enabled;
    }

    public void setAlignmentMarkerEnabled(boolean enabled) {
        mAlignmentMarkerEnabled = enabled;
    }

    public void setVRModeEnabled(boolean enabled) {
        mVRMode = enabled;
        invalidate();
    }

    public boolean getVRMode() {
        return mVRMode;
    }

    public void resetHeadTracker() {
        Matrix.setIdentityM(mHeadTransform.mHeadView, 0);
    }

    public HeadMountedDisplay getHeadMountedDisplay() {
        return mHeadMountedDisplay;
    }

    void setTriggerListener(Runnable triggerListener) {
        mTriggerListener = triggerListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onSurfaceSize(w, h);
    }

    /**
     * A view attached again after a detach has its size already and gets a new surface.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onSurfaceSize(getWidth(), getHeight());
    }

    private void onSurfaceSize(int width, int height) {
        if (mRenderer == null || width == 0 || height == 0) {
            return;
        }
        if (!mSurfaceCreated) {
            mRenderer.onSurfaceCreated(null);
            mSurfaceCreated = true;
        }
        mRenderer.onSurfaceChanged(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mSurfaceCreated) {
            return;
        }
        mRenderer.onNewFrame(mHeadTransform);
        if (mVRMode) {
            FieldOfView fov = new FieldOfView(LENS_FOV, LENS_FOV, LENS_FOV, LENS_FOV);
            mRenderer.onDrawEye(new Eye(Eye.Type.LEFT, fov));
            mRenderer.onDrawEye(new Eye(Eye.Type.RIGHT, fov));
        } else {
            float side = (float) Math.toDegrees(Math.atan(
                    Math.tan(Math.toRadians(LENS_FOV)) * getWidth() / getHeight()));
            mRenderer.onDrawEye(new Eye(Eye.Type.MONOCULAR, new FieldOfView(side, side, LENS_FOV, LENS_FOV)));
        }
        mViewport.width = getWidth();
        mViewport.height = getHeight();
        mRenderer.onFinishFrame(mViewport);
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSurfaceCreated) {
            mRenderer.onRendererShutdown();
            mSurfaceCreated = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * A tap on the view is the viewer's trigger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTriggerListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mTriggerListener.run();
        }
        return true;
    }
}
