/*
 * Holds the title and action-button views of one firmware row. They are looked up once when the
 * row view is created, so binding skips repeated findViewById calls.
 */
package com.melrevo.lucidapp.module.core.tabs.menu;

import android.view.View;
import android.widget.TextView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

public class FirmwareViewHolder extends BaseHolder {
    public TextView mTitleView;
    public TextView mDownloadButton;

    public FirmwareViewHolder(View itemView) {
        super(itemView);
        mTitleView = itemView.findViewById(R.id.title_view);
        mDownloadButton = itemView.findViewById(R.id.downoad_button);
    }
}
