/*
 * Mutable state for one camera setting: a numeric range (min, max, step) or a list of allowed
 * string values, plus the current value kept as a string. The constructor used decides which group
 * is filled; the rest keep the field defaults. findCurrentValueIndex and getValueByIndex convert
 * between the current value and positions in the allowed-value list, for example to drive a
 * picker.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data.settings;

public class SettingData {

    private CameraSetting mCameraSetting;
    /**
     * Defaults when a constructor does not set them: range 0 to 10 with step 1, allowed values "0"
     * and "1", and current value "0".
     */
    private float mMaxValue = 10;
    private float mMinValue;
    private String mCurValue = "0";
    private float mStep = 1;
    private String[] mPossibleValue = new String[]{"0", "1"};

    public SettingData() {
    }

    public SettingData(CameraSetting cameraSetting) {
        mCameraSetting = cameraSetting;
    }

    public SettingData(CameraSetting cameraSetting, String curValue) {
        mCameraSetting = cameraSetting;
        mCurValue = curValue;
    }

    public SettingData(CameraSetting cameraSetting, String curValue, float maxValue, float minValue, float step) {
        mCameraSetting = cameraSetting;
        mMaxValue = maxValue;
        mMinValue = minValue;
        mCurValue = curValue;
        mStep = step;
    }

    /**
     * Stores the given array itself, so later changes the caller makes to that array show up here.
     */
    public SettingData(CameraSetting cameraSetting, String curValue, String[] possibleValue) {
        mCameraSetting = cameraSetting;
        mCurValue = curValue;
        mPossibleValue = possibleValue;
    }

    public CameraSetting getCameraSetting() {
        return mCameraSetting;
    }

    public void setCameraSetting(CameraSetting cameraSetting) {
        mCameraSetting = cameraSetting;
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        this.mMinValue = minValue;
    }

    public String getCurValue() {
        return mCurValue;
    }

    /**
     * Returns the first index whose entry equals the current value. When nothing matches it also
     * returns 0, so a miss looks the same as a match on the first entry. With allowed values
     * {"0","1"} and current value "1", the result is 1.
     */
    public int findCurrentValueIndex() {
        for (int i = 0; i < mPossibleValue.length; i++) {
            if (mPossibleValue[i].equals(mCurValue)) {
                return i;
            }
        }
        return 0;
    }

    public void setCurValue(String curValue) {
        mCurValue = curValue;
    }

    public float getStep() {
        return mStep;
    }

    public void setStep(float step) {
        mStep = step;
    }

    /**
     * Delegates to the enum, so mCameraSetting must be set first; after the no-argument
     * constructor this needs setCameraSetting.
     */
    public String getTitle() {
        return mCameraSetting.getTitle();
    }

    public String[] getPossibleValue() {
        return mPossibleValue;
    }

    public void setPossibleValue(String[] possibleValue) {
        this.mPossibleValue = possibleValue;
    }

    /**
     * An out-of-range index gives null rather than an exception; with {"0","1"}, index 2 or -1
     * returns null.
     */
    public String getValueByIndex(int index) {
        if (index < 0 || index >= mPossibleValue.length) {
            return null;
        }
        return mPossibleValue[index];
    }
}
