/*
 * Holds the camera's settings as a flat string map and turns it, on first call to parsedSettings,
 * into cached SettingData for each recognised setting. Range, step and choices come from companion
 * keys in the same map, defaulting to 0, 1, 1 and no choices; when no choices are given, they are
 * generated from the range.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

import com.common.utils.Utils;
import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.settings.CameraSetting;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.settings.SettingData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CameraSettingsResponse extends BaseResponse {

    @SerializedName("settings")
    private Map<String, String> settingsMap;

    private Map<CameraSetting, SettingData> settingsParsedMap;

    public Map<CameraSetting, SettingData> parsedSettings() {
        if (settingsParsedMap == null) {
            settingsParsedMap = createParsedSettings();
        }
        return settingsParsedMap;
    }

    public SettingData getSettingDataForSetting(CameraSetting cameraSetting) {
        // Returns null for UNKNOWN and for any setting the camera did not report.
        return parsedSettings().get(cameraSetting);
    }

    private Map<CameraSetting, SettingData> createParsedSettings() {
        Map<CameraSetting, SettingData> settingsParsedMap = new HashMap<>();

        if (settingsMap != null) {
            Set<String> cameraSettingKeySet = settingsMap.keySet();
            for (String key : cameraSettingKeySet) {
                CameraSetting cameraSetting = CameraSetting.valueByKey(key);
                if (cameraSetting != CameraSetting.UNKNOWN) {

                    // For a key k, the range and choices are read from min-k, max-k, k-step and
                    // k-values.
                    String minKey = "min-" + key;
                    String maxKey = "max-" + key;
                    String stepKey = key + "-step";
                    String valuesKey = key + "-values";

                    float min;
                    float max;
                    float step;

                    String[] values;

                    if (settingsMap.containsKey(minKey)) {
                        // Float.parseFloat throws NumberFormatException on a non-numeric value,
                        // which aborts the whole parse.
                        min = Float.parseFloat(settingsMap.get(minKey));
                    } else {
                        min = 0;
                    }

                    if (settingsMap.containsKey(maxKey)) {
                        max = Float.parseFloat(settingsMap.get(maxKey));
                    } else {
                        max = 1;
                    }

                    if (settingsMap.containsKey(stepKey)) {
                        step = Float.parseFloat(settingsMap.get(stepKey));
                    } else {
                        step = 1;
                    }

                    if (settingsMap.containsKey(valuesKey)) {
                        // Choices arrive as one comma-separated string, e.g. "a,b,c" gives three
                        // entries; spaces around entries are kept.
                        values = settingsMap.get(valuesKey).split(",");
                    } else {
                        values = new String[0];
                    }

                    // Check if the values are not set but the step is available.

                    if (values.length == 0 && step > 0 && max > min) {
                        // Builds the list from min, max and step: min 0, max 1 and step 0.3 give a
                        // count of 4 + 1 = 5, values 0, 0.3, 0.6 and 0.9, and then max 1 takes the
                        // last slot; min -2, max 2 and step 1 give -2 to 2, each once.
                        int count = (int) Math.ceil((max - min) / step - 0.001f) + 1;
                        // The count above subtracts 0.001 before ceil so that an exact fit adds no
                        // extra slot: min 0, max 1 and step 0.25 give ceil(3.999) + 1 = 5 values,
                        // not 6.
                        values = new String[count];
                        for (int i = 0; i < count; i++) {
                            // Each value is computed as i * step + min instead of by repeatedly
                            // adding step, so float error does not build up across slots.
                            values[i] = Utils.format(i * step + min, 2);
                        }
                        // Overwriting the last slot keeps max itself as a choice when the step
                        // does not divide the range and the computed slot would pass it.
                        values[values.length - 1] = Utils.format(max, 2);
                    }
                    settingsParsedMap.put(cameraSetting, new SettingData(cameraSetting, settingsMap.get(key), values));
                }
            }
        }

        return settingsParsedMap;
    }


}
