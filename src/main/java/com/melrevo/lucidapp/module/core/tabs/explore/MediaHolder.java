/*
 * Holds one media row's views, looked up by id once when the holder is made. If the given view has
 * no child with an id, that field stays null, so callers can reuse the holder for a single image
 * view.
 */
package com.melrevo.lucidapp.module.core.tabs.explore;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevo.lucidapp.R;

public class MediaHolder extends BaseHolder {
    public TextView additionalInfoView;
    public ImageView icon;
    public View moreMenu;
    public TextView name;
    public ImageView thumbnail;
    public ProgressBar progressBar;
    public ImageView share;

    public MediaHolder(View v) {
        super(v);
        additionalInfoView = v.findViewById(R.id.addititonal_info);
        icon = v.findViewById(R.id.icon);
        moreMenu = v.findViewById(R.id.menu_button);
        name = v.findViewById(R.id.name);
        thumbnail = v.findViewById(R.id.thumbnail);
        progressBar = v.findViewById(R.id.loading_progress_bar);
        // The crop scale is applied only when the layout has a thumbnail view.
        if (thumbnail != null) {
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        share = itemView.findViewById(R.id.share_icon);
    }
}
