/*
 * Pairs each camera setting, projection format, Wi-Fi band and resolution with a protocol key
 * string and a display title. valueByKey turns a received key back into its constant, and
 * resolutionFromString turns resolution text into one of the four resolution constants. The title
 * can be changed at run time, and since each enum constant is a single shared instance, a changed
 * title is seen everywhere the constant is used.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data.settings;

public enum CameraSetting {

    UNKNOWN("unknown", "Not set"),
    EXPOSURE_COMPENSATION("exposure-compensation", "EV"),
    ISO("iso", "ISO"),
    WHITE_BALANCE("whitebalance", "WB"),
    SHUTTER("shutter", "Shutter"),
    SETTINGS("Settings", "Settings"),
    LIVEPLAYER("Live Player", "Live Player"),
    /**
     * Built with the one-argument constructor, so its title stays null until setTitle is called.
     */
    PROJECTION("lucid-img-proc-projection-format"),
    PROJECTION_EQUIRECT("equirectangular", "Equirectangular"),
    PROJECTION_FISHEYE("raw-fisheye", "Fisheye"),
    PROJECTION_RECTIFIED_FISHEYE("rectified-fisheye", "Rectified fisheye"),
    SOUND("lucid-controller-buzzer-enabled", "Sound"),
    BAND_2_4("wifi_2.4ghz", "Wifi 2.4ghz"),
    BAND_5_0("wifi_5.0ghz", "Wifi 5.0ghz"),
    /**
     * All four resolution constants share the empty key, so valueByKey("") always returns
     * RESOLUTION_UNKNOWN; the others are reached only through resolutionFromString.
     */
    RESOLUTION_UNKNOWN("", "unknown"),
    RESOLUTION_2K("", "2K"),
    RESOLUTION_3K("", "3K"),
    RESOLUTION_4K("", "4K");

    private final String mStringValue;
    private String mTitle;

    CameraSetting(String stringValue, String title) {
        mStringValue = stringValue;
        mTitle = title;
    }

    CameraSetting(String stringValue) {
        mStringValue = stringValue;
    }

    public String getStringValue() {
        return mStringValue;
    }

    /**
     * Scans constants in declaration order and returns the first whose key equals the argument; an
     * unmatched key, including null, gives UNKNOWN.
     */
    public static CameraSetting valueByKey(String key) {
        for (CameraSetting settings : values()) {
            if (settings.getStringValue().equals(key)) {
                return settings;
            }
        }
        return UNKNOWN;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * The checks are not exclusive and later ones overwrite earlier ones, so text containing both
     * "2160x1080" and "3840x2160" yields RESOLUTION_4K; for example "3000x1500@30" yields
     * RESOLUTION_3K, while null or no match keeps RESOLUTION_UNKNOWN.
     */
    public static CameraSetting resolutionFromString(String resolutionStr) {
        CameraSetting res = CameraSetting.RESOLUTION_UNKNOWN;
        if (resolutionStr != null) {
            if (resolutionStr.contains("2160x1080")) {
                res = CameraSetting.RESOLUTION_2K;
            }
            if (resolutionStr.contains("3000x1500")) {
                res = CameraSetting.RESOLUTION_3K;
            }
            if (resolutionStr.contains("3840x2160")) {
                res = CameraSetting.RESOLUTION_4K;
            }
        }
        return res;
    }
}
