package com.melrevo.lucidapp.module.core.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.common.App;
import com.common.utils.Logger;
import com.common.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.melrevo.lucidapp.module.core.async.AsyncTaskEx;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.share.DialogHelper;
import com.melrevo.lucidapp.module.core.share.ProjectionHelper;
import com.melrevo.lucidapp.module.core.share.ShareStage;
import com.melrevo.lucidapp.module.core.share.UtilsLocal;
import com.pedro.metadatavideo.VideoInjector;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Renders equirectangular video.
 */
public class VideoRenderManager {

	/**
	 * Created eagerly when the class loads, so single() never returns null and every caller shares
	 * one rendering state.
	 */
	private static VideoRenderManager sVideoRenderManager = new VideoRenderManager();
	/**
	 * Static, so every ffmpegCommandSync call in the process waits and notifies on this same
	 * monitor.
	 */
	private static final Object mFFmpegLock = new Object();
	/**
	 * Static and shared by all tasks; renderImagesToEquirectangularAsync waits on it until enough
	 * frames are saved.
	 */
	private static final Object mRenderFramesLock = new Object();
	private boolean mIsVideoRenderingSupported;
	private VideoBlendToEquirectRenderAsyncTask mVideoBlendToEquirectRenderAsyncTask;
	private boolean mIsRenderingInProgress;
	private Listener<ShareStage> mProgressListener;

	public static long RENDERED_VIDEO_DURATION_MAX_MS = 10000;

	private VideoRenderManager() {}

	public static VideoRenderManager single() {
		return sVideoRenderManager;
	}

	/**
	 * Loading is reported through callbacks, so isVideoRenderingSupported stays false (its
	 * default) until onSuccess runs.
	 */
	public void init(Context context) {
		FFmpeg ffmpeg = FFmpeg.getInstance(context);
		try {
			ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

				@Override
				public void onStart() {}

				@Override
				public void onFailure() {
					mIsVideoRenderingSupported = false;
				}

				@Override
				public void onSuccess() {
					mIsVideoRenderingSupported = true;
				}

				@Override
				public void onFinish() {}
			});
		} catch (FFmpegNotSupportedException e) {
			mIsVideoRenderingSupported = false;
		}
	}

	public boolean isVideoRenderingSupported() {
		return mIsVideoRenderingSupported;
	}

	public boolean isRenderingInProgress() {
		return mIsRenderingInProgress;
	}

	/**
	 * Blends the video with the back image into an equirectangular 360 video in the background.
	 * Only one rendering can run at a time; otherwise the result listener gets an error.
	 *
	 * @param videoFile source video
	 * @param backImage image blended with the video frames
	 */
	public void videoBlendFisheyeToEquirectangular(Activity activity, File videoFile, Bitmap backImage,
			Listener<ShareStage> progressListener, final Listener<File> resultListener) {
		// Runs before the busy check, so a rejected call still redirects progress of the task
		// already running to the new listener.
		setProgressListener(progressListener);
		if (mIsRenderingInProgress) {
			resultListener.onResult(new GeneralResponse<File>(new RuntimeException(
					"Another video is rendering right now. Please try again later.")));
		} else {
			mIsRenderingInProgress = true;
			// Clears the task and the busy flag before forwarding, so resultListener may start the
			// next rendering from inside its own callback.
			Listener<File> listenerWrapper = new Listener<File>() {

				@Override
				public void onResult(GeneralResponse<File> response) {
					mVideoBlendToEquirectRenderAsyncTask = null;
					mIsRenderingInProgress = false;
					resultListener.onResult(response);
				}
			};
			mVideoBlendToEquirectRenderAsyncTask = new VideoBlendToEquirectRenderAsyncTask(activity, videoFile, backImage,
					progressListener, listenerWrapper);
			mVideoBlendToEquirectRenderAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * The busy flag is cleared right away, without waiting for the cancelled task to stop.
	 */
	public void cancelRendering() {
		try {
            if (mVideoBlendToEquirectRenderAsyncTask != null) {
                mVideoBlendToEquirectRenderAsyncTask.cancel(true);
            }
		} catch (Exception e) {
			Logger.e(VideoRenderManager.class, e);
		}
		mIsRenderingInProgress = false;
	}

	private void showVideoRenderingWarningDialog(Activity activity) {
		DialogHelper.showWarningDialog(activity, "Video is rendering",
				"It may take some time.\n\nPlease be patient while we preparing your experience");
	}

	public void setProgressListener(Listener<ShareStage> progressListener) {
		mProgressListener = progressListener;
		if (mVideoBlendToEquirectRenderAsyncTask != null) {
			mVideoBlendToEquirectRenderAsyncTask.setProgressListener(progressListener);
		}
	}

	/**
	 * Blocks the calling thread until ffmpeg reports onFinish. A failure is only logged, so this
	 * returns normally either way. Each argument goes to ffmpeg as given, so paths may hold spaces
	 * (the camera's gallery folder does).
	 */
	private static void ffmpegCommandSync(String... cmd) throws Exception {
		FFmpeg ffmpeg = FFmpeg.getInstance(App.single());
		final boolean[] finished = {false};
		Logger.d(VideoRenderManager.class, "ffmpegCommandSync: cmd =" + Arrays.toString(cmd));
		ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

			@Override
			public void onStart() {}

			@Override
			public void onProgress(String message) {
				Logger.d(VideoRenderManager.class, "FFmpeg progress: " + message);
			}

			@Override
			public void onFailure(String message) {
				Logger.e(VideoRenderManager.class, "FFmpeg failure: " + message);
			}

			@Override
			public void onSuccess(String message) {
				Logger.d(VideoRenderManager.class, "FFmpeg success: " + message);
			}

			@Override
			public void onFinish() {
				Logger.d(VideoRenderManager.class, "FFmpeg finished");
				synchronized (mFFmpegLock) {
					finished[0] = true;
					mFFmpegLock.notifyAll();
				}
			}
		});
		// Waiting starts only after execute has been handed the command; onFinish marks this
		// command finished and releases it, even when it comes before the wait.
		synchronized (mFFmpegLock) {
			while (!finished[0]) {
				mFFmpegLock.wait();
			}
		}
	}

	public static class VideoBlendToEquirectRenderAsyncTask extends AsyncTaskEx<File> {
		private final Object mLock = new Object();
		private Context mContext;
		private File mFile;
		private Bitmap mBackBitmap;
		private float mLastProgressPercent;
		private Handler mHandler = new Handler(Looper.getMainLooper());
		private Listener<ShareStage> mProgressListener;
		private int mFrameRendered;

		public VideoBlendToEquirectRenderAsyncTask(Context context, File file, Bitmap backBitmap,
				Listener<ShareStage> progressListener, Listener<File> listener) {
			super(listener);
			this.mContext = context;
			this.mFile = file;
			this.mBackBitmap = backBitmap;
			this.mProgressListener = progressListener;
		}

		public void setProgressListener(Listener<ShareStage> progressListener) {
			mProgressListener = progressListener;
		}

		@Override
		protected File doInBackgroundSecure(Void... params) throws Exception {
			// init folder names and file names
			File renderingFolder = FileManager.single().getDownloadPrivateFilePath("360Video");
			renderingFolder.mkdirs();
			String fullImagePath = renderingFolder.getAbsolutePath();

			File originalVideoFile = mFile;
			File fullImagePathFile = new File(fullImagePath);
			File renderedVideoFile = new File(fullImagePath + "/rendered.mp4");

			// calc approximate number of frames from original video to update progress bar
			FFmpegMediaMetadataRetriever ffmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
			ffmpegMediaMetadataRetriever.setDataSource(originalVideoFile.getAbsolutePath());
			FFmpegMediaMetadataRetriever.Metadata metadata = ffmpegMediaMetadataRetriever.getMetadata();
			double frameRate = metadata.getDouble("framerate");
			// The retriever's duration is treated as milliseconds. For example, 10000 ms at 30 fps
			// gives 300 frames.
			int frameCount = (int) (metadata.getDouble("duration") / 1000.d * frameRate);
			float audioInjectionWeightInTotalProcess = 0.2987013f;
			// Frames count as 1.0 and audio injection as about 0.3 of the work. With 300 frames
			// the total is about 389.6, so frame progress reaches roughly 77% before audio starts.
			float totalProgress = frameCount + frameCount * audioInjectionWeightInTotalProcess;
			ffmpegMediaMetadataRetriever.release();

			// render video frames
			Utils.startMeasureTime();
			// Empties the whole 360Video folder, including outputs from earlier renderings, before
			// writing rendered.mp4.
			FileUtils.cleanDirectory(fullImagePathFile);
			long renderingTimeMs = System.currentTimeMillis();
			renderVideo(mContext, originalVideoFile, renderedVideoFile, mBackBitmap, new Listener<Integer>() {

				@Override
				public void onResult(GeneralResponse<Integer> response) {
					if (response.isSuccess()) {
						int frameRendered = response.getData();
						postProgressUpdate((frameRendered / totalProgress) * 100f);
					}
				}
			});
			renderingTimeMs = System.currentTimeMillis() - renderingTimeMs;
			// Audio time is estimated from frame time. For example, 20000 ms of rendering gives
			// about 5974 ms for audio.
			float audioInjectionTime = renderingTimeMs * audioInjectionWeightInTotalProcess;
			postProgressForAudioInjection(audioInjectionTime, mLastProgressPercent);

			Utils.startMeasureTime();
			// Inject audio
			injectAudio(originalVideoFile, renderedVideoFile);
			Utils.stopMeasureTimeAndLog("Inject audio");

			Utils.startMeasureTime();
			// Inject metadata
			File finalVideoFile = inject360VideoMetadata(renderedVideoFile);
			Utils.stopMeasureTimeAndLog("Inject 360 metadata");
			Utils.stopMeasureTimeAndLog("Video Rendering Total");

			// Drops the pending progress ticks so no progress is posted after the result.
			mHandler.removeCallbacksAndMessages(null);
			return finalVideoFile;
		}

		private void postProgressForAudioInjection(float audioInjectionTime, float lastProgressPercent) {
			// The last percent is capped at 99, so the divisor is at least 1. For example, 5974 ms
			// at 77% gives ceil(5974 / 23) = 260 ms per percent.
			long msPerPercent = (long) Math.ceil(audioInjectionTime / (100d - lastProgressPercent));
			progressTick(msPerPercent);
		}

		/**
		 * Reposts itself on the main looper until the task ends and all callbacks are removed, with
		 * its result, an error or a cancel. Once progress reaches 99, ticks keep running but post
		 * nothing.
		 */
		private void progressTick(final long msPerPercent) {
			postProgressUpdate(mLastProgressPercent + 1.f);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					progressTick(msPerPercent);
				}
			}, msPerPercent);
		}

		// Runs on the main looper, after the result or an error, so no tick is left to repost.
		@Override
		protected void onResult(GeneralResponse<File> response) {
			mHandler.removeCallbacksAndMessages(null);
		}

		// A cancelled task gets no result; its ticks stop here.
		@Override
		protected void onCancelled() {
			mHandler.removeCallbacksAndMessages(null);
		}

		/**
		 * Capped at 99 so 100% is left for completion. Steps under one percent are dropped. The
		 * listener is called on whichever thread posts, and it must be non-null.
		 */
		private void postProgressUpdate(float progressPercent) {
			progressPercent = Math.min(99, progressPercent);
			if (progressPercent - mLastProgressPercent >= 1) {
				mLastProgressPercent = progressPercent;
				mProgressListener.onResult(new GeneralResponse<ShareStage>(new ShareStage(progressPercent)));
			}
		}

		/**
		 * Creates video with realtime rendered frames
		 * 
		 * @param inputFile source video
		 * @param outputFile rendered video
		 * @param image back image blended with the frames
		 * @param listener receives the number of rendered frames
		 * @throws IOException
		 * @throws InterruptedException
		 */
		private void renderVideo(Context context, File inputFile, File outputFile, Bitmap image, Listener<Integer> listener)
				throws IOException, InterruptedException {
			VideoBlendToEquirectRenderWithMediaPlayer videoBlendToEquirectRenderWithMediaPlayer = new VideoBlendToEquirectRenderWithMediaPlayer(
					context, inputFile, outputFile, image, listener);
			videoBlendToEquirectRenderWithMediaPlayer.renderVideo();
		}

		private void cleanUpImages(File fullImagePathFile, final String imagePattern) {
			// Takes the text after the first dot as a suffix filter, so "image%4d.jpg" matches
			// names ending in "jpg". A pattern with no dot throws ArrayIndexOutOfBoundsException.
			final String imageExtension = imagePattern.split("\\.")[1];
			final String[] imageList = fullImagePathFile.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(imageExtension);
				}
			});

			// Deletion runs in the background, so this returns before the files are gone.
			new AsyncTaskEx<Void>(null) {
				@Override
				protected Void doInBackgroundSecure(Void... arg0) throws Exception {
					for (String imagePath : imageList) {
						File singleImage = new File(fullImagePathFile, imagePath);
						singleImage.delete();
					}
					return null;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		private void renderImagesToEquirectangularAsync(final String fullImagePath, final String imagePattern,
				final File originalVideoFile, final File renderedVideoFile) throws InterruptedException {
			// Reset before the background task starts, because the waiter counts saved frames from
			// zero.
			mFrameRendered = 0;
			new AsyncTaskEx<Void>(null) {
				@Override
				protected Void doInBackgroundSecure(Void... arg0) throws Exception {
					renderImagesToEquirectangular(fullImagePath, imagePattern, originalVideoFile, renderedVideoFile,
							new Listener<File>() {

								@Override
								public void onResult(GeneralResponse<File> response) {
									synchronized (mRenderFramesLock) {
										mFrameRendered++;
										// Only a count above 40 wakes the waiter, so this method
										// returns after the 41st saved frame while the remaining
										// frames keep rendering.
										if (mFrameRendered > 40) {
											mRenderFramesLock.notifyAll();
										}
									}
								}
							});
					return null;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// wait until at least several frames is rendered
			synchronized (mRenderFramesLock) {
				mRenderFramesLock.wait();
			}
		}

		private File inject360VideoMetadata(File renderedVideoFile) {
			// The metadata output goes to 360video.mp4 in the same folder. The rendered input is
			// deleted afterwards.
			File finalVideoFile = new File(renderedVideoFile.getParent(), "360video.mp4");
			VideoInjector videoInjector = new VideoInjector();
			videoInjector.injectVideo(renderedVideoFile.getAbsolutePath(), finalVideoFile.getAbsolutePath());
			renderedVideoFile.delete();
			return finalVideoFile;
		}

		private void videoToImageSequence(String fullImagePath, String imagePattern, File originalVideoFile) throws Exception {
            String videoFilePath = originalVideoFile.getAbsolutePath();
            File fullImagePathFile = new File(fullImagePath);
            fullImagePathFile.mkdirs();
            File fullImagePathWithPatternFile = new File(fullImagePathFile, imagePattern);
            String fullImagePathWithPattern = fullImagePathWithPatternFile.getAbsolutePath();
            // Limits extraction to RENDERED_VIDEO_DURATION_MAX_MS. 10000 ms becomes "-t 10.0000".
            double duration = VideoRenderManager.RENDERED_VIDEO_DURATION_MAX_MS / 1000d;
            String cmd = String.format(Locale.US, "-i %s -t %.4f %s", videoFilePath, duration, fullImagePathWithPattern);
            ffmpegCommandSync(cmd.split(" "));
        }

		private void injectAudio(File videoSource, File videoDestination) throws Exception {
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(videoDestination.getAbsolutePath());
			// The audio is cut to the rendered video's length so both streams end together.
			double destinationDurationSec = Double.parseDouble(mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000d;
			mediaMetadataRetriever.release();
			String destinationAudio = videoDestination.getParent() + "/audio.aac";
			File destinationAudioFile = new File(destinationAudio);
			// ffmpeg runs without -y, so an existing output would stop it at the overwrite prompt.
			// Old files are removed first.
			destinationAudioFile.delete();
			ffmpegCommandSync("-i", videoSource.getAbsolutePath(), "-vn", "-t", String.format(Locale.US, "%.3f", destinationDurationSec), destinationAudio);
			File videoWithAudio = new File(videoDestination.getParent(), "withAudio.mp4");
			videoWithAudio.delete();
			// Copies both streams without re-encoding. aac_adtstoasc converts the ADTS AAC from
			// the .aac file into the form MP4 stores.
			ffmpegCommandSync("-i", videoDestination.getAbsolutePath(), "-i", destinationAudio, "-c", "copy", "-bsf:a", "aac_adtstoasc", videoWithAudio.getAbsolutePath());
			destinationAudioFile.delete();
			// Replaces the silent video, so the caller's file now holds the version with audio. A
			// source without audio gives no such file and keeps the silent video.
			if (videoWithAudio.exists()) {
				videoDestination.delete();
				videoWithAudio.renameTo(videoDestination);
			}
		}

		/**
		 * Creates video with pre rendered frames
		 * 
		 * @param frameRate frame rate of the created video
		 * @param fullImagePath path to the directory with images
		 * @param imagePattern pattern of the images
		 * @param renderedVideoFile result file
		 * @throws Exception
		 */
		private File createVideoFileFromImageSequence(double frameRate, String fullImagePath, String imagePattern, File renderedVideoFile)
				throws Exception {
			String imageFullPath = fullImagePath + "/" + imagePattern;
			String videoFullPath = renderedVideoFile.getAbsolutePath();
			String command = String.format(Locale.US, "-framerate %.2f -i %s %s", frameRate, imageFullPath, videoFullPath);
			ffmpegCommandSync(command.split(" "));
			synchronized (mLock) {
				mLock.wait(1000);
			}
			return renderedVideoFile;
		}

		/**
		 * Blends every image in the directory with the back image and saves the result over it.
		 * 
		 * @param fullImagePath path to the directory with images
		 * @param imagePattern pattern of the images. Example: "image%4d.jpg" which means that
		 *            all the files will have this form: image0001.jpg
		 * @param originalVideoFile path to the original video
		 * @param renderedVideoFile result file with an equirectangular video
		 * @param frameReadyListener notified for each saved frame
		 * @throws Exception
		 */
		private void renderImagesToEquirectangular(String fullImagePath, String imagePattern, File originalVideoFile,
				File renderedVideoFile, final Listener<File> frameReadyListener) throws Exception {

			File fullImagePathFile = new File(fullImagePath);
			fullImagePathFile.mkdirs();
			final String imageExtension = imagePattern.split("\\.")[1];

			final String[] imageList = fullImagePathFile.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(imageExtension);
				}
			});

			// Frames are processed one at a time. Each waits up to 5 s for the blend callback,
			// then moves on even without it. Saving is asynchronous, so a frame may still be
			// writing when the next one starts.
			for (final String imagePath : imageList) {
				final String fullImagePathWithName = fullImagePath + "/" + imagePath;
				final Bitmap frameAtTime = BitmapFactory.decodeFile(fullImagePathWithName);
				ProjectionHelper.single().blendImagesFromFishEyeToEquirectangular(mContext, frameAtTime, mBackBitmap,
						new Listener<Bitmap>() {

							@Override
							public void onResult(GeneralResponse<Bitmap> response) {
								if (response.isSuccess()) {
									// Overwrites the source frame in place with the blended image.
									UtilsLocal.saveBitmapAsync(response.getData(), new File(fullImagePathWithName),
											new Listener<File>() {

												@Override
												public void onResult(GeneralResponse<File> response) {
													if (response.isSuccess()) {
														Logger.d(VideoRenderManager.class, "Frame saved: " + response.getData().getName());
														if (frameReadyListener != null) {
															frameReadyListener.onResult(response);
														}
													} else {
														Logger.e(VideoRenderManager.class, "Frame save failed");
													}
												}
											});
								}
								// Notified after every blend, whether it succeeded or failed, so
								// the loop continues either way.
								synchronized (mLock) {
									mLock.notifyAll();
								}
							}
						});
				synchronized (mLock) {
					mLock.wait(5000);

				}
			}

		}
	}
}
