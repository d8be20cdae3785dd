/*
 * Sends setting changes as a string-to-string map under settings_changes with type
 * "settings_request"; the value constructors add one entry keyed by the setting's string value,
 * and subclasses fill the map in their own constructors.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.settings.CameraSetting;

import java.util.HashMap;
import java.util.Map;

public class CameraSettingsRequest extends BaseRequest{

    @SerializedName("settings_changes")
    protected Map<String, String> settingsMap;

    public CameraSettingsRequest() {
        super("settings_request");
        settingsMap = new HashMap<>();
    }

    public CameraSettingsRequest(CameraSetting setting, String value) {
        this();
        settingsMap.put(setting.getStringValue(), value);
    }

    public CameraSettingsRequest(CameraSetting currentAction, float pickerValue) {
        this(currentAction, floatToString(pickerValue));
    }

    /**
     * Rounds to a whole number in the default locale, e.g. 2.6f becomes "3".
     */
    private static String floatToString(float value) {
        return String.format("%.0f", value);
    }
}
