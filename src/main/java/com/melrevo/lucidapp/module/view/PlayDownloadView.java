/*
 * Compound view that shows a play/download icon with a progress bar and text, driven by an
 * explicit State. setState stores the state and redraws the icon and the visibilities.
 * publishProgress changes only the bar and the text; it alters neither the state nor any
 * visibility. The three child views are looked up in init from the inflated layout, which is why
 * every constructor calls init.
 */
package com.melrevo.lucidapp.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.Utils;
import com.melrevo.lucidapp.R;

public class PlayDownloadView extends RelativeLayout {

    public enum State {
        IDLE,
        PENDING,
        DOWNLOAD_INPROGRESS,
        DOWNLOAD_PAUSED,
        DOWNLOAD_COMPLETED,
    }

    private ImageView mPlayDownloadImage;
    private ProgressBar mProgressBar;
    private TextView mProgressText;

    /**
     * getState returns null until setState is first called; passing null to setState makes the
     * switch in notifyStateChanged throw.
     */
    private State mState;


    public PlayDownloadView(Context context) {
        super(context);
        init();
    }

    public PlayDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public PlayDownloadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        View layout = inflate(getContext(), R.layout.play_or_download_view, this);

        mPlayDownloadImage = layout.findViewById(R.id.play_or_download_image);
        mProgressBar = layout.findViewById(R.id.progress_bar);
        mProgressText = layout.findViewById(R.id.progress_text);
    }


    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        // Each of the five states sets its own icon below, so this 0 is never the value that is
        // applied.
        int imageRes = 0;

        switch (mState) {
            // Pending shows only a fixed text label with the bar hidden; a later publishProgress
            // call overwrites that label.
            case PENDING:
                imageRes = R.drawable.icon_pause;
                setText("Pending...");
                mProgressText.setVisibility(VISIBLE);
                mProgressBar.setVisibility(INVISIBLE);
                break;
            case IDLE:
                imageRes = R.drawable.icon_download;
                setProgressVisible(false);
                break;
            // Paused looks the same as idle: download icon with the progress views hidden.
            case DOWNLOAD_PAUSED:
                imageRes = R.drawable.icon_download;
                setProgressVisible(false);
                break;
            case DOWNLOAD_INPROGRESS:
                imageRes = R.drawable.icon_pause;
                setProgressVisible(true);
                break;
            case DOWNLOAD_COMPLETED:
                imageRes = R.drawable.icon_play;
                setProgressVisible(false);
                break;
        }

        mPlayDownloadImage.setImageResource(imageRes);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' space in the layout.
     */
    private void setProgressVisible(boolean visible) {
        mProgressBar.setVisibility(visible ? VISIBLE : INVISIBLE);
        mProgressText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * A positive percentage gives a determinate bar and a percent label, e.g. 42 sets the bar to
     * 42 and the text to "42%". Zero or negative switches the bar to indeterminate and shows the
     * formatted byte count instead.
     */
    public void publishProgress(long downloadedBytes, int downloadProgress) {
        if (downloadProgress > 0) {
            mProgressBar.setIndeterminate(false);
            mProgressBar.setProgress(downloadProgress);
            mProgressText.setText(downloadProgress + "%");
        } else {
            mProgressBar.setIndeterminate(true);

            mProgressText.setText(Utils.fileSizeFormatted(downloadedBytes));
        }
    }

    public void setText(String text) {
        mProgressText.setText(text);
    }
}
