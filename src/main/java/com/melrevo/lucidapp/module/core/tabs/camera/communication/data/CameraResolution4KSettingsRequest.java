/*
 * Preset that disables preview and requests the highest of the three preset bit rates with a
 * 3840x2160 preview size.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

public class CameraResolution4KSettingsRequest extends CameraSettingsRequest {

    public CameraResolution4KSettingsRequest() {
        settingsMap.put("lucid-enable-preview", "false");
        settingsMap.put("lucid-encoder-bit-rate", "40000000");
        settingsMap.put("lucid-preview-size", "3840x2160");
    }
}
