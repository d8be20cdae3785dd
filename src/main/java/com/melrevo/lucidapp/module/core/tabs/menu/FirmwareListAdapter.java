/*
 * Binds firmware FileInfo items to rows of row_firmware_update, showing each file's name and a
 * shared action label on the row's button.
 */
package com.melrevo.lucidapp.module.core.tabs.menu;

import android.view.View;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseFilterableAdapter;

public class FirmwareListAdapter extends BaseFilterableAdapter<FileInfo, FirmwareViewHolder> {
    /**
     * Defaults to Download. The label is read only while a row binds, so setActionName affects
     * rows bound after the call.
     */
    private String mActionName = "Download";
    @Override
    public int getLayoutResId() {
        return R.layout.row_firmware_update;
    }

    @Override
    protected FirmwareViewHolder createHolder(View convertView, int viewType) {
        return new FirmwareViewHolder(convertView);
    }

    @Override
    public void onBindViewHolderInternal(FirmwareViewHolder holder, int position) {
        FileInfo firmwareInfo = getItem(position);
        holder.mTitleView.setText(firmwareInfo.getName());
        holder.mDownloadButton.setText(mActionName);
    }

    public String getActionName() {
        return mActionName;
    }

    public void setActionName(String actionName) {
        mActionName = actionName;
    }
}
