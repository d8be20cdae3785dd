/*
 * Shows elapsed recording time as minutes and seconds, refreshed about once a second by a Handler
 * task that re-posts itself. start records the wall-clock start time and runs the first update at
 * once. Each later step re-posts the next one until stop removes every pending callback on the
 * handler.
 */
package com.melrevo.lucidapp.module.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.utils.Utils;
import com.melrevo.lucidapp.R;

public class RecordTimingIndicator extends FrameLayout {

    private Handler mHandler = new Handler();

    private long mStartTimeStamp;
    private int mTimeProgress;
    private boolean mIsRunning;

    private View mRedDotView;
    private TextView mProgressText;

    public RecordTimingIndicator(@NonNull Context context) {
        super(context);
        init();
    }

    public RecordTimingIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordTimingIndicator(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecordTimingIndicator(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        View layout = inflate(getContext(), R.layout.view_record_timing_indicator, this);
        mRedDotView = layout.findViewById(R.id.red_dot);
        mProgressText = layout.findViewById(R.id.recording_progress);
    }


    /**
     * Lets a caller pass a recording flag straight through instead of choosing between start and
     * stop.
     */
    public void start(boolean start) {
        if (start) {
            start();
        } else {
            stop();
        }
    }


    public void start() {
        // Resets the reference time, so the display counts from zero again.
        mStartTimeStamp = System.currentTimeMillis();
        oneStep();
    }


    private void oneStep() {
        updateTime();

        // Each run updates first and then posts the next. Elapsed time is always recomputed from
        // the start stamp rather than counted, so handler delays do not pile up in the shown
        // value.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                oneStep();
            }
        }, 1000);
    }


    private void updateTime() {
        long currentTime = System.currentTimeMillis();
        long timePassed = currentTime - mStartTimeStamp;

        // For example, 125400 ms is 125 whole seconds, giving seconds 125 % 60 = 5 and minutes 2.
        // Minutes are not wrapped at 60, so 75 minutes stays 75.
        long seconds = timePassed / 1000 % 60;
        long minutes = timePassed / 1000 / 60;

        String sMinutes = Utils.appendLeadZero(minutes, 2);
        String sSeconds = Utils.appendLeadZero(seconds, 2);

        mProgressText.setText(sMinutes + ":" + sSeconds);
    }

    public void stop() {
        // This handler is used only by the timer, so clearing all of its messages ends the repost
        // chain.
        mHandler.removeCallbacksAndMessages(null);
    }
}
