/*
 * Recording and mode commands for the camera, each paired with the lower-case key that getKey()
 * returns for sending.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command;

public enum RecordingCommand {

    START_RECORDING("start_recording"),
    STOP_RECORDING("stop_recording"),
    CAPTURE_PICTURE("capture_picture"),
    ENABLE_PREVIEW("enable_preview"),
    DISABLE_PREVIEW("disable_preview"),
    ENTER_PICTURE_MODE("enter_picture_mode"),
    ENTER_VIDEO_MODE("enter_video_mode"),
    SLEEP_MODE("sleep_mode"),

    /**
     * The lone semicolon ends the constant list; new constants go above it.
     */
    ;

    private final String mKey;

    RecordingCommand(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }
}
