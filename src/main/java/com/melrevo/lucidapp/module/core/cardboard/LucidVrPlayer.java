/*
 * Wraps a CardboardRenderer that draws into a CardboardView and a GL image view, and takes the
 * MediaPlayer from the renderer's video part. Media, calibration, seek and pause calls pass
 * through to the renderer. play also starts a polling loop on a Handler that reports position and
 * duration to the progress listener every 200 ms while the player is playing. pause and onDestroy
 * clear that loop, and rewind and forward jump a fixed step from the current position.
 */
package com.melrevo.lucidapp.module.core.cardboard;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.common.utils.Logger;
import com.common.utils.Utils;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.render.GLImageView;
import com.melrevo.lucidapp.module.core.render.RenderType;

import java.io.FileDescriptor;
import java.io.IOException;

public class LucidVrPlayer {

    /**
     * Milliseconds between progress checks while the loop runs.
     */
    private static final int MEDIA_PLAYER_PROGRESS_CHECK_INTERVAL = 200;
    /**
     * Distance in milliseconds that rewind and forward jump.
     */
    private static final int PLAYER_STEP_MS = 8000;
    public static final int MEDIA_PLAYER_UPDATE_PROGRESS = 1;

    private CardboardRenderer mCardboardRenderer;
    private CardboardView mCardboardView;
    private MediaPlayer mMediaPlayer;

    private Handler mPlayerProgressHandler;
    private OnPlayerProgressListener mOnPlayerProgressListener;

    /**
     * The renderer and the view are linked both ways, and the MediaPlayer is taken once from the
     * video renderer, so position and seek math use that instance.
     */
    public LucidVrPlayer(CardboardView cardboardView, GLImageView imageView) {
        mCardboardView = cardboardView;
        mCardboardRenderer = new CardboardRenderer(imageView);
        mCardboardRenderer.setCardboardView(mCardboardView);

        mCardboardView.setRenderer(mCardboardRenderer);

        mCardboardView.setSettingsButtonEnabled(false);
        mCardboardView.setVignetteEnabled(false);
        mCardboardView.setAlignmentMarkerEnabled(false);

        mMediaPlayer = mCardboardRenderer.getVideoRenderer().getMediaPlayer();

        initPlayerProgressHandler();
    }

    public void setRenderType(RenderType renderType) {
        mCardboardRenderer.setRenderType(renderType);
    }

    private void initPlayerProgressHandler() {
        // A Handler built with no Looper binds to the constructing thread. The activity builds the
        // player in initViews on the UI thread, so the progress listener can update views
        // directly.
        mPlayerProgressHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MEDIA_PLAYER_UPDATE_PROGRESS:
                        try {
                            // Reports only while playing; an exception from the player is logged
                            // and the loop still continues.
                            if (mMediaPlayer.isPlaying()) {
                                notifyProgress();
                            }
                        } catch (Exception e) {
                            Logger.e(LucidVrPlayer.class, e);
                        }
                        // Each tick schedules the next one, so the loop runs until
                        // stopProgressMonitoring clears the queue.
                        mPlayerProgressHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_UPDATE_PROGRESS, MEDIA_PLAYER_PROGRESS_CHECK_INTERVAL);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    public void setVRModeEnabled(boolean isVRMode) {
        mCardboardView.setVRModeEnabled(isVRMode);
    }

    public boolean isVRModeEnabled() {
        return mCardboardView.getVRMode();
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
        mCardboardRenderer.setDataSource(fd, offset, length);
    }

    public void setOnPlayerProgressListener(OnPlayerProgressListener onPlayerProgressListener) {
        mOnPlayerProgressListener = onPlayerProgressListener;
    }

    private void notifyProgress() {
        if (mOnPlayerProgressListener != null) {
            mOnPlayerProgressListener.onProgressUpdated(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
        }
    }

    public void rewind() {
        // Steps back 8000 ms from the current position and reports at once, even when paused. At
        // 5000 ms the target is -3000, which is passed to seekTo unchanged.
        mCardboardRenderer.seekTo(mMediaPlayer.getCurrentPosition() - PLAYER_STEP_MS);
        notifyProgress();
    }

    public void forward() {
        mCardboardRenderer.seekTo(mMediaPlayer.getCurrentPosition() + PLAYER_STEP_MS);
        notifyProgress();
    }

    /**
     * Takes milliseconds and does not report; the next tick while playing updates the listener.
     */
    public void setProgress(int progress) {
        mCardboardRenderer.seekTo(progress);
    }

    public void pause() {
        mCardboardRenderer.pausePlayback();
        stopProgressMonitoring();
    }

    /**
     * Starting playback also starts the polling loop, with an immediate first tick.
     */
    public void play() {
        mCardboardRenderer.resumePlayback();
        startProgressMonitoring();
    }

    private void startProgressMonitoring() {
        mPlayerProgressHandler.sendEmptyMessage(MEDIA_PLAYER_UPDATE_PROGRESS);
    }

    private void stopProgressMonitoring() {
        // A null token removes every pending message and callback on this handler.
        mPlayerProgressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Picks the video or the image renderer from the URI's last path segment through
     * Utils.isVideoFile.
     */
    public void setMedia(Context context, Uri mediaUri) throws IOException {

        String fileName = mediaUri.getLastPathSegment();
        boolean isVideo = Utils.isVideoFile(fileName);

        if (isVideo) {
            mCardboardRenderer.getVideoRenderer().setDataSource(context, mediaUri);
        } else {
            mCardboardRenderer.getImageRenderer().setImageUri(context, mediaUri);
        }
    }

    public void setCalibrationFile(String calibrationFilePath) {
        mCardboardRenderer.setCalibrationFile(calibrationFilePath);
    }

    public void setCalibrationResId(int calibrationFileResId) {
        mCardboardRenderer.setCalibrationResId(calibrationFileResId);
    }

    public CardboardRenderer.RenderMode getRenderMode() {
        return mCardboardRenderer.getRenderMode();
    }

    public void setRenderMode(CardboardRenderer.RenderMode renderMode) {
        mCardboardRenderer.setRenderMode(renderMode);
    }

    public void onStart() {
        mCardboardRenderer.onStart();
    }

    public void onStop() {
        mCardboardRenderer.onStop();
    }

    public void onDestroy() {
        mCardboardRenderer.onDestroy();
        // Polling is cancelled as well, so no further ticks run after teardown.
        stopProgressMonitoring();
    }

    public void setListener(Listener<Void> listener) {
        mCardboardRenderer.setListener(listener);
    }

    /**
     * Both values are in milliseconds, as MediaPlayer reports them.
     */
    public interface OnPlayerProgressListener {
        void onProgressUpdated(int passedMillis, int totalMillis);
    }
}
