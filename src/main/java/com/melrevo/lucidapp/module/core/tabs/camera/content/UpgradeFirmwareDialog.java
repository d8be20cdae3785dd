/*
 * Runs the camera firmware install behind a progress dialog. It takes one of two paths: a direct
 * upgrade from the latest downloaded image, or a two-step path when CameraManager says the old
 * firmware needs it. Both paths end in processFirmwareAsync. That method compares the camera's
 * version with the image's and refuses a same or older image with a warning dialog. Otherwise it
 * sends the image to the camera and deletes the local file once the camera reports success. Each
 * path reports through a Listener of GeneralResponse, then shows a toast or warning, turns
 * progress off and dismisses the dialog.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

import android.text.TextUtils;

import com.common.utils.Utils;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.share.DialogHelper;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.menu.DownloadFirmwareDialog;

public class UpgradeFirmwareDialog extends DownloadFirmwareDialog {
    @Override
    protected String getTitle() {
        return "Firmware upgrade";
    }

    @Override
    protected String getMessage() {
        return "Upgrading your camera...";
    }

    @Override
    protected void loadData() {
        // Progress is switched on before branching, and each branch turns it off in its last
        // callback.
        showProgress(true);
        if(CameraManager.single().isOldFirmwareTwoStepsUpgradeRequired()){
            performTwoStepsUpgrade();
        }else {
            performUpgrade();
        }
    }

    private void performUpgrade() {
        // Hands the most recent downloaded image known to CameraManager to processFirmware.
        FileInfo latestDownloadedFirmware = CameraManager.single().getLatestDownloadedFirmware();
        processFirmware(latestDownloadedFirmware);
    }

    /**
     * First step only. On success it installs the unpacked intermediate image, then asks the user
     * to reconnect after the reboot and press Upgrade again for the normal upgrade.
     */
    private void performTwoStepsUpgrade() {
        showProgress(true);
        FileManager.single().unpackTwoStepsFirmware(new Listener<FileInfo>() {
            @Override
            public void onResult(GeneralResponse<FileInfo> unpackResult) {
                showProgress(false);
                if(unpackResult.isSuccess()){
                    // Progress is turned off after the unpack and on again here, so the spinner
                    // covers the camera upload as well.
                    showProgress(true);
                    processFirmwareAsync(unpackResult.getData(), new Listener<Boolean>() {
                        @Override
                        public void onResult(final GeneralResponse<Boolean> response) {
                            showProgress(false);
                            if(response.isSuccess()){
                                // Success here only means the intermediate image was installed;
                                // the user must press Upgrade again, which runs loadData and
                                // checks the two-step condition anew.
                                DialogHelper.showWarningDialog(getActivity(), "Incremental upgrade", "To complete upgrade please connect to your camera once it's rebooted and press 'Upgrade' once again");
                            }else {
                                upgradeErrorMessage(response.getErrorMessage());
                            }
                            dismiss();
                        }
                    });
                }else {
                    dismiss();
                    upgradeErrorMessage(unpackResult.getErrorMessage());
                }
            }
        });
    }

    /**
     * A null or empty error leaves the base text alone; an error of "timeout" makes the toast end
     * with ": timeout".
     */
    private void upgradeErrorMessage(String errorMessage) {
        String msg = "Can't upgrade. Please try again later or contact support if the issue persists";
        if(!TextUtils.isEmpty(errorMessage)){
            msg = msg + ": " + errorMessage;
        }
        Utils.showToastMessage(msg);
    }

    @Override
    protected void processFirmware(FileInfo fileInfo) {
        showProgress(true);
        processFirmwareAsync(fileInfo, new Listener<Boolean>() {
            @Override
            public void onResult(GeneralResponse<Boolean> response) {
                // A refused same-or-older image also arrives here as a failed response, so this
                // toast follows the warning dialog.
                if(response.isSuccess()){
                    Utils.showToastMessage("Upgrade successful");
                }else {
                    Utils.showToastMessage(response.getErrorMessage());
                }
                showProgress(false);
                dismiss();
            }
        });
    }

    protected void processFirmwareAsync(final FileInfo fileInfo, final Listener<Boolean> listener) {
        // Check firmware version before upgrade, don't upgrade if
        // the camera already has this or a newer version
        long currentVersion = CameraManager.single().getCameraFirmwareVersion();
        long updateVersion = CameraManager.parseFirmwareVersion(fileInfo);

        // With currentVersion 120 and updateVersion 120 the title is "Already installed"; with 130
        // and 120 it is "Older firmware". An updateVersion of 0 or less skips the check and the
        // upgrade is sent anyway.
        if(currentVersion >= updateVersion && updateVersion > 0){
            String suggestion;
            if(currentVersion == updateVersion){
                suggestion = "Already installed";
            }else {
                suggestion = "Older firmware";
            }
            DialogHelper.showWarningDialog(getActivity(), suggestion, "Your camera is up to date. No need to for upgrade.\n\nCamera's firmware version: "
                    + currentVersion + "\nSelected firmware version: " + updateVersion);
            // The listener is still called on refusal, so callers turn progress off and dismiss.
            listener.onResult(new GeneralResponse<Boolean>(new RuntimeException("Camera is up to date")));
            return;
        }

        CameraManager.single().upgradeFirmware(fileInfo, new NetworkManager.NetworkListener<Boolean>() {
            @Override
            public void onResult(Boolean success, Throwable error) {
                if(success){
                    // The local image is deleted only after the camera reports success, so a
                    // failed upload keeps it for another try.
                    FileManager.single().delete(fileInfo);
                    listener.onResult(new GeneralResponse<>(true));
                }else {
                    // The camera's error is wrapped in the Play services RuntimeExecutionException
                    // to fit GeneralResponse's exception constructor.
                    listener.onResult(new GeneralResponse<Boolean>(new RuntimeExecutionException(error)));
                }
            }
        });
    }
}
