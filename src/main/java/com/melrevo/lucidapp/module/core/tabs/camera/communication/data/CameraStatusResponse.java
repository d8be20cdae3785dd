/*
 * Snapshot of camera state decoded from JSON by Gson: mode, recording and preview flags, current
 * file, battery, flash and SD storage, LED and switch states, Wi-Fi band, serial number and video
 * size. Apart from plain getters and setters, only getModeEnum, getResolution and
 * getResolutionFormatted derive values, mapping the mode string through CameraMode and the video
 * size through CameraSetting. A field absent from the JSON keeps its Java default, so booleans
 * read false, numbers zero and strings null.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.settings.CameraSetting;

public class CameraStatusResponse extends BaseResponse {

    @SerializedName("version")
    private String mVersion;

    /**
     * Raw mode string; getModeEnum turns it into a CameraMode, giving UNDEFINED for an unknown or
     * missing mode.
     */
    @SerializedName("mode")
    private String mMode;

    /**
     * The recording, previewing and taking-picture flags are independent booleans, and nothing
     * here stops several from being true at once.
     */
    @SerializedName("is_recording_video")
    private boolean mIsRecordingVideo;

    @SerializedName("is_previewing")
    private boolean mIsPreviewing;

    @SerializedName("is_taking_picture")
    private boolean mIsTakingPicture;

    /**
     * The recording length is kept as the string sent, with no parsing.
     */
    @SerializedName("recording_length")
    private String mRecordingLength;

    @SerializedName("current_file_path")
    private String mCurrentFilePath;

    @SerializedName("current_file_size")
    private long mCurrentFileSize;

    /**
     * The JSON key contains a percent sign; the value is kept as a float as sent, with no range
     * check.
     */
    @SerializedName("battery_level_%")
    private float mBatteryLevel;

    @SerializedName("is_charging")
    private boolean mIsCharging;

    /**
     * Free and total flash memory are separate longs; no ratio or unit conversion happens here.
     */
    @SerializedName("flash_memory_free")
    private long mFlashMemoryFree;

    @SerializedName("flash_memory_size")
    private long mFlashMemorySize;

    /**
     * SD sizes are stored independently of mIsSdAvailable and mIsUsingSd, and nothing here checks
     * them against each other.
     */
    @SerializedName("sd_memory_free")
    private long mSDMemoryFree;

    @SerializedName("sd_memory_size")
    private long mSDMemorySize;

    @SerializedName("is_sd_available")
    private boolean mIsSdAvailable;

    @SerializedName("is_using_sd")
    private boolean mIsUsingSd;

    /**
     * LED and switch states are plain booleans decoded as sent.
     */
    @SerializedName("recording_led_state")
    private boolean mRecordingLedState;

    @SerializedName("memory_led_state")
    private boolean mMemoryLedState;

    @SerializedName("wifi_led_state")
    private boolean mWiFiLedState;

    @SerializedName("switch_state")
    private boolean mSwitchState;

    @SerializedName("wifi_band")
    private String mWifiBand;

    /**
     * Null when the key is missing from the JSON, so callers must check it before iterating.
     */
    @SerializedName("available_commands")
    private String[] mAvailableCommands;

    @SerializedName("serial_number")
    private String mCameraSerialNumber;

    /**
     * Unlike the other fields, this key uses the hyphenated lucid- form that also appears as keys
     * in the settings requests.
     */
    @SerializedName("lucid-img-proc-projection-format")
    private String mProjectionFormat;

    /**
     * Raw size string that getResolution maps to a CameraSetting.
     */
    @SerializedName("video_size")
    private String mVideoSize;

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getMode() {
        return mMode;
    }

    /**
     * Resolved again on every call; nothing is cached.
     */
    public CameraMode getModeEnum() {
        return CameraMode.findMode(mMode);
    }

    /**
     * A new mode string changes what getModeEnum returns on its next call.
     */
    public void setMode(String mode) {
        mMode = mode;
    }

    public boolean isRecordingVideo() {
        return mIsRecordingVideo;
    }

    public void setRecordingVideo(boolean recordingVideo) {
        mIsRecordingVideo = recordingVideo;
    }

    public boolean isPreviewing() {
        return mIsPreviewing;
    }

    public void setPreviewing(boolean previewing) {
        mIsPreviewing = previewing;
    }

    public boolean isTakingPicture() {
        return mIsTakingPicture;
    }

    public void setTakingPicture(boolean takingPicture) {
        mIsTakingPicture = takingPicture;
    }

    public String getRecordingLength() {
        return mRecordingLength;
    }

    public void setRecordingLength(String recordingLength) {
        mRecordingLength = recordingLength;
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    public void setCurrentFilePath(String currentFilePath) {
        mCurrentFilePath = currentFilePath;
    }

    public long getCurrentFileSize() {
        return mCurrentFileSize;
    }

    public void setCurrentFileSize(long currentFileSize) {
        mCurrentFileSize = currentFileSize;
    }

    public float getBatteryLevel() {
        return mBatteryLevel;
    }

    public void setBatteryLevel(float batteryLevel) {
        mBatteryLevel = batteryLevel;
    }

    public boolean isCharging() {
        return mIsCharging;
    }

    public void setCharging(boolean charging) {
        mIsCharging = charging;
    }

    public long getFlashMemoryFree() {
        return mFlashMemoryFree;
    }

    public void setFlashMemoryFree(long flashMemoryFree) {
        mFlashMemoryFree = flashMemoryFree;
    }

    public long getFlashMemorySize() {
        return mFlashMemorySize;
    }

    public void setFlashMemorySize(long flashMemorySize) {
        mFlashMemorySize = flashMemorySize;
    }

    public long getSDMemoryFree() {
        return mSDMemoryFree;
    }

    public void setSDMemoryFree(long SDMemoryFree) {
        mSDMemoryFree = SDMemoryFree;
    }

    public long getSDMemorySize() {
        return mSDMemorySize;
    }

    public void setSDMemorySize(long SDMemorySize) {
        mSDMemorySize = SDMemorySize;
    }

    public boolean isSdAvailable() {
        return mIsSdAvailable;
    }

    public void setSdAvailable(boolean sdAvailable) {
        mIsSdAvailable = sdAvailable;
    }

    public boolean isUsingSd() {
        return mIsUsingSd;
    }

    public void setUsingSd(boolean usingSd) {
        mIsUsingSd = usingSd;
    }

    public boolean isRecordingLedState() {
        return mRecordingLedState;
    }

    public void setRecordingLedState(boolean recordingLedState) {
        mRecordingLedState = recordingLedState;
    }

    public boolean isMemoryLedState() {
        return mMemoryLedState;
    }

    public void setMemoryLedState(boolean memoryLedState) {
        mMemoryLedState = memoryLedState;
    }

    public boolean isWiFiLedState() {
        return mWiFiLedState;
    }

    public void setWiFiLedState(boolean wiFiLedState) {
        mWiFiLedState = wiFiLedState;
    }

    public boolean isSwitchState() {
        return mSwitchState;
    }

    public void setSwitchState(boolean switchState) {
        mSwitchState = switchState;
    }

    public String getWifiBand() {
        return mWifiBand;
    }

    public void setWifiBand(String wifiBand) {
        mWifiBand = wifiBand;
    }

    public String[] getAvailableCommands() {
        return mAvailableCommands;
    }

    public void setAvailableCommands(String[] availableCommands) {
        mAvailableCommands = availableCommands;
    }

    public String getCameraSerialNumber() {
        return mCameraSerialNumber;
    }

    public void setCameraSerialNumber(String cameraSerialNumber) {
        mCameraSerialNumber = cameraSerialNumber;
    }

    public String getProjectionFormat() {
        return mProjectionFormat;
    }

    public void setProjectionFormat(String projectionFormat) {
        mProjectionFormat = projectionFormat;
    }

    public String getVideoSize() {
        return mVideoSize;
    }

    public void setVideoSize(String videoSize) {
        mVideoSize = videoSize;
    }

    /**
     * Calls getTitle directly on the result of getResolution, so that result must not be null.
     */
    public String getResolutionFormatted() {
        return getResolution().getTitle();
    }

    /**
     * Parses mVideoSize on each call through CameraSetting.resolutionFromString.
     */
    public CameraSetting getResolution() {
        return CameraSetting.resolutionFromString(mVideoSize);
    }
}
