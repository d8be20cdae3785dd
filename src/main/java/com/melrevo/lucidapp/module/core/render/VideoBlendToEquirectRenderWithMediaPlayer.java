/*
 * Re-encodes a video to MP4 with a background image blended in by an OpenGL filter, one frame at a
 * time. renderVideo reads the input's frame rate and size, then builds the blend filter, an
 * encoder of the same size, and a player that decodes into GL. The player's frame callback pauses
 * playback and raises a flag. The calling thread's loop then draws that frame, pushes it to the
 * encoder, clears the flag and resumes playback, so decoding and encoding move in lock step.
 * renderVideo blocks until the player ends, reporting the frame count to the progress listener.
 */
package com.melrevo.lucidapp.module.core.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.common.utils.Utils;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.render.filter.EquirectangularVideoBlendFilter;
import com.melrevo.lucidapp.module.core.render.video.ExoVideoToGLRenderer;
import com.melrevo.lucidapp.module.core.render.video.GLMP4Encoder;

import java.io.File;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.Rotation;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class VideoBlendToEquirectRenderWithMediaPlayer {
    private EquirectangularVideoBlendFilter mEquirectangularBlendFilter;
    private final File mInputVideoFile;
    private final File mOutputVideoFile;
    private final Bitmap mBackImage;
    private Listener<Integer> mProgressListener;
    /**
     * Only used to wake the loop early; the flag itself is not guarded by it.
     */
    private final Object mLock = new Object();
    /**
     * Written by the player's callback thread and read by the loop in renderVideo; volatile so the
     * loop sees the change without holding mLock.
     */
    private volatile boolean mIsNewFrameAvailable;

    private ExoVideoToGLRenderer mExoVideoToGLRenderer;
    private Context mContext;

    public VideoBlendToEquirectRenderWithMediaPlayer(
            Context context,
            File input,
            File output,
            Bitmap background,
            Listener<Integer> progress) {
        mInputVideoFile = input;
        mOutputVideoFile = output;
        mBackImage = background;
        mContext = context;
        mProgressListener = progress;
    }

    public void renderVideo() throws IOException, InterruptedException {
        FFmpegMediaMetadataRetriever ffmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        ffmpegMediaMetadataRetriever.setDataSource(mInputVideoFile.getAbsolutePath());
        FFmpegMediaMetadataRetriever.Metadata metadata = ffmpegMediaMetadataRetriever.getMetadata();
        double frameRate = metadata.getDouble("framerate");
        int w = metadata.getInt("video_width");
        int h = metadata.getInt("video_height");
        ffmpegMediaMetadataRetriever.release();

        mEquirectangularBlendFilter = EquirectangularVideoBlendFilter.createDefault();
        mEquirectangularBlendFilter.setBitmap(mBackImage);

        // The frame rate is truncated to an int: 29.97 becomes 29.
        GLMP4Encoder glmp4Encoder = new GLMP4Encoder(w, h, (int) frameRate, mOutputVideoFile);
        mExoVideoToGLRenderer = new ExoVideoToGLRenderer(
                w, h,
                mEquirectangularBlendFilter,
                new Listener<Bitmap>() {
                    @Override
                    public void onResult(GeneralResponse<Bitmap> response) {
                        // Pausing here keeps the player from producing the next frame before this
                        // one has been encoded.
                        mExoVideoToGLRenderer.setPaused(true);
                        mIsNewFrameAvailable = true;
                        synchronized (mLock) {
                            mLock.notifyAll();
                        }
                    }
                });

        mExoVideoToGLRenderer.setRotation(Rotation.NORMAL, false, true);
        mExoVideoToGLRenderer.setScaleType(GPUImage.ScaleType.CENTER_CROP);
        mExoVideoToGLRenderer.startPlayingVideo(mContext, Uri.fromFile(mInputVideoFile));


        glmp4Encoder.prepare();
        mExoVideoToGLRenderer.prepare();

        int index = 0;
        Utils.startMeasureTime();
        // Progress starts at 0 and then reports the number of frames encoded so far.
        mProgressListener.onResult(new GeneralResponse<>(index));
        // Keeps looping until the player has ended and no frame is pending, however long a frame
        // takes to decode. The end is read first: the last frame is flagged before the player can
        // end.
        while (!mExoVideoToGLRenderer.isEnded() || mIsNewFrameAvailable) {
            if (mIsNewFrameAvailable) {
                // Draws into the encoder's surface before pushing, and only then resumes playback
                // for the next frame. The flag is cleared before resuming, so the next frame's
                // callback can set it again.
                mExoVideoToGLRenderer.onDrawFrame(null);
                glmp4Encoder.pushFrameToFile(index);
                mIsNewFrameAvailable = false;
                mExoVideoToGLRenderer.setPaused(false);
                index++;
                mProgressListener.onResult(new GeneralResponse<>(index));
            }

            synchronized (mLock) {
                // Timed wait: if the notify comes before this thread starts waiting, the loop
                // rechecks within 100 ms instead of stalling.
                mLock.wait(100);
            }
        }
        Utils.stopMeasureTimeAndLog("Video created. (" + index + " frames;)");

        // The encoder is finished only after the last frame is pushed, and the player is destroyed
        // last.
        glmp4Encoder.finish();
        mExoVideoToGLRenderer.destroy();
    }
}
