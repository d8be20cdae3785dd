// Stand-in for ExoPlayer v1 (com.google.android.exoplayer), which no registry serves: renders one
// track; the player hands it messages.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
