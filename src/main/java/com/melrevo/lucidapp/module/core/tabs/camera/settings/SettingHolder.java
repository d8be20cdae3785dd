package com.melrevo.lucidapp.module.core.tabs.camera.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

/**
 * Holds the views of a row_setting row. A row shows either valueView (text settings) or valueBox
 * (on/off settings); CameraSettingsAdapter picks which.
 */
public class SettingHolder extends BaseHolder {
    public TextView titleView;
    public TextView valueView;
    public CompoundButton valueBox;

    public SettingHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        valueView = itemView.findViewById(R.id.value);
        valueBox = itemView.findViewById(R.id.value_box);
        // The box only shows the state. A tap goes to the row, whose action changes the setting
        // on the camera, and the box follows when the row is bound again.
        valueBox.setClickable(false);
        valueBox.setFocusable(false);
    }
}
