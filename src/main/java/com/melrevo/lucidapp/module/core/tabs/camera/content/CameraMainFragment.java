/*
 * The camera control screen shows live preview frames, a record or shutter button, setting pickers
 * and a firmware-upgrade badge. initData starts connection monitoring and loads the camera status.
 * The settings load only follows a successful status load, and later connection and status
 * callbacks keep the mode icons, preview visibility and badge in step. mSettingValueMap backs both
 * the number picker and the white balance dialog, and mCurrentSetting carries the chosen setting
 * from the menu to the picker's Done button. The preview listener is registered in onStart,
 * removed in onStop, and also removed while the upgrade dialog is open.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.utils.Logger;
import com.common.utils.Utils;
import com.github.clans.fab.FloatingActionMenu;
import com.kyleduo.switchbutton.SwitchButton;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.cardboard.CustomCardboardActivity;
import com.melrevo.lucidapp.module.core.share.DialogHelper;
import com.melrevo.lucidapp.module.core.tabs.camera.CameraStreamingHelper;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraMode;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraSettingsRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraSettingsResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraStatusResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.settings.CameraSetting;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.settings.SettingData;
import com.melrevo.lucidapp.module.core.tabs.camera.settings.CameraSettingsActivity;
import com.melrevo.lucidapp.module.view.RecordTimingIndicator;

import java.util.HashMap;
import java.util.Map;

import me.angrybyte.numberpicker.view.ActualNumberPicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraMainFragment extends BaseFragment implements CameraManager.ConnectionListener {

    /**
     * Keyed by setting and replaced as a whole after each successful settings load or update,
     * never merged. It starts empty, so lookups return null and the pickers fall back to a default
     * SettingData.
     */
    private Map<CameraSetting, SettingData> mSettingValueMap = new HashMap<>();
    private TextView mPickerTitle;
    private ActualNumberPicker mNumberPicker;
    private TextView mPickerDone;
    private View mPickerPanel;
    private ImageView mRecordButton;
    private RecordTimingIndicator mRecordingIndicator;
    /**
     * Holds the last status from the initial load or from onCameraStatus. It is null until the
     * first status arrives, and onRecordPressed does nothing while it is null.
     */
    private CameraStatusResponse mCameraStatus;
    /**
     * Main-looper handler used only for delayed toasts; showMessageDelayed clears it before each
     * post.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private CameraManager.ConnectionState mConnectionState;
    private ImageView mStreamingImageView;
    /**
     * Created once in initData so the same instance can be registered and unregistered in onStart,
     * onStop and around the upgrade dialog.
     */
    private Listener<CameraStreamingHelper.StreamingData> mStreamingListener;
    private CameraStreamingHelper mCameraStreamingHelper;

    private SwitchButton mSwitchButton;
    /**
     * Flipped locally on each video press rather than read from mCameraStatus; the button's
     * selected state and the timing indicator follow it.
     */
    private boolean mIsRecording;
    /**
     * Set by onMenuAction before any dialog or picker opens, and read by onPickerValuePicked to
     * know which setting the picked index belongs to.
     */
    private CameraSetting mCurrentSetting;
    private View mMenuWhiteBalance;
    private View mLivePlayerButton;
    private View mMenuEv;
    private View mMenuISO;
    private View mMenuSettings;
    private View mExploreContent;
    private FloatingActionMenu mFloatingActionMenu;
    private ImageView mStreamingDisabledImageView;
    private View mUpgradeView;

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_camera_main;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mMenuWhiteBalance = findViewById(R.id.menu_white_balance);
        mLivePlayerButton = findViewById(R.id.liveplayer);
        mMenuEv = findViewById(R.id.menu_ev);
        mMenuISO = findViewById(R.id.menu_iso);
        mMenuSettings = findViewById(R.id.menu_settings);
        mPickerPanel = findViewById(R.id.picker_panel);
        mPickerTitle = findViewById(R.id.picker_title);
        mPickerDone = findViewById(R.id.picker_done);
        mNumberPicker = findViewById(R.id.number_picker);
        mSwitchButton = findViewById(R.id.picture_video_switch);
        mFloatingActionMenu = findViewById(R.id.menu);
        mExploreContent = findViewById(R.id.explore_content);
        mRecordButton = findViewById(R.id.record);
        mStreamingImageView = findViewById(R.id.streaming_image_view);
        mUpgradeView = findViewById(R.id.upgrade_view);
        mRecordingIndicator = findViewById(R.id.recording_indicator);
        mStreamingDisabledImageView = findViewById(R.id.streaming_unavailable_image_view);
        // Keeps the display awake while the preview view is shown.
        mStreamingImageView.setKeepScreenOn(true);
    }

    @Override
    protected void initData() {
        super.initData();
        mCameraStreamingHelper = CameraStreamingHelper.single();
        mStreamingListener = new Listener<CameraStreamingHelper.StreamingData>() {
            @Override
            public void onResult(GeneralResponse<CameraStreamingHelper.StreamingData> generalResponse) {
                if (generalResponse.isSuccess()) {
                    CameraStreamingHelper.StreamingData data = generalResponse.getData();
                    // Only DATA_RECEIVED frames are drawn; other states are ignored, so the last
                    // frame stays on screen.
                    switch (data.streamingState) {
                        case DATA_RECEIVED:
                            mStreamingImageView.setImageBitmap(data.data);
                            break;

                        default:
                            break;

                    }
                } else {
                    Utils.showToastMessage("Can't stream content. Please make sure camera is connected to the device.");
                }
            }
        };
        // Paired with stopMonitorCameraConnection in onDestroy; state changes arrive through
        // connectionStateChanged and onCameraStatus.
        CameraManager.single().startMonitorCameraConnection(this);
        loadState();
        // Sets the badge from the stored versions straight away; it is computed again after the
        // status loads, on connection and after the upgrade dialog closes.
        syncUpgradeViewVisibility();
    }

    private void syncUpgradeViewVisibility() {
        long latestDownloadedFirmwareVersion = CameraManager.single().getLatestDownloadedFirmwareVersion();
        long cameraFirmwareVersion = CameraManager.single().getCameraFirmwareVersion();
        // The comparison is strict, so with downloaded 12 and camera 11 the badge shows, while
        // equal versions hide it; INVISIBLE keeps its layout space.
        boolean canUpgrade = latestDownloadedFirmwareVersion > cameraFirmwareVersion;
        mUpgradeView.setVisibility(canUpgrade ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mCameraStreamingHelper.registerListener(mStreamingListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        mCameraStreamingHelper.unregisterListener(mStreamingListener);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        mMenuWhiteBalance.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMenuAction(CameraSetting.WHITE_BALANCE);
                    }
                }
        );

        mMenuEv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMenuAction(CameraSetting.EXPOSURE_COMPENSATION);
                    }
                }
        );

        mMenuISO.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMenuAction(CameraSetting.ISO);
                    }
                }
        );

        mMenuSettings.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMenuAction(CameraSetting.SETTINGS);
                    }
                }
        );

        mLivePlayerButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMenuAction(CameraSetting.LIVEPLAYER);
                    }
                }
        );

        mPickerDone.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPickerValuePicked();
                    }
                }
        );

        mExploreContent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), CameraContentActivity.class));
                    }
                }
        );

        mRecordButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRecordPressed();
                    }
                }
        );

        mUpgradeView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onUpgradePressed();
                    }
                }
        );
    }

    private void onUpgradePressed() {
        // Preview frames stop while the dialog is open and resume in the dismiss listener below.
        mCameraStreamingHelper.unregisterListener(mStreamingListener);
        UpgradeFirmwareDialog upgradeFirmwareDialog = new UpgradeFirmwareDialog();
        upgradeFirmwareDialog.show(getActivity().getSupportFragmentManager(), "upgrade_firmware_dialog");
        // Runs the show transaction now, so getDialog() on the next line returns the created
        // dialog rather than null.
        getActivity().getSupportFragmentManager().executePendingTransactions();
        upgradeFirmwareDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Re-reads both firmware versions so the badge reflects any upgrade done while the
                // dialog was open.
                mCameraStreamingHelper.registerListener(mStreamingListener);
                syncUpgradeViewVisibility();
            }
        });
    }

    private void onRecordPressed() {
        // Nothing happens until a status has loaded, and modes other than VIDEO and PICTURE are
        // ignored; the icon is reset to match the mode before the command is sent.
        if (mCameraStatus != null) {
            switch (mCameraStatus.getModeEnum()) {
                case VIDEO:
                    mRecordButton.setImageResource(R.drawable.selector_btn_video);
                    toggleRecordVideo();
                    break;

                case PICTURE:
                    mRecordButton.setImageResource(R.drawable.selector_btn_photo);
                    takePicture();
                    break;
            }

        }
    }

    private void takePicture() {
        // Sends the same action-button command as video recording, but changes no local state.
        CameraManager.single().clickActionButton();

    }

    private void toggleRecordVideo() {
        CameraManager.single().clickActionButton();

        // The flag flips first, then the button's selected state and the indicator follow it, e.g.
        // false becomes true and the indicator starts.
        mIsRecording = !mIsRecording;
        mRecordButton.setSelected(mIsRecording);
        mRecordingIndicator.start(mIsRecording);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initData, then resets the manager's connected state.
        CameraManager.single().stopMonitorCameraConnection(this);
        CameraManager.single().resetConnectedState();
    }

    /**
     * Settings are requested only after the status succeeds. On failure or an HTTP error status
     * mCameraStatus stays as it was, so the record button stays inactive before the first load.
     */
    private void loadState() {
        // Each showProgress here is matched by hideProgress in both callbacks.
        showProgress();
        CameraManager
                .single()
                .getCameraStatus(
                        new Callback<CameraStatusResponse>() {
                            @Override
                            public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {
                                hideProgress();
                                if (response.isSuccessful()) {
                                    onCameraStatusLoaded(response.body());
                                    // Settings are requested only from this success path, so a
                                    // failed status load also leaves the settings map empty.
                                    loadSettings();
                                    syncUpgradeViewVisibility();
                                }
                            }

                            @Override
                            public void onFailure(Call<CameraStatusResponse> call, Throwable t) {
                                hideProgress();
                                Utils.showToastMessage(t);
                            }
                        }
                );
    }

    private void onCameraStatusLoaded(CameraStatusResponse cameraStatusResponse) {
        mCameraStatus = cameraStatusResponse;
        onCameraStatusChanged();
    }

    private void onCameraStatusChanged() {
        // Callers set mCameraStatus first, so it is non-null here. PICTURE hides the indicator,
        // and any other mode gets the video icon and a visible indicator.
        CameraMode modeEnum = mCameraStatus.getModeEnum();
        if (modeEnum == CameraMode.PICTURE) {
            mRecordButton.setImageResource(R.drawable.selector_btn_photo);
            mRecordingIndicator.setVisibility(View.GONE);
        } else {
            mRecordButton.setImageResource(R.drawable.selector_btn_video);
            mRecordingIndicator.setVisibility(View.VISIBLE);
        }

        // Streaming is unavailable while recording video, except at 2K resolution
        boolean streamingAllowed = mCameraStatus.getResolution() == CameraSetting.RESOLUTION_2K || !mCameraStatus.isRecordingVideo();
        // For example, recording video at a resolution other than 2K gives false: the unavailable
        // image shows, and the preview and live player button are hidden.
        mCameraStreamingHelper.setStreamingAllowed(streamingAllowed);
        mStreamingDisabledImageView.setVisibility(streamingAllowed ? View.INVISIBLE : View.VISIBLE);
        mStreamingImageView.setVisibility(streamingAllowed ? View.VISIBLE : View.INVISIBLE);
        mLivePlayerButton.setVisibility(streamingAllowed ? View.VISIBLE : View.INVISIBLE);

        // The switch is checked for picture mode and unchecked for every other mode.
        mSwitchButton.setChecked(modeEnum == CameraMode.PICTURE);
    }

    private void loadSettings() {
        showProgress();
        CameraManager
                .single()
                .getCameraSettings(
                        new Callback<CameraSettingsResponse>() {
                            @Override
                            public void onResponse(Call<CameraSettingsResponse> call, Response<CameraSettingsResponse> response) {
                                hideProgress();
                                // An HTTP error status leaves the map unchanged and shows no
                                // toast, unlike a transport failure.
                                if (response.isSuccessful()) {
                                    onCameraSettingsLoaded(response.body().parsedSettings());
                                }
                            }

                            @Override
                            public void onFailure(Call<CameraSettingsResponse> call, Throwable t) {
                                hideProgress();
                                Utils.showToastMessage(t);
                            }
                        }
                );
    }

    private void onCameraSettingsLoaded(Map<CameraSetting, SettingData> settingDataMap) {
        // Keeps the returned map by reference, so entries absent from the response disappear.
        mSettingValueMap = settingDataMap;
    }

    private void onPickerValuePicked() {
        // Hides the panel, then maps the picker's index back to a value string through the stored
        // SettingData for mCurrentSetting. If settings were never loaded, the picker showed a
        // default list but nothing is sent and only a warning is logged.
        showPicker(false);
        int index = mNumberPicker.getValue();
        SettingData settingData = mSettingValueMap.get(mCurrentSetting);
        String value = settingData != null ? settingData.getValueByIndex(index) : null;
        if (value != null) {
            updateSetting(new CameraSettingsRequest(mCurrentSetting, value));
        } else {
            Logger.w(CameraMainFragment.class, "onPickerValuePicked: can't find value for setting " + mCurrentSetting);
        }
    }

    private void showPicker(boolean show) {
        // GONE also removes the panel's layout space.
        mPickerPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showWhiteBalanceDialog() {
        WhiteBalanceDialog whiteBalanceDialog = new WhiteBalanceDialog();
        // The target fragment lets the dialog reach back into this instance; the request code 10
        // is not read anywhere shown.
        whiteBalanceDialog.setTargetFragment(this, 10);
        whiteBalanceDialog.show(getFragmentManager(), "white_balance_dialog");
    }

    private void onMenuAction(CameraSetting action) {
        // Stored before the switch so the picker's Done handler sees which setting is open.
        mCurrentSetting = action;
        switch (action) {
            case WHITE_BALANCE:
                showWhiteBalanceDialog();
                break;

            case EXPOSURE_COMPENSATION:
                showPicker(CameraSetting.EXPOSURE_COMPENSATION);
                break;

            case ISO:
                showPicker(CameraSetting.ISO);
                break;

            case SETTINGS:
                showSettings();
                break;

            case LIVEPLAYER:
                showLivePlayer();
                break;

        }
        // Closes the floating menu without animation after every action, including the ones that
        // open another screen.
        mFloatingActionMenu.close(false);
    }

    private void showLivePlayer() {
        CustomCardboardActivity.launchLivestream(getActivity());
    }

    private void showSettings() {
        CameraSettingsActivity.launch(getActivity());
    }

    private void showPicker(CameraSetting setting) {
        // A default SettingData is used when the setting is not loaded yet, but it is not stored
        // in the map.
        SettingData settingData = mSettingValueMap.get(setting);

        if (settingData == null) {
            settingData = new SettingData(setting);
        }

        mPickerTitle.setText(settingData.getTitle());
        mNumberPicker.setMinValue(0);
        // The picker range indexes the possible-value array, e.g. five values give 0 to 4.
        mNumberPicker.setMaxValue(settingData.getPossibleValue().length - 1);
        // Starts the picker on the index of the setting's current value.
        mNumberPicker.setValue(settingData.findCurrentValueIndex());
        final SettingData finalSettingData = settingData;
        mNumberPicker.setValueFormatter(
                new ActualNumberPicker.ValueFormatter() {
                    @Override
                    public String format(float value) {
                        // The cast truncates the float position to an array index, so the wheel
                        // shows value strings instead of numbers.
                        return finalSettingData.getPossibleValue()[(int) value];
                    }
                }
        );
        showPicker(true);
    }

    /**
     * Turns an index into a numeric value as min plus step times index, e.g. min -2, step 0.5,
     * index 3 gives -0.5.
     */
    private float getValue(final float index, final SettingData settingData) {
        float minValue = settingData.getMinValue();
        float step = settingData.getStep();
        return minValue + step * index;
    }

    @Override
    public void connectionStateChanged(CameraManager.ConnectionState connectionState) {
        // States other than CONNECTED and DISCONNECTED are stored but trigger nothing.
        mConnectionState = connectionState;
        switch (mConnectionState) {
            case CONNECTED:
                onCameraConnected();
                break;

            case DISCONNECTED:
                showMessageDelayed("Camera connection lost. Please make sure camera is switched on and device is connected to it via WiFi");
                break;

        }
    }

    private void onCameraConnected() {
        // Only settings are reloaded here; the status comes from onCameraStatus.
        loadSettings();
        // The camera's firmware version has just been stored, which the upgrade badge compares.
        syncUpgradeViewVisibility();
        CameraStreamingHelper.single().syncStreamingAllowed();
        showMessageDelayed("Connected to camera");

        // When the camera cannot take streaming commands, a warning dialog is shown in addition to
        // the connected toast.
        if (!CameraManager.single().canSendStreamingCommands()){
            DialogHelper.showWarningDialog(getActivity(), "Preview not supported", "Please upgrade to the latest firmware version to see preview.\n\nGo to the application menu to download the latest firmware and follow the instructions to upgrade your camera");
        }
    }

    private void showMessageDelayed(final String message) {
        // Passing null drops every pending toast on this handler, so quick connect and disconnect
        // changes show only the last message, 500 ms later.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToastMessage(message);
                    }
                },
                500
        );
    }

    private void onWhiteBalancePicked(String whiteBalanceValue) {
        // White balance goes through the same update path as the number pickers.
        updateSetting(new CameraSettingsRequest(CameraSetting.WHITE_BALANCE, whiteBalanceValue));
    }

    /**
     * On success, the whole settings map is replaced with what the camera returns. On failure or an
     * HTTP error status, the map is left unchanged.
     */
    private void updateSetting(CameraSettingsRequest cameraSettingsRequest) {
        showProgress();
        CameraManager
                .single()
                .setCameraSettings(
                        cameraSettingsRequest,
                        new Callback<CameraSettingsResponse>() {
                            @Override
                            public void onResponse(Call<CameraSettingsResponse> call, Response<CameraSettingsResponse> response) {
                                hideProgress();
                                if (response.isSuccessful()) {
                                    onCameraSettingsLoaded(response.body().parsedSettings());
                                } else {
                                    // response.message() is the HTTP status reason phrase.
                                    Utils.showToastMessage(String.format("Can't change settings: %s", response.message()));
                                }
                            }

                            @Override
                            public void onFailure(Call<CameraSettingsResponse> call, Throwable t) {
                                hideProgress();
                                Utils.showToastMessage(String.format("Can't change settings: %s", t.getMessage()));
                            }
                        }
                );

    }

    @Override
    public void onCameraStatus(CameraStatusResponse cameraStatusResponse) {
        // The status is always stored, but views refresh only while the fragment is resumed; one
        // received otherwise is kept but not drawn until a later status arrives.
        mCameraStatus = cameraStatusResponse;
        if(isResumed()){
            onCameraStatusChanged();
        }
    }

    /**
     * Expects its target fragment to be a CameraMainFragment. Until its white balance settings are
     * loaded, a default SettingData is used, as for the pickers. As a nested class it reads the
     * private map directly.
     */
    public static class WhiteBalanceDialog extends DialogFragment {
        @Override
        public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Choose camera white balance");
            // The cast fails if the target is not a CameraMainFragment; the click handler reads
            // the target again at click time.
            final CameraMainFragment cameraMainFragment = (CameraMainFragment) getTargetFragment();
            SettingData settingData = cameraMainFragment.mSettingValueMap.get(CameraSetting.WHITE_BALANCE);
            final SettingData wbSettingData = settingData != null ? settingData : new SettingData(CameraSetting.WHITE_BALANCE);
            builder.setItems(
                    wbSettingData.getPossibleValue(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes the same array the list items were built from.
                            String wbValue = wbSettingData.getPossibleValue()[which];
                            CameraMainFragment targetFragment = (CameraMainFragment) getTargetFragment();
                            targetFragment.onWhiteBalancePicked(wbValue);
                        }
                    }
            );


            return builder.create();
        }
    }
}
