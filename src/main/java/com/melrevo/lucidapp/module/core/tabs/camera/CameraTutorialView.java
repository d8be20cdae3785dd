/*
 * Custom layout that inflates four tutorial steps and a connect button, keeps the steps in display
 * order, and fades them in one after another. hideAllSteps makes the steps transparent and clears
 * the flag that showSteps checks, so the steps can only be replayed after a hide. Step 2's text
 * gets a link style on "phone settings", and tapping that step opens the system Wi-Fi settings.
 * All four constructors run the same init.
 */
package com.melrevo.lucidapp.module.core.tabs.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.Logger;
import com.melrevo.lucidapp.R;

import java.util.ArrayList;
import java.util.List;

public class CameraTutorialView extends RelativeLayout {

    private View mTutorialStep1;
    private View mTutorialStep2;
    private View mTutorialStep3;
    private View mTutorialStep4;
    private List<View> mStepArray = new ArrayList<>();
    private TextView mStep2TextView;
    private boolean mIsShowingSteps;
    private Button mConnectButton;

    public CameraTutorialView(Context context) {
        super(context);
        init();
    }

    public CameraTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraTutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraTutorialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_camera_tutorial, this);

        mTutorialStep1 = findViewById(R.id.step1);
        mTutorialStep2 = findViewById(R.id.step2);
        mTutorialStep3 = findViewById(R.id.step3);
        mTutorialStep4 = findViewById(R.id.step4);
        mConnectButton = findViewById(R.id.connect_button);

        // The list order sets the fade order in showSteps.
        mStepArray.add(mTutorialStep1);
        mStepArray.add(mTutorialStep2);
        mStepArray.add(mTutorialStep3);
        mStepArray.add(mTutorialStep4);

        // Make "phone settings" in step 2 to be tappable.
        mStep2TextView = findViewById(R.id.step2_text);

        String text = mStep2TextView.getText().toString();

        SpannableString ss = new SpannableString(text);

        String phoneSettings = "phone settings";
        // Example: for "Open phone settings now", start is 5 and end is 5 + 14 = 19; if the phrase
        // is absent, the span covers 0 to the text length.
        int start = text.indexOf(phoneSettings);
        int end = text.length();
        if (start >= 0) {
            end = start + phoneSettings.length();
        } else {
            // phrase not found: mark the whole text
            start = 0;
        }
        ClickableSpan clickableSpan = new URLSpan("");

        ss.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStep2TextView.setText(ss, TextView.BufferType.SPANNABLE);

        // The tap is handled on the whole step view rather than on the span, so touching anywhere
        // in step 2 opens the Wi-Fi settings.
        mTutorialStep2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        // Steps start transparent until showSteps is called.
        hideAllSteps();
    }

    public void hideAllSteps() {
        mIsShowingSteps = false;
        for (View v : mStepArray) {
            v.clearAnimation();
            // Alpha 0 instead of a visibility change keeps the layout space and gives the fade its
            // starting point.
            v.setAlpha(0);
        }
    }

    public void showSteps() {

        // Calls made while the steps are showing are ignored so running fades don't restart; only
        // hideAllSteps resets the flag.
        if (mIsShowingSteps) {
            return;
        }
        mIsShowingSteps = true;
        for (int i = 0; i < mStepArray.size(); i++) {
            // Staggered by 500 ms, the four steps start at 0, 500, 1000 and 1500 ms, and with 500
            // ms fades all are fully visible at 2000 ms.
            showOneStep(i, i * 500);
        }
    }

    private void showOneStep(int index, long delay) {
        if (index >= mStepArray.size() || index < 0) {
            Logger.w(CameraTutorialView.class, "showOneStep: incorrect step index = " + index);
            return;
        }
        View step = mStepArray.get(index);
        step.clearAnimation();
        // The view's alpha multiplies with the animation's alpha, so it must be 1 here or the step
        // left at 0 by hideAllSteps would stay invisible.
        step.setAlpha(1);

        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setStartOffset(delay);
        anim.setDuration(500);
        anim.setFillAfter(true);
        // Fill before holds the step at alpha 0 during its start offset, and fill after keeps it
        // at 1 once the fade ends.
        anim.setFillBefore(true);
        anim.setFillEnabled(true);
        step.startAnimation(anim);
    }

    public Button getConnectButton() {
        return mConnectButton;
    }
}
