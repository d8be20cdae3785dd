/*
 * Shows the camera tab: a tutorial of connection steps with a connect button, and a connecting
 * overlay with a spinner. Both reloadData and the button start a connection attempt through the
 * CameraManager singleton, which shows the overlay and hides the tutorial. The shared connection
 * listener then hides the overlay and either opens CameraMainActivity on CONNECTED or fades the
 * tutorial steps back in on DISCONNECTED. All overlay changes go through showIndicator, so a
 * delayed hide left over from an earlier attempt can be cancelled.
 */
package com.melrevo.lucidapp.module.core.tabs.camera;

import android.content.Intent;
import android.view.View;

import com.common.base.BaseFragment;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraStatusResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.content.CameraMainActivity;
import com.wang.avi.AVLoadingIndicatorView;

public class CameraFragment extends BaseFragment {

    private View mConnectingLayout;
    private AVLoadingIndicatorView mIndicatorView;
    private View mConnectingText;
    private CameraTutorialView mCameraTutorialView;
    private CameraManager.ConnectionListener mConnectionListener;
    /**
     * Holds the pending delayed hide so the next showIndicator call can remove it.
     */
    private Runnable mHideIndicator;

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_camera;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mIndicatorView = findViewById(R.id.progress_indicator);
        mConnectingLayout = findViewById(R.id.connecting_layout);
        mConnectingText = findViewById(R.id.connecting_text);
        mCameraTutorialView = findViewById(R.id.tutorial_view);

        // A clickable overlay consumes touches, so the tutorial and the connect button underneath
        // can't be tapped while it is visible.
        mConnectingLayout.setClickable(true);
        // Takes the hide path, so the overlay goes invisible 500 ms after the views are set up.
        showIndicator(false);
    }

    private void showIndicator(boolean show) {

        // A hide still pending from an earlier result is cancelled, so it can't hide a newer
        // attempt's spinner.
        mIndicatorView.removeCallbacks(mHideIndicator);

        // A show request while the spinner is already visible is ignored, so the overlay and the
        // text timer are not restarted.
        if (show && mIndicatorView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (show) {
            // Only the spinner shows at first; the connecting text is revealed by the runnable
            // below after 500 ms.
            mConnectingText.setVisibility(View.GONE);
            mConnectingLayout.setVisibility(View.VISIBLE);
            mIndicatorView.show();
            mIndicatorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mConnectingText.setVisibility(View.VISIBLE);
                }
            }, 500);
        } else {
            // Hiding waits 500 ms, so the spinner stays up briefly even when a result arrives at
            // once; the runnable is stored so that a new show can cancel it.
            mIndicatorView.postDelayed(mHideIndicator = new Runnable() {
                @Override
                public void run() {
                    mConnectingLayout.setVisibility(View.INVISIBLE);
                    mIndicatorView.hide();
                }
            }, 500);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();


        mConnectionListener = new CameraManager.ConnectionListener() {
            @Override
            public void connectionStateChanged(CameraManager.ConnectionState connectionState) {
                // Every state change ends the attempt, so the overlay is hidden before acting on
                // the state; any other enum value does nothing more.
                showIndicator(false);

                switch (connectionState) {
                    case CONNECTED:
                        onCameraConnected();
                        break;
                    case DISCONNECTED:
                        onCameraDisconnected();
                        break;

                }
            }

            @Override
            public void onCameraStatus(CameraStatusResponse cameraStatusResponse) {

            }
        };

        mCameraTutorialView.getConnectButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryConnectToCamera();
            }
        });
    }


    private void onCameraDisconnected() {
        showTutorialScreen();
    }

    private void onCameraConnected() {

        startActivity(new Intent(getActivity(), CameraMainActivity.class));
    }

    private void showTutorialScreen() {
        mCameraTutorialView.showSteps();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void connectToCamera() {
        tryConnectToCamera();
    }

    private void tryConnectToCamera() {
        showIndicator(true);
        // Steps are hidden here so that their showing flag is cleared, letting showSteps fade them
        // in again after a later DISCONNECTED.
        mCameraTutorialView.hideAllSteps();
        CameraManager.single().tryConnectToCamera(mConnectionListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void reloadData() {
        super.reloadData();

        // Each reload starts a new connection attempt that reports to the same listener.
        connectToCamera();
    }
}
