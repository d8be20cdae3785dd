// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves. A plain
// player: it keeps its play state and position, hands messages to the components, and tells its
// listeners, on the creating thread's looper, of each state change. Nothing is read or decoded:
// prepare() reaches STATE_READY at once, and the duration stays unknown.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
    long UNKNOWN_TIME = -1;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            // rendererCount is ignored here, and prepare keeps none of the renderers it is given.
            return new PlainExoPlayer();
        }
    }

    void prepare(TrackRenderer... renderers);

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMs);

    void addListener(Listener listener);

    void stop();

    void release();

    int getSelectedTrack(int rendererIndex);

    MediaFormat getTrackFormat(int rendererIndex, int trackIndex);

    long getDuration();

    long getCurrentPosition();

    int getPlaybackState();
}

final class PlainExoPlayer implements ExoPlayer {

    private final Handler mHandler =
            new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    /** The position when playback last started or was moved, and the clock then. */
    private long mPositionMs;
    private long mPositionClockMs;

    @Override
    public void prepare(TrackRenderer... renderers) {
        setState(STATE_PREPARING);
        setState(STATE_READY);
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            // handleMessage runs at once on the calling thread, unlike ExoPlayer, which delivers
            // the message on its playback thread.
            target.handleMessage(messageType, message);
        } catch (final ExoPlaybackException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : mListeners) {
                        listener.onPlayerError(e);
                    }
                }
            });
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        mPositionMs = getCurrentPosition();
        mPositionClockMs = SystemClock.elapsedRealtime();
        mPlayWhenReady = playWhenReady;
        notifyState();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : mListeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    @Override
    public void seekTo(long positionMs) {
        // Only the position moves: no state change is reported to the listeners, unlike ExoPlayer,
        // whose seek goes through buffering.
        mPositionMs = positionMs;
        mPositionClockMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void stop() {
        mPositionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        mState = STATE_IDLE;
        mListeners.clear();
    }

    /**
     * Nothing is extracted here, so no renderer has a track: -1 is the disabled track.
     */
    @Override
    public int getSelectedTrack(int rendererIndex) {
        return -1;
    }

    @Override
    public MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
        throw new IndexOutOfBoundsException("No tracks: renderer " + rendererIndex + ", track " + trackIndex);
    }

    @Override
    public long getDuration() {
        return UNKNOWN_TIME;
    }

    @Override
    public long getCurrentPosition() {
        // The position follows the clock while playing and ready, and no media ends it, so this
        // stub never reaches STATE_ENDED.
        boolean playing = mPlayWhenReady && mState == STATE_READY;
        return mPositionMs + (playing ? SystemClock.elapsedRealtime() - mPositionClockMs : 0);
    }

    @Override
    public int getPlaybackState() {
        return mState;
    }

    private void setState(int state) {
        mPositionMs = getCurrentPosition();
        mPositionClockMs = SystemClock.elapsedRealtime();
        mState = state;
        notifyState();
    }

    private void notifyState() {
        final boolean playWhenReady = mPlayWhenReady;
        final int state = mState;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : mListeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }
}
