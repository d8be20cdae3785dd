/*
 * Shows a segmented switch with phone, camera and camera SD card buttons and swaps in the content
 * fragment for the checked one. onCreate first finds the views and checks the camera button, then
 * shows the matching fragment, and only then attaches the change listener. Every later change
 * builds a new fragment instance instead of reusing an earlier one.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.common.base.BaseActivity;
import com.melrevo.lucidapp.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class CameraContentActivity extends BaseActivity {

    private RadioButton mPhoneButton;
    private RadioButton mCameraButton;
    private RadioButton mCameraSdCardButton;
    private SegmentedGroup mPictureVideoSwitch;

    @Override
    protected int getContentView() {
        return R.layout.activity_camera_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera button is checked here before any listener exists, so notifySwitchChanged
        // must be called explicitly to show the first fragment.
        initViews();
        notifySwitchChanged();
        initListeners();
    }

    private void initListeners() {
        mPictureVideoSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                notifySwitchChanged();
            }
        });
    }

    /**
     * Phone is tested first, then SD card; any other state, including none checked, shows the
     * camera content.
     */
    private void notifySwitchChanged() {
        if (mPhoneButton.isChecked()) {
            showPhoneContent();
        } else if (mCameraSdCardButton.isChecked()) {
            showCameraSdCardContent();
        } else {
            showCameraContent();
        }
    }

    private void showPhoneContent() {
        setFragment(new PhoneContentFragment());
    }

    private void showCameraContent() {
        setFragment(new CameraContentFragment());
    }

    private void showCameraSdCardContent() {
        setFragment(new CameraSdCardContentFragment());
    }

    private void initViews() {
        mPhoneButton = (RadioButton) findViewById(R.id.button_phone);
        mCameraButton = (RadioButton) findViewById(R.id.button_camera);
        mCameraSdCardButton = (RadioButton) findViewById(R.id.button_camera_sd_card);
        mPictureVideoSwitch = (SegmentedGroup) findViewById(R.id.picture_video_switch);
        // Camera content is the default selection on each creation.
        mCameraButton.setChecked(true);
    }
}
