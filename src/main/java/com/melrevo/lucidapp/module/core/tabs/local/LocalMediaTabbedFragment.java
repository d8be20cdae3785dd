/*
 * Hosts a two-way segmented switch that swaps the child content, plus a scan button. initViews
 * checks the camera button and calls notifySwitchChanged to show the first child. Each later
 * switch change builds a fresh child fragment through setFragment. reloadData passes reload
 * requests to whichever child is current, and scan opens the QR scanner only under HostActivity.
 */
package com.melrevo.lucidapp.module.core.tabs.local;

import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.common.base.BaseFragment;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.main.HostActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

public class LocalMediaTabbedFragment extends BaseFragment {

    private RadioButton mPhoneButton;
    private RadioButton mCameraButton;
    private SegmentedGroup mPictureVideoSwitch;
    private View mScanButton;

    @Override
    protected void initListeners() {
        // Any change of the checked button rebuilds the child fragment, so child state is not kept
        // across switches.
        mPictureVideoSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                notifySwitchChanged();
            }
        });

        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanPressed();
            }
        });
    }

    private void onScanPressed() {
        FragmentActivity activity = getActivity();
        // instanceof is also false when getActivity returns null, so a detached fragment does
        // nothing.
        if (activity instanceof HostActivity) {
            ((HostActivity) activity).launchQrCodeScanner();
        }
    }

    private void notifySwitchChanged() {
        // Only the phone button is tested: checked shows UploadedMediaFragment, and any other
        // state shows LocalMediaGridFragment.
        if (mPhoneButton.isChecked()) {
            showUploadedContent();
        } else {
            showLocalContent();
        }
    }

    private void showLocalContent() {
        setFragment(new LocalMediaGridFragment());
    }

    private void showUploadedContent() {
        setFragment(new UploadedMediaFragment());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tabbed_content;
    }

    @Override
    protected void initViews() {
        mPhoneButton = findViewById(R.id.button_phone);
        mCameraButton = findViewById(R.id.button_camera);
        mPictureVideoSwitch = findViewById(R.id.picture_video_switch);
        mScanButton = findViewById(R.id.scan_button);
        // Camera is the default segment, and notifySwitchChanged is called directly so the first
        // child appears without relying on the change listener.
        mCameraButton.setChecked(true);
        notifySwitchChanged();
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        // The cast requires the current child to be a BaseFragment; it is null when no child has
        // been set yet.
        BaseFragment baseFragment = (BaseFragment) getCurrentFragment();
        if (baseFragment != null){
            baseFragment.requestReloadData();
        }
    }
}
