/*
 * Binds SettingItem rows into the row_setting layout, reusing BaseFilterableAdapter for the list
 * and clicks; each row shows its title and either a text value or a check box, depending on the
 * item's type.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.settings;

import android.view.View;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseFilterableAdapter;

public class CameraSettingsAdapter extends BaseFilterableAdapter<SettingItem, SettingHolder> {
    @Override
    protected SettingHolder createHolder(View v, int viewType) {
        return new SettingHolder(v);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.row_setting;
    }

    @Override
    public void onBindViewHolderInternal(SettingHolder holder, int position) {
        SettingItem item = getItem(position);

        // The holder takes its primary action from the item, and the fragment's click listener
        // switches on that action.
        holder.setPrimaryAction(item.getAction());
        holder.titleView.setText(item.getTitle());
        // Both views get their visibility set in each case, because holders are reused between
        // TEXT and BOOLEAN rows.
        switch (item.getSettingType()) {
            case TEXT:
                holder.valueBox.setVisibility(View.GONE);
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText(item.getValue());
                break;
            case BOOLEAN:
                holder.valueBox.setVisibility(View.VISIBLE);
                holder.valueView.setVisibility(View.GONE);
                holder.valueBox.setChecked(item.getValueBool());
                break;
        }
    }
}
