/*
 * One row of the camera settings list: a title plus either a text value or a boolean value. The
 * type is fixed by the constructor used: those taking a boolean mark the row BOOLEAN, and the
 * others leave it TEXT. Without an explicit action, the row gets ACTION_CLICK from
 * BaseRecyclerItem.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.settings;

import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

public class SettingItem extends BaseRecyclerItem {
    private String mTitle;
    private String mValue;
    /**
     * Boolean rows leave mValue null, and text rows leave this false; the adapter reads only the
     * one matching mSettingType.
     */
    private boolean mValueBool;
    private SettingType mSettingType = SettingType.TEXT;

    public SettingItem(String title, String value) {
        mTitle = title;
        mValue = value;
    }

    public SettingItem(String title, String value, BaseHolder.Action action) {
        super(action);
        mTitle = title;
        mValue = value;
    }

    public SettingItem(String title, boolean value) {
        mTitle = title;
        mValueBool = value;
        mSettingType = SettingType.BOOLEAN;
    }

    public SettingItem(String title, boolean value, BaseHolder.Action action) {
        super(action);
        mTitle = title;
        mValueBool = value;
        mSettingType = SettingType.BOOLEAN;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public boolean getValueBool() {
        return mValueBool;
    }

    public void setValueBool(boolean valueBool) {
        mValueBool = valueBool;
    }

    public SettingType getSettingType() {
        return mSettingType;
    }

    public void setSettingType(SettingType settingType) {
        mSettingType = settingType;
    }

    /**
     * Flips only the boolean value and leaves the type as it is, so a TEXT row shows no change.
     */
    public void toggle() {
        mValueBool = !mValueBool;
    }

    public enum SettingType {
        TEXT, BOOLEAN
    }
}
