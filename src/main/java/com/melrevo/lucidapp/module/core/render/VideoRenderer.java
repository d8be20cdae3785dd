/*
 * Wraps one MediaPlayer that loops its video and draws it onto the surface passed to
 * onSurfaceInited. Buffering events and asynchronous preparation are reported through
 * notifyLongOperationStarted and notifyLongOperationFinished. A resumePlayback call made while the
 * player is still preparing is queued and run from onPrepared, and pausePlayback clears that
 * queue. onDestroy releases the player, so no call may use it after that.
 */
package com.melrevo.lucidapp.module.core.render;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.common.utils.Logger;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoRenderer extends LucidRenderer {
	private MediaPlayer mMediaPlayer;
	private boolean mIsPrepared;
	private boolean mIsPreparing;
	/**
	 * Holds work deferred until preparation ends. onPrepared drains it in the order it was queued.
	 */
	private List<Runnable> mPendingTasks = new ArrayList<>();

	public VideoRenderer() {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Restarting on completion loops the video without end. releaseMediaPlayer clears
				// this listener before stopping the player.
				mp.start();
			}
		});
		setMediaPlayer(mediaPlayer);
		setListener();
	}

	private void setListener() {
		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				// Buffering start and end are matched to the same long-operation notices used for
				// preparation. Other info codes are ignored.
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					notifyLongOperationStarted();
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					notifyLongOperationFinished();
					break;
				}
				return false;
			}
		});
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mMediaPlayer = mediaPlayer;
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	/**
	 * Resets the player, whatever it holds, and prepares asynchronously. The long-operation notice
	 * started here is finished in onPrepared.
	 */
	public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		mMediaPlayer.reset();
		mMediaPlayer.setDataSource(context, uri);
		notifyLongOperationStarted();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				notifyLongOperationFinished();
				mIsPrepared = true;
				mIsPreparing = false;
				// Tasks run after mIsPreparing is cleared, so a queued start calls the player
				// directly.
				runPendingTasks();
			}
		});
		mIsPreparing = true;
		mMediaPlayer.prepareAsync();
	}

	private void runPendingTasks() {
		while (!mPendingTasks.isEmpty()) {
			// Taking tasks from the head keeps the order they were queued in.
			final Runnable task = mPendingTasks.remove(0);
			task.run();
		}
	}

	private void addPendingTasks(Runnable runnable) {
		mPendingTasks.add(runnable);
	}

	@Override
	protected void onSurfaceInited(Surface surface) {
		mMediaPlayer.setSurface(surface);
	}

	/**
	 * Also drops a start queued while preparing, so the player stays paused once prepared.
	 */
	@Override
	public void pausePlayback() {
		mPendingTasks.clear();
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		} catch (Exception e) {
			Logger.e(VideoRenderer.class, e);
		}
	}

	@Override
	public void resumePlayback() {
		try {
			if (!mMediaPlayer.isPlaying()) {
				// MediaPlayer rejects start while preparing, so the start waits for onPrepared. If
				// no source was ever set, start throws here, and the error is only logged.
				if (mIsPreparing) {
					addPendingTasks(new Runnable() {

						@Override
						public void run() {
							mMediaPlayer.start();
						}
					});
				} else {
					mMediaPlayer.start();
				}
			}
		} catch (Exception e) {
			Logger.e(VideoRenderer.class, e);
		}
	}

	@Override
	public void seekTo(int timeStampMs) {
		mMediaPlayer.seekTo(timeStampMs);
	}

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
		// Resets the player, playing, paused or not, and prepares synchronously; mIsPrepared is
		// left unchanged.
		stopMediaPlayer();
		mMediaPlayer.reset();
		mMediaPlayer.setDataSource(fd, offset, length);
		mMediaPlayer.prepare();
	}

	public void releaseMediaPlayer() {
		// Clearing the completion listener first keeps it from restarting a player that is being
		// released.
		mMediaPlayer.setOnCompletionListener(null);
		stopMediaPlayer();
		mMediaPlayer.release();
	}

	public boolean stopMediaPlayer() {
		try {
			// Returns true only when a prepared, playing player was stopped and reset. In every
			// other case the player is left as it is.
			if (mIsPrepared) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					mMediaPlayer.reset();
					return true;
				}
			}
		} catch (Exception e) {
			Logger.e(VideoRenderer.class, e);
		}
		return false;
	}

	/**
	 * The player is released only when the activity goes for good; a stopped activity can be shown
	 * again and plays on with the same player.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseMediaPlayer();
	}
}
