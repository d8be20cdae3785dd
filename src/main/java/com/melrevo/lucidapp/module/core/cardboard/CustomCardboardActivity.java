/*
 * Runs a full-screen Cardboard playback screen for a video, an image or a livestream. The static
 * launch methods pack a media path or URL, a calibration path, raw resource ids and a render mode
 * name into intent extras. onCreate builds the views and the LucidVrPlayer, wires the controls,
 * then reads those extras and hands them to the player. Player state lives in the views' selected
 * flags: play/pause selected means playing, mute selected means muted, and render type selected
 * means equirectangular. Every control tap shows the overlay and restarts a three-second timer on
 * the shared handler that then fades it out.
 */
package com.melrevo.lucidapp.module.core.cardboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.utils.Logger;
import com.common.utils.Utils;
import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.render.GLImageView;
import com.melrevo.lucidapp.module.core.render.RenderType;

import java.io.InputStream;

public class CustomCardboardActivity extends CardboardActivity
{
    public static final String EXTRA_PATH_VIDEO = "extra_path_video";
    public static final String EXTRA_RAW_ID_VIDEO = "extra_eaw_id_video";
    public static final String EXTRA_RAW_ID_CALIBRATION = "extra_raw_id_calibration";
    public static final String EXTRA_PATH_CALIBRATION = "extra_path_calibration";
    public static final String EXTRA_RENDER_MODE = "extra_render_mode";
    /**
     * Milliseconds the overlay stays fully opaque after the last interaction before its fade
     * starts.
     */
    private static final long HIDE_OVERLAY_TIMEOUT = 3000L;
    /**
     * Message code for the handler; invalidateCustomOverlayVisibilityTimer removes pending hides
     * by this code, so it must differ from any other message posted there.
     */
    private static final int HIDE_CUSTOM_OVERLAY = 10;

    /**
     * Created on the UI thread with the activity, so hideCustomOverlay() runs on the UI thread.
     * Only HIDE_CUSTOM_OVERLAY is acted on; the delayed first play is posted here too.
     */
    private Handler mOverlayVisibilityTimeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_CUSTOM_OVERLAY:
                    CustomCardboardActivity.this.hideCustomOverlay();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    // View essential for player functioning
    private CardboardView mCardboardView;
    private LucidVrPlayer mLucidVrPlayer;

    private View mCustomOverlay;

    private ImageView mResetHeadingView;
    private ImageView mMuteToggleView;
    private ImageView mRenderModeView;

    private SeekBar mSeekBar;
    private TextView mProgressPassed;
    private TextView mProgressRemaining;
    private ImageView mPlayerRewind;
    private ImageView mPlayerForward;
    private ImageView mPlayerPlayPause;

    private ProgressBar mProgressLeft;
    private ProgressBar mProgressRight;
    private ProgressBar mProgress;

    private View mMode2D, mMode3D;

    private Button mDoneButton;

    // Interactions variables
    private boolean mIsProgressShowing;
    private AudioManager mAudioManager;
    private int mUnmutedVolumeIndex;

    //Data to identify what to show
    private String mVideoFilePath;
    private InputStream mCalibrationFileStream;
    private int mVideoFileRawId;
    private int mCalibrationFileResID;
    private String mCalibrationFilePath;
    private CardboardRenderer.RenderMode mRenderMode;

    /**
     * The order is needed: initViews creates mLucidVrPlayer, which both later steps call into, and
     * initListeners registers the progress and long-operation listeners before initData gives the
     * player its media.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_cardboard_playback);

        initViews();
        initListeners();

        initData();
    }

    /**
     * The headset trigger toggles playback like the play/pause button, but unlike the button it
     * does not show the overlay.
     */
    @Override public void onCardboardTrigger() {
        super.onCardboardTrigger();
        togglePlayPause();
    }

    private void initData() {

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captured before any muting, so unmuting can restore a volume even if the user never
        // muted here; a volume already at 0 gives a third of the maximum, as in toggleMuteUnmute.
        mUnmutedVolumeIndex = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mUnmutedVolumeIndex == 0) {
            mUnmutedVolumeIndex = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3;
        }
        setMuteToggleViewStateFromAudioManager();

        // 1) Reading passed data
        Bundle extra = getIntent().getExtras();

        mVideoFilePath = extra.getString(EXTRA_PATH_VIDEO);
        mCalibrationFilePath = extra.getString(EXTRA_PATH_CALIBRATION);
        mVideoFileRawId = extra.getInt(EXTRA_RAW_ID_VIDEO);
        mCalibrationFileResID = extra.getInt(EXTRA_RAW_ID_CALIBRATION);
        // The mode arrives as its name string, written by launch with toString.
        mRenderMode = CardboardRenderer.RenderMode.valueOfSecure(extra.getString(EXTRA_RENDER_MODE));

        // The calibration resource id is set before the path attempt, so the player has it
        // whichever branch below runs.
        mLucidVrPlayer.setCalibrationResId(mCalibrationFileResID);

        // Loads media by URI first; if that or setting the calibration path throws, it falls back
        // to the raw video resource. A null path, as launchLivestream sends, makes Uri.parse throw
        // and also lands in the fallback.
        try {
            mLucidVrPlayer.setMedia(CustomCardboardActivity.this, Uri.parse(mVideoFilePath));
            mLucidVrPlayer.setCalibrationFile(mCalibrationFilePath);
        } catch (Exception e) {
            try {
                AssetFileDescriptor afd = getResources().openRawResourceFd(mVideoFileRawId);
                mLucidVrPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player prepares at once and keeps its own copy of the descriptor.
                afd.close();
            } catch (Exception err) {
                // A failing fallback is only printed; the first exception is still logged below.
                err.printStackTrace();
            }
            Logger.e(CustomCardboardActivity.class, e);
        }
        // Set after the media so setupControlsVisibility, which reads the mode back from the
        // player, sees the mode taken from the extras.
        mLucidVrPlayer.setRenderMode(mRenderMode);
        setupControlsVisibility();

        // Play/pause stays disabled until the delayed first play below. The runnable then enables
        // it and calls togglePlayPause, which starts playback and marks the button selected, so
        // the button and the player agree from then on.
        mPlayerPlayPause.setEnabled(false);

        // Posted 700 ms later on the overlay handler, so the removeCallbacksAndMessages call in
        // onDestroy cancels it if the screen closes first.
        mOverlayVisibilityTimeHandler.postDelayed(new Runnable() {
            @Override public void run() {
                mPlayerPlayPause.setEnabled(true);
                togglePlayPause();
            }
        }, 700);

        // Shows the controls on entry and arms the first three-second hide.
        showCustomOverlay();
    }

    /**
     * Livestream and image modes hide the mute, seek and transport controls with INVISIBLE, which
     * keeps their layout space; video shows them all. A mode not listed leaves the views as the
     * layout set them.
     */
    private void setupControlsVisibility() {
        switch (mLucidVrPlayer.getRenderMode()) {
            case LIVESTREAM:
            case IMAGE:
                mMuteToggleView.setVisibility(View.INVISIBLE);
                mSeekBar.setVisibility(View.INVISIBLE);
                mProgressPassed.setVisibility(View.INVISIBLE);
                mProgressRemaining.setVisibility(View.INVISIBLE);
                mPlayerForward.setVisibility(View.INVISIBLE);
                mPlayerRewind.setVisibility(View.INVISIBLE);
                mPlayerPlayPause.setVisibility(View.INVISIBLE);
                break;
            case VIDEO:
                mMuteToggleView.setVisibility(View.VISIBLE);
                mSeekBar.setVisibility(View.VISIBLE);
                mProgressPassed.setVisibility(View.VISIBLE);
                mProgressRemaining.setVisibility(View.VISIBLE);
                mPlayerForward.setVisibility(View.VISIBLE);
                mPlayerRewind.setVisibility(View.VISIBLE);
                mPlayerPlayPause.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hardware volume keys then change the music stream, the same stream the mute toggle reads and
     * writes.
     */
    @Override protected void onResume() {
        super.onResume();
        // For Volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Player start and stop follow the activity's visible lifetime.
     */
    @Override protected void onStart() {
        super.onStart();
        mLucidVrPlayer.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
        mLucidVrPlayer.onStop();
    }

    /**
     * A livestream carries no paths and zero resource ids; only the render mode tells the player
     * what to show.
     */
    public static void launchLivestream(Context context) {
        launch(context, null, null, 0, 0, CardboardRenderer.RenderMode.LIVESTREAM);
    }

    /**
     * Prefers the downloaded local copy when it exists, else the full remote URL. The render mode
     * is VIDEO for video files and IMAGE for anything else.
     */
    public static void launch(Context context, FileInfo fileInfo) {
        String fileUrl;

        if (fileInfo.isLocalFileExists()) {
            fileUrl = fileInfo.getLocalPathOrDefault();
        } else {
            fileUrl = fileInfo.getFileURLFullOrDefault();
        }

        String calibrationFilePath = fileInfo.getCalibrationLocalPathOrDefault();
        int rawIdMedia = fileInfo.getRawResId();
        int rawIdCalibration = fileInfo.getCalibrationResId();

        CardboardRenderer.RenderMode renderMode;

        if (fileInfo.isVideo()) {
            renderMode = CardboardRenderer.RenderMode.VIDEO;
        } else {
            renderMode = CardboardRenderer.RenderMode.IMAGE;
        }

        launch(context, fileUrl, calibrationFilePath, rawIdMedia, rawIdCalibration, renderMode);
    }

    /**
     * @param context               context used to start the activity
     * @param videoFilePath         url or path to file
     * @param calibrationFilePath   url or path to file
     * @param videoFileRawId        raw resource id
     * @param calibrationFileRawId  raw resource id
     */
    public static void launch(Context context, String videoFilePath, String calibrationFilePath, int videoFileRawId, int calibrationFileRawId, CardboardRenderer.RenderMode renderMode) {
        // All five values go in as extras even when null or zero; initData reads each one back by
        // the same keys.
        Intent intent = new Intent(context, CustomCardboardActivity.class);

        intent.putExtra(EXTRA_PATH_CALIBRATION, calibrationFilePath);
        intent.putExtra(EXTRA_PATH_VIDEO, videoFilePath);
        intent.putExtra(EXTRA_RAW_ID_VIDEO, videoFileRawId);
        intent.putExtra(EXTRA_RAW_ID_CALIBRATION, calibrationFileRawId);
        // Stored as the enum's name string and parsed back with valueOfSecure in initData.
        intent.putExtra(EXTRA_RENDER_MODE, renderMode.toString());

        context.startActivity(intent);
    }

    /**
     * Every control handler ends with showCustomOverlay, so any interaction keeps the overlay
     * visible for another three seconds.
     */
    private void initListeners() {

        // A tap on the overlay only reveals it. A faded overlay still receives taps, because the
        // fade is a view animation that leaves the view in place.
        mCustomOverlay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showCustomOverlay();
            }
        });

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // The spinner is re-synced after a 2D/3D switch because showProgress picks either the
        // single spinner or the per-eye pair from the current VR mode.
        mMode2D.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mLucidVrPlayer.setVRModeEnabled(false);
                syncProgressShowing();
                showCustomOverlay();
            }
        });
        mMode3D.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mLucidVrPlayer.setVRModeEnabled(true);
                syncProgressShowing();
                showCustomOverlay();
            }
        });

        mPlayerRewind.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mLucidVrPlayer.rewind();
                showCustomOverlay();
            }
        });

        mPlayerForward.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mLucidVrPlayer.forward();
                showCustomOverlay();
            }
        });

        mPlayerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                togglePlayPause();
                showCustomOverlay();
            }
        });
        mResetHeadingView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mCardboardView.resetHeadTracker();
                showCustomOverlay();
            }
        });
        mMuteToggleView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                toggleMuteUnmute();
                showCustomOverlay();
            }
        });
        mRenderModeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                toggleRenderMode();
                showCustomOverlay();
            }
        });

        // Applies the render type that matches the render-type view's initial selected state,
        // before any toggle happens.
        syncRenderMode();

        // Ticks arrive in milliseconds, while the seek bar and labels work in whole seconds.
        // Example: progress 75500 and duration 200000 give 75 and 200 seconds, so passed is 1
        // minute 15 seconds, and the remaining 125 seconds show as 2 minutes 5 seconds after a
        // minus sign.
        mLucidVrPlayer.setOnPlayerProgressListener(new LucidVrPlayer.OnPlayerProgressListener() {
            @Override public void onProgressUpdated(int progress, int duration) {

                int progressSeconds = progress / 1000;
                int durationSeconds = duration / 1000;

                // The maximum is reset on each tick, so it follows whatever duration the player
                // reports.
                mSeekBar.setMax(durationSeconds);
                mSeekBar.setProgress(progressSeconds);

                String passedSeconds = Utils.appendLeadZero(progressSeconds % 60);
                String passedMinutes = Utils.appendLeadZero(progressSeconds / 60);

                int remaining = durationSeconds - progressSeconds;

                String remainingSeconds = Utils.appendLeadZero(remaining % 60);
                String remainingMinutes = Utils.appendLeadZero(remaining / 60);

                mProgressPassed.setText(passedMinutes + ":" + passedSeconds);
                mProgressRemaining.setText("-" + remainingMinutes + ":" + remainingSeconds);
            }
        });

        // Long operations from the renderer turn the loading spinner on and off.
        // mIsProgressShowing keeps that state so a later VR mode switch can redraw it.
        mLucidVrPlayer.setListener(new Listener<Void>() {
            @Override public void onResult(GeneralResponse<Void> generalResponse) {
                switch (generalResponse.getState()) {
                    case LONG_OPERATION_FINISHED: {
                        mIsProgressShowing = false;
                        syncProgressShowing();
                        break;
                    }
                    case LONG_OPERATION_STARTED: {
                        mIsProgressShowing = true;
                        syncProgressShowing();
                        break;
                    }
                }
            }
        });
        // Dragging only keeps the overlay visible; the seek itself happens once, on release.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    showCustomOverlay();
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the bar's seconds back to milliseconds; for example, 75 becomes 75000.
                mLucidVrPlayer.setProgress(seekBar.getProgress() * 1000);
                showCustomOverlay();
            }
        });
    }

    /**
     * The view's selected flag is the only record of the render type, so flipping it and
     * re-syncing is the whole toggle.
     */
    private void toggleRenderMode() {
        mRenderModeView.setSelected(!mRenderModeView.isSelected());
        syncRenderMode();
    }

    private void syncRenderMode() {
        if (mRenderModeView.isSelected()) {
            mLucidVrPlayer.setRenderType(RenderType.EQUIRECTANGULAR);
        } else {
            mLucidVrPlayer.setRenderType(RenderType.FISHEYE);
        }
    }

    /**
     * Reads the real stream volume, so a volume that is already at zero shows as muted.
     */
    private void setMuteToggleViewStateFromAudioManager() {
        boolean isMute = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        mMuteToggleView.setSelected(isMute);
    }

    /**
     * Selected means muted. Unmuting restores the saved index, while muting first saves the
     * current index and then sets zero. Flag 0 asks AudioManager for no volume UI or sound.
     * Example: volume 9 is saved and set to 0, and the next tap sets 9 again.
     */
    private void toggleMuteUnmute() {
        if (mMuteToggleView.isSelected()) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mUnmutedVolumeIndex, 0);
        } else {
            mUnmutedVolumeIndex = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mUnmutedVolumeIndex == 0) {
                // For example, a maximum of 15 gives a restore level of 5.
                mUnmutedVolumeIndex = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        // The flag flips after the volume change, so the branch above tests the state from before
        // this tap.
        mMuteToggleView.setSelected(!mMuteToggleView.isSelected());
    }

    private void syncProgressShowing() {
        if (mIsProgressShowing) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    /**
     * Hides all three spinners; GONE also removes them from layout.
     */
    private void hideProgress() {
        mProgress.setVisibility(View.GONE);
        mProgressLeft.setVisibility(View.GONE);
        mProgressRight.setVisibility(View.GONE);
    }

    /**
     * Everything is hidden first, so after a 2D/3D switch only the matching spinner set remains
     * visible.
     */
    private void showProgress() {
        hideProgress();
        if (mLucidVrPlayer.isVRModeEnabled()) {
            mProgressLeft.setVisibility(View.VISIBLE);
            mProgressRight.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * clearAnimation ends a running or finished fade, whose fill-after would otherwise keep the
     * overlay transparent. Alpha is then forced to full and the hide timer is restarted.
     */
    private void showCustomOverlay() {
        mCustomOverlay.clearAnimation();
        mCustomOverlay.setAlpha(1.0f);

        invalidateCustomOverlayVisibilityTimer();
    }

    /**
     * Fades over one second, and fill-after holds the transparent end state until
     * showCustomOverlay clears it.
     */
    private void hideCustomOverlay() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setFillAfter(true);

        mCustomOverlay.startAnimation(animation);
    }

    /**
     * Removing pending hides first means only the latest interaction counts: each call pushes the
     * fade to three seconds from now.
     */
    private void invalidateCustomOverlayVisibilityTimer() {
        mOverlayVisibilityTimeHandler.removeMessages(HIDE_CUSTOM_OVERLAY);
        mOverlayVisibilityTimeHandler.sendEmptyMessageDelayed(HIDE_CUSTOM_OVERLAY, HIDE_OVERLAY_TIMEOUT);
    }

    /**
     * Selected means playing, so a selected button pauses and an unselected one plays; the flag
     * flips after the call.
     */
    private void togglePlayPause() {
        if (mPlayerPlayPause.isSelected()) {
            mLucidVrPlayer.pause();
        } else {
            mLucidVrPlayer.play();
        }
        mPlayerPlayPause.setSelected(!mPlayerPlayPause.isSelected());
    }

    /**
     * Must run before initListeners and initData, which use these fields. The player is built on
     * the Cardboard view and the GL image view, and setCardboardView attaches that same view to
     * the base activity.
     */
    private void initViews() {

        mCardboardView = findViewById(R.id.cardboard_view);
        GLImageView imageView = findViewById(R.id.gl_image_view);
        mLucidVrPlayer = new LucidVrPlayer(mCardboardView, imageView);

        mDoneButton = findViewById(R.id.done);

        mMode2D = findViewById(R.id.mode_2d);
        mMode3D = findViewById(R.id.mode_3d);

        mPlayerRewind = findViewById(R.id.player_rewind);
        mPlayerPlayPause = findViewById(R.id.player_play_pause);
        mPlayerForward = findViewById(R.id.player_forward);
        mProgressPassed = findViewById(R.id.progress_passed);
        mResetHeadingView = findViewById(R.id.reset_heading);
        mMuteToggleView = findViewById(R.id.toggle_mute);
        mRenderModeView = findViewById(R.id.rendering_type);
        mProgressRemaining = findViewById(R.id.progress_remaining);
        mCustomOverlay = findViewById(R.id.custom_overlay);
        mSeekBar = findViewById(R.id.seek_bar);
        mProgress = findViewById(R.id.progress);
        mProgressLeft = findViewById(R.id.progress_left);
        mProgressRight = findViewById(R.id.progress_right);
        setCardboardView(mCardboardView);

        setColorFilters();
    }

    /**
     * Tints the seek bar's track and thumb white.
     */
    private void setColorFilters() {
        mSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE,PorterDuff.Mode.MULTIPLY));
        mSeekBar.setThumbTintList(ColorStateList.valueOf(Color.WHITE));
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops the pending hide and a first play not yet due, so neither reaches a released player.
        mOverlayVisibilityTimeHandler.removeCallbacksAndMessages(null);
        mLucidVrPlayer.onDestroy();
        Utils.closeStream(mCalibrationFileStream);
    }

    /**
     * Leaving the screen pauses playback, but resuming does not restart it; the user has to press
     * play again.
     */
    @Override protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    /**
     * Acts only while the button shows playing, so a player that is already paused is left alone.
     */
    private void pausePlayer() {
        if (mPlayerPlayPause.isSelected()) {
            togglePlayPause();
        }
    }
}
