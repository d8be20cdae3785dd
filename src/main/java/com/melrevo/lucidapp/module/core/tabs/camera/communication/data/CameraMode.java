/*
 * Maps the camera's mode strings to enum constants.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

public enum CameraMode {
    UNDEFINED("undefined"),
    VIDEO("video"),
    PICTURE("picture");

    private final String mModeKey;

    CameraMode(String modeKey) {
        mModeKey = modeKey;
    }

    public String getModeKey() {
        return mModeKey;
    }

    /**
     * Compares keys exactly and case-sensitively, so "Video", an unknown key or null all give
     * UNDEFINED rather than an exception.
     */
    public static CameraMode findMode(String key) {
        for (CameraMode mode : CameraMode.values()) {
            if (mode.getModeKey().equals(key)) {
                return mode;
            }
        }

        return CameraMode.UNDEFINED;
    }
}
