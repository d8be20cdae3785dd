/*
 * Camera settings screen that lists fixed SettingItem rows, fills them from two camera requests
 * and sends changes back when a row is tapped. Status data (battery, storage, firmware, band,
 * resolution) and settings data (projection, sound) load side by side once the data is set up.
 * Each callback writes values into the item fields and refreshes the adapter. Taps are routed by
 * the holder's action to a picker dialog or to the sound toggle. Each change goes through
 * CameraManager with a progress indicator and a toast on failure. The items are shared fields, so
 * load callbacks and change callbacks edit the same objects the adapter shows.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.common.base.BaseFragment;
import com.common.utils.Logger;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.share.UtilsLocal;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraSettingsRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraSettingsResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraStatusResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.settings.CameraSetting;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.settings.SettingData;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseFilterableAdapter;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraSettingsFragment extends BaseFragment {

    private RecyclerView mRecyclerView;

    /**
     * Rows with ACTION_NO only display values, and their text stays empty until the status reply
     * arrives.
     */
    private SettingItem mBatteryItem = new SettingItem("Battery Level", "", BaseHolder.Action.ACTION_NO);
    private SettingItem mFlashCapacityItem = new SettingItem("Flash usage", "", BaseHolder.Action.ACTION_NO);
    private SettingItem mFirmwareVersionItem = new SettingItem("Firmware version", "", BaseHolder.Action.ACTION_NO);
    private SettingItem mAppVersionItem = new SettingItem("App version", "", BaseHolder.Action.ACTION_NO);
    /**
     * Sound is the only boolean row and shows as on until the camera's value is loaded.
     */
    private SettingItem mSoundItem = new SettingItem("Sound", true, BaseHolder.Action.ACTION_SWITCH_SOUND);
    private SettingItem mSdCardCapacityItem = new SettingItem("SD card cappacity", "", BaseHolder.Action.ACTION_NO);
    private SettingItem mBandItem = new SettingItem("Band", "", BaseHolder.Action.ACTION_PICK_BANDWIDTH);
    private SettingItem mProjectionItem = new SettingItem("Projection type", "", BaseHolder.Action.ACTION_PICK_PROJECTION);
    /**
     * The resolution row object always exists but is only listed when the camera supports changing
     * resolution.
     */
    private SettingItem mResolutionItem = new SettingItem("Resolution", "", BaseHolder.Action.ACTION_PICK_RESOLUTION);

    private CameraSettingsAdapter mCameraSettingsAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_camera_settings;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData() {
        super.initData();
        mCameraSettingsAdapter = new CameraSettingsAdapter();
        // The array order is the display order, and resolution, when supported, is appended after
        // these.
        mCameraSettingsAdapter.setDataList(new SettingItem[]{
                mBatteryItem,
                mFlashCapacityItem,
                mFirmwareVersionItem,
                mAppVersionItem,
                mSdCardCapacityItem,
                mSoundItem,
                mBandItem,
                mProjectionItem
        });

        if(CameraManager.single().isSupportResolutionChange()){
            mCameraSettingsAdapter.addDataItem(mResolutionItem);
        }

        mRecyclerView.setAdapter(mCameraSettingsAdapter);

        // Runs after the adapter is attached, since both load callbacks refresh
        // mCameraSettingsAdapter.
        loadCurrentSettings();
    }

    private void loadCurrentSettings() {
        // Only the status request drives the progress indicator; the settings request runs
        // alongside it.
        showProgress();
        CameraManager.single().getCameraStatus(new Callback<CameraStatusResponse>() {
            @Override
            public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {
                hideProgress();
                if(response.isSuccessful()){
                    // A non-2xx status reply hides progress but leaves the rows empty, with no
                    // message.
                    onCurrentStatusLoaded(response.body());
                }
            }

            @Override
            public void onFailure(Call<CameraStatusResponse> call, Throwable t) {
                hideProgress();
            }
        });

        CameraManager.single().getCameraSettings(new Callback<CameraSettingsResponse>() {
            @Override
            public void onResponse(Call<CameraSettingsResponse> call, Response<CameraSettingsResponse> response) {
                // A failed or non-2xx settings reply is ignored, leaving projection empty and
                // sound at its initial value.
                if(response.isSuccessful()){
                    onCurrentSettingsLoaded(response.body());
                }
            }

            @Override
            public void onFailure(Call<CameraSettingsResponse> call, Throwable t) {

            }
        });
    }

    private void onCurrentSettingsLoaded(CameraSettingsResponse cameraSettingsResponse) {
        // The camera sends projection as a key string, which CameraSetting.valueByKey maps back to
        // a setting so its title can be shown.
        SettingData projectionSettingData = cameraSettingsResponse.getSettingDataForSetting(CameraSetting.PROJECTION);
        if(projectionSettingData != null) {
            String projectionFormat = projectionSettingData.getCurValue();
            CameraSetting setting = CameraSetting.valueByKey(projectionFormat);
            mProjectionItem.setValue(setting.getTitle());
        }

        SettingData soundData = cameraSettingsResponse.getSettingDataForSetting(CameraSetting.SOUND);
        if(soundData != null) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // or null, shows sound as off.
            mSoundItem.setValueBool(Boolean.parseBoolean(soundData.getCurValue()));
        }

        mCameraSettingsAdapter.notifyDataSetChanged();
    }

    private void onCurrentStatusLoaded(CameraStatusResponse cameraStatusResponse) {
        // A level of 87.0 shows as "87.0%"; the format uses the default locale, so the decimal
        // separator may be a comma.
        mBatteryItem.setValue(String.format("%.1f%%", cameraStatusResponse.getBatteryLevel()));
        // 1073741824 is 2^30, so bytes become binary gigabytes: 16106127360 free bytes show as
        // "15.0GB".
        mSdCardCapacityItem.setValue(String.format("%.1fGB", cameraStatusResponse.getSDMemoryFree() / 1073741824d));
        // Flash shows free over total: 1073741824 and 4294967296 bytes give "1.0GB/4.0GB".
        mFlashCapacityItem.setValue(String.format("%.1fGB/%.1fGB", cameraStatusResponse.getFlashMemoryFree() / 1073741824d,
                cameraStatusResponse.getFlashMemorySize() / 1073741824d));

        mFirmwareVersionItem.setValue(cameraStatusResponse.getVersion());
        // The app version comes from the app itself, not from the camera reply.
        mAppVersionItem.setValue(Utils.appVersion());

        mBandItem.setValue(cameraStatusResponse.getWifiBand());
        mCameraSettingsAdapter.notifyDataSetChanged();
        mResolutionItem.setValue(cameraStatusResponse.getResolutionFormatted());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Uses mCameraSettingsAdapter, so initData must have created it before this runs.
        mCameraSettingsAdapter.setItemClickListener(new BaseFilterableAdapter.OnItemClickListener<SettingItem>() {
            @Override
            public void onItemClicked(SettingItem object, BaseHolder holder) {
                // The action is read from the holder, which the adapter set from the item; actions
                // not listed here, such as ACTION_NO, do nothing.
                switch (holder.getCurrentAction()) {
                    case ACTION_SWITCH_SOUND:
                        switchSound();
                        break;
                    case ACTION_PICK_PROJECTION:
                        switchProjection();
                        break;
                    case ACTION_PICK_BANDWIDTH:
                        pickBandwidth();
                        break;
                    case ACTION_PICK_RESOLUTION:
                        pickResolution();
                        break;
                }
            }
        });
    }

    private void pickResolution() {
        // The clicked index follows the array order, so the titles and the switch cases must stay
        // in step: 0 is 4K, 1 is 3K and 2 is 2K.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setItems(new String[]{
                                CameraSetting.RESOLUTION_4K.getTitle(),
                                CameraSetting.RESOLUTION_3K.getTitle(),
                                CameraSetting.RESOLUTION_2K.getTitle(),
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i){
                                    case 0:
                                        setResolution(CameraSetting.RESOLUTION_4K);
                                        break;
                                    case 1:
                                        setResolution(CameraSetting.RESOLUTION_3K);
                                        break;
                                    case 2:
                                        setResolution(CameraSetting.RESOLUTION_2K);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                .create();
        // Any exception from show is logged rather than thrown, so a dialog that cannot open
        // leaves the screen as it was.
        try {
            alertDialog.show();
        }catch (Exception e){
            Logger.e(CameraSettingsFragment.class, e);
        }
    }

    private void setResolution(final CameraSetting resolution) {
        showProgress();
        CameraManager.single().setCameraResolution(resolution, new Callback<CameraStatusResponse>() {
            @Override
            public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {
                // Retrofit calls onResponse for any HTTP status, so an error status is told as a
                // failure and the row keeps its value.
                if (!response.isSuccessful()) {
                    onFailure(call, new RuntimeException(response.message()));
                    return;
                }
                hideProgress();
                // The row shows the chosen setting's title, not a value read from the response
                // body.
                mResolutionItem.setValue(resolution.getTitle());
                mCameraSettingsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<CameraStatusResponse> call, Throwable t) {
                hideProgress();
                // Dev builds put the raw Throwable in the toast, while other builds get the fixed
                // advice.
                if(UtilsLocal.isDevBuild()){
                    Utils.showToastMessage("Can't update resolution setting: " + t);
                }else {
                    Utils.showToastMessage("Can't update resolution setting. Please make sure camera is connected and try again.");
                }
            }
        });
    }

    private void pickBandwidth() {
        // Index 0 picks the 2.4 band and 1 picks 5.0, matching the order of the titles.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setItems(new String[]{
                                CameraSetting.BAND_2_4.getTitle(),
                                CameraSetting.BAND_5_0.getTitle(),
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i){
                                    case 0:
                                        setWifiBand(CameraSetting.BAND_2_4);
                                        break;
                                    case 1:
                                        setWifiBand(CameraSetting.BAND_5_0);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                .create();
        try {
            alertDialog.show();
        }catch (Exception e){
            Logger.e(CameraSettingsFragment.class, e);
        }
    }

    private void setWifiBand(final CameraSetting wifiBand) {
        showProgress();
        CameraManager.single().setWifiBand(wifiBand, new Callback<CameraStatusResponse>() {
            @Override
            public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {
                // As with resolution, an error status is told as a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new RuntimeException(response.message()));
                    return;
                }
                hideProgress();
                // The row shows the chosen band's title once the camera accepts the change.
                mBandItem.setValue(wifiBand.getTitle());
                mCameraSettingsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<CameraStatusResponse> call, Throwable t) {
                hideProgress();
                // Unlike resolution, this toast never includes the error detail.
                Utils.showToastMessage("Can't update bandwidth setting. Please make sure camera is connected and try again.");
            }
        });
    }

    private void switchSound() {
        // The value is flipped before the request so that the request carries the new state: sound
        // on becomes false, and "false" is sent.
        mSoundItem.toggle();

        CameraSettingsRequest cameraSettingsRequest = new CameraSettingsRequest(CameraSetting.SOUND, mSoundItem.getValueBool() ? "true" : "false");
        showProgress();
        CameraManager.single().setCameraSettings(cameraSettingsRequest, new Callback<CameraSettingsResponse>() {
            @Override
            public void onResponse(Call<CameraSettingsResponse> call, Response<CameraSettingsResponse> response) {
                hideProgress();
                // The row redraws with the already flipped value.
                mCameraSettingsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<CameraSettingsResponse> call, Throwable t) {
                hideProgress();
                // Flipping back restores the value from before the tap, so false returns to true.
                mSoundItem.toggle();
                Utils.showToastMessage("Can't update sound setting. Please make sure camera is connected and try again.");
            }
        });
    }

    private void switchProjection() {
        // Index 0 picks equirect, 1 picks fisheye, and any other index also sends fisheye.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setItems(new String[]{
                                CameraSetting.PROJECTION_EQUIRECT.getTitle(),
                                CameraSetting.PROJECTION_FISHEYE.getTitle(),
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i){
                                    case 0:
                                        setProjection(CameraSetting.PROJECTION_EQUIRECT);
                                        break;
                                    case 1:
                                        setProjection(CameraSetting.PROJECTION_FISHEYE);
                                        break;
                                    default:
                                        setProjection(CameraSetting.PROJECTION_FISHEYE);
                                        break;
                                }
                            }
                        })
                .create();
        try {
            alertDialog.show();
        }catch (Exception e){
            Logger.e(CameraSettingsFragment.class, e);
        }
    }

    private void setProjection(final CameraSetting projection) {
        // The request carries the setting's string value, while the row shows its title.
        String value = projection.getStringValue();
        CameraSettingsRequest cameraSettingsRequest = new CameraSettingsRequest(CameraSetting.PROJECTION, value);
        showProgress();
        CameraManager.single().setCameraSettings(cameraSettingsRequest, new Callback<CameraSettingsResponse>() {
            @Override
            public void onResponse(Call<CameraSettingsResponse> call, Response<CameraSettingsResponse> response) {
                hideProgress();
                // The row takes the chosen title on any reply that reaches onResponse.
                mProjectionItem.setValue(projection.getTitle());
                mCameraSettingsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<CameraSettingsResponse> call, Throwable t) {
                hideProgress();
                Utils.showToastMessage("Can't change setting. Please make sure camera is connected and try again");
            }
        });
    }
}
