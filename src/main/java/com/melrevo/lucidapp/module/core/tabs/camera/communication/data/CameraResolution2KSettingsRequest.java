/*
 * Preset that enables preview and fills the settings map with the lowest bit rate of the three
 * resolution presets.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

public class CameraResolution2KSettingsRequest extends CameraSettingsRequest {

    public CameraResolution2KSettingsRequest() {
        settingsMap.put("lucid-enable-preview", "true");
        settingsMap.put("lucid-encoder-bit-rate", "10000000");
        settingsMap.put("lucid-preview-size", "2160x1080");
    }
}
