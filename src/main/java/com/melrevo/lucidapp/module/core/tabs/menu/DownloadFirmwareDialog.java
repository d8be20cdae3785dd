/*
 * Fetches the latest firmware description and checks whether it is newer than both the camera's
 * firmware and the last downloaded one; if so, it downloads it while a progress dialog is shown.
 * onCreateDialog starts the chain through loadData, which leads to onFirmwareDataLoaded and then
 * to processFirmware. Every ending path either toasts a message or shows the finish-upgrade
 * instructions, and then dismisses the dialog. A list row click can also start a download of the
 * clicked item directly.
 */
package com.melrevo.lucidapp.module.core.tabs.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.common.utils.Utils;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseFilterableAdapter;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

public class DownloadFirmwareDialog extends DialogFragment implements BaseFilterableAdapter.OnItemClickListener<FileInfo> {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setTitle(getTitle());
        dialog.setMessage(getMessage());
        // The load starts as soon as the dialog is built, so the progress dialog stays up while
        // the network call runs.
        loadData();

        return dialog;
    }

    protected String getTitle() {
        return "New Firmware";
    }

    protected String getMessage() {
        return "Downloading...";
    }

    protected void loadData() {
        showProgress(true);
        CameraManager.single().loadLatestFirmwareData(new Listener<FileInfo>() {
            @Override
            public void onResult(GeneralResponse<FileInfo> response) {
                FileInfo data = response.getData();
                // Null data means nothing to install, with or without an error message, and the
                // dialog closes.
                if (data != null) {
                    onFirmwareDataLoaded(data);
                } else {
                    String errorMessage = response.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Utils.showToastMessage("No firmware found: " + errorMessage);
                    } else {
                        Utils.showToastMessage("No firmware found. Please check later");
                    }
                    dismiss();
                }
            }
        });
    }

    private void onFirmwareDataLoaded(FileInfo fileInfo) {
        CameraManager cameraManager = CameraManager.single();
        FileInfo lastFirmware = cameraManager.getLatestDownloadedFirmware();
        long fileInfoVersion = CameraManager.parseFirmwareVersion(fileInfo);
        long lastFwVersion = CameraManager.parseFirmwareVersion(lastFirmware);
        long cameraFwVersion = cameraManager.getCameraFirmwareVersion();

        // A download happens only when the fetched version is above both the camera's version and
        // the last downloaded one. Example: fetched 120, camera 110, downloaded 120 means no new
        // download; since 120 > 110, the finish-upgrade instructions are shown. A fetched 130
        // would go on to processFirmware.
        if (fileInfo == null || fileInfoVersion <= cameraFwVersion || fileInfoVersion <= lastFwVersion) {
            if (lastFwVersion > cameraFwVersion) {
                showFirmwareDownloadedNextInstructions();
            } else {
                Utils.showToastMessage("You've got the latest available firmware. Please check back later for updates");
            }
            dismiss();
        } else {
            processFirmware(fileInfo);
        }
    }

    protected void processFirmware(FileInfo fileInfo) {
        showProgress(true);
        NetworkManager.single().downloadFirmware(fileInfo, new NetworkManager.NetworkListener<Boolean>() {
            @Override
            public void onResult(Boolean result, Throwable t) {
                showProgress(false);
                if (result) {
                    // The instructions dialog is a separate fragment on the activity's manager, so
                    // it stays up after this dialog is dismissed.
                    showFirmwareDownloadedNextInstructions();
                    dismiss();
                } else {
                    // A failed download is told, and the dialog closes as on the other paths.
                    String errorMessage = t != null ? t.getMessage() : null;
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Utils.showToastMessage("Can't download firmware: " + errorMessage);
                    } else {
                        Utils.showToastMessage("Can't download firmware. Please try again later");
                    }
                    dismiss();
                }
            }
        });
    }

    protected void showProgress(boolean show) {
        syncEmptyViewVisibility();
    }

    private void syncEmptyViewVisibility() {
    }

    @Override
    public void onItemClicked(FileInfo item, BaseHolder holder) {
        // Skips the version checks in onFirmwareDataLoaded and downloads whichever item was
        // tapped.
        processFirmware(item);
    }

    private void showFirmwareDownloadedNextInstructions() {
        FirmwareDownloadedInstructions instructions = new FirmwareDownloadedInstructions();
        // Without an attached activity there is no fragment manager, so the instructions are not
        // shown.
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            instructions.show(fm, "downloaded_instructions");
        }
    }

    /**
     * Static nested class so the framework can recreate it through its no-argument constructor.
     * The steps are passed with a null listener, so tapping one runs no action of its own.
     */
    public static class FirmwareDownloadedInstructions extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle("To finish upgrade:")
                    .setItems(new String[]{"1. Go to camera screen", "2. Connect to your camera", "3. Tap 'upgrade'"}, null)
                    .setPositiveButton("Ok", null)
                    .create();
        }
    }
}
