/*
 * Stereo renderer for a Cardboard view that forwards callbacks to one of three renderers (image,
 * video or live stream), chosen by the current RenderMode. Frame drawing, surface creation,
 * playback, data source and lifecycle calls go only to the current renderer. Surface size, head
 * offsets, calibration and the listener are pushed to all three, so each is ready when the mode
 * changes. setCardboardView must be called before the surface changes, because onSurfaceChanged
 * reads the head-mounted display from it.
 */
package com.melrevo.lucidapp.module.core.cardboard;

import com.common.utils.Logger;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.render.GLImageView;
import com.melrevo.lucidapp.module.core.render.ImageRenderer;
import com.melrevo.lucidapp.module.core.render.LiveStreamRenderer;
import com.melrevo.lucidapp.module.core.render.LucidRenderer;
import com.melrevo.lucidapp.module.core.render.RenderType;
import com.melrevo.lucidapp.module.core.render.VideoRenderer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;

public class CardboardRenderer implements CardboardView.StereoRenderer {

    private CardboardView mCardboardView;
    private VideoRenderer mVideoRenderer;
    private ImageRenderer mImageRenderer;
    private LiveStreamRenderer mLiveStreamRenderer;

    private RenderMode mRenderMode;

    /**
     * Holds the same three instances as the fields, in image, video, live stream order, for the
     * calls that go to all of them.
     */
    private List<LucidRenderer> mRendererList = new ArrayList<>();

    public CardboardRenderer(GLImageView glImageView) {
        mImageRenderer = new ImageRenderer(glImageView);
        mVideoRenderer = new VideoRenderer();
        mLiveStreamRenderer = new LiveStreamRenderer(glImageView);
        mRendererList.add(mImageRenderer);
        mRendererList.add(mVideoRenderer);
        mRendererList.add(mLiveStreamRenderer);

        // Starts in VIDEO mode, so the video renderer receives callbacks until setRenderMode picks
        // another.
        setRenderMode(RenderMode.VIDEO);
    }

    public CardboardView getCardboardView() {
        return mCardboardView;
    }

    public void setCardboardView(CardboardView cardboardView) {
        mCardboardView = cardboardView;
    }

    public VideoRenderer getVideoRenderer() {
        return mVideoRenderer;
    }

    public ImageRenderer getImageRenderer() {
        return mImageRenderer;
    }

    public LiveStreamRenderer getLiveStreamRenderer() {
        return mLiveStreamRenderer;
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        getCurrentRenderer().onNewFrame(headTransform);
    }

    @Override
    public void onDrawEye(Eye eye) {
        getCurrentRenderer().onDrawEye(eye);
    }


    public LucidRenderer getCurrentRenderer() {
        LucidRenderer currentRenderer;
        // VIDEO falls to the default branch and picks the video renderer; a null mRenderMode would
        // make this switch throw a NullPointerException.
        switch (mRenderMode) {
            case IMAGE:
                currentRenderer = mImageRenderer;
                break;
            case LIVESTREAM:
                currentRenderer = mLiveStreamRenderer;
                break;
            default:
                currentRenderer = mVideoRenderer;
                break;
        }
        return currentRenderer;
    }

    public void setRenderType(RenderType renderType) {
        // Only the current mode's renderer gets the new type; the other two keep theirs after a
        // later mode switch.
        getCurrentRenderer().setRenderType(renderType);
    }

    @Override
    public void onFinishFrame(Viewport viewport) {

    }

    /**
     * Wraps each renderer in a success GeneralResponse so a Listener can serve as a per-renderer
     * callback.
     */
    private void iterateRenderers(Listener<LucidRenderer> listener) {
        for (LucidRenderer lucidRenderer : mRendererList) {
            listener.onResult(new GeneralResponse<LucidRenderer>(lucidRenderer));
        }
    }

    @Override
    public void onSurfaceChanged(final int width, final int height) {
        iterateRenderers(new Listener<LucidRenderer>() {
            @Override
            public void onResult(GeneralResponse<LucidRenderer> response) {
                // The stereo callback supplies no GL10, so null is passed; every renderer gets the
                // size, not just the current one.
                response.getData().onSurfaceChanged(null, width, height);
                response.getData().setHeadOffsets(getCardboardView().getHeadMountedDisplay());
            }
        });
    }

    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {
        // Unlike onSurfaceChanged, surface creation reaches only the current renderer.
        getCurrentRenderer().onSurfaceCreated(null, eglConfig);
    }

    public void onStart() {
        getCurrentRenderer().onStart();
    }

    public void onStop() {
        getCurrentRenderer().onStop();
    }

    @Override
    public void onRendererShutdown() {
        getCurrentRenderer().onRendererShutdown();
    }

    public void invalidate() {
        getCurrentRenderer().invalidate();
    }

    public void setCalibrationFile(final String calibrationPath) {
        iterateRenderers(new Listener<LucidRenderer>() {
            @Override
            public void onResult(GeneralResponse<LucidRenderer> response) {
                response.getData().setCalibrationFilePath(calibrationPath);
            }
        });
    }

    public void setCalibrationResId(final int calibrationResId) {
        iterateRenderers(new Listener<LucidRenderer>() {
            @Override
            public void onResult(GeneralResponse<LucidRenderer> response) {
                response.getData().setCalibrationResId(calibrationResId);
            }
        });
    }

    public RenderMode getRenderMode() {
        return mRenderMode;
    }

    public void setRenderMode(RenderMode renderMode) {
        this.mRenderMode = renderMode;
        notifyRenderModeChanged();
    }

    private void notifyRenderModeChanged() {

    }


    public static enum RenderMode {
        IMAGE, VIDEO, LIVESTREAM;

        /**
         * Falls back to VIDEO when the name is unknown or null, since valueOf throws for both and
         * the exception is only logged. valueOf is case-sensitive, so "IMAGE" gives IMAGE but
         * "image" gives VIDEO.
         */
        public static RenderMode valueOfSecure(String value) {
            RenderMode renderMode = VIDEO;
            try {
                renderMode = valueOf(value);
            } catch (Exception ex) {
                Logger.d(RenderMode.class, ex);
            }
            return renderMode;
        }
    }

    public void pausePlayback() {
        getCurrentRenderer().pausePlayback();
    }

    public void resumePlayback() {
        getCurrentRenderer().resumePlayback();
    }

    public void seekTo(int timeStampMs) {
        getCurrentRenderer().seekTo(timeStampMs);
        invalidate();
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        getCurrentRenderer().setDataSource(fd, offset, length);
    }

    public void onDestroy() {
        getCurrentRenderer().onDestroy();
    }

    public void setListener(Listener<Void> generalResponseListener) {
        // Every renderer gets the listener, so callbacks keep arriving after a mode change.
        for (LucidRenderer lucidRenderer : mRendererList) {
            lucidRenderer.setListener(generalResponseListener);
        }
    }
}
