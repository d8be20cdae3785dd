/*
 * Preset that disables preview and fills the inherited settings map with a 25000000 bit rate and a
 * 3000x1500 preview size.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

public class CameraResolution3KSettingsRequest extends CameraSettingsRequest {

    public CameraResolution3KSettingsRequest() {
        settingsMap.put("lucid-enable-preview", "false");
        settingsMap.put("lucid-encoder-bit-rate", "25000000");
        settingsMap.put("lucid-preview-size", "3000x1500");
    }
}
