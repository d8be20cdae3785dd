/*
 * Holds the views of one camera file row. On top of what MediaHolder binds, it looks up the size
 * label, video icon, loading progress bar and selection overlay once, so they can be set without
 * repeated lookups.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaHolder;

public class CameraItemHolder extends MediaHolder {

    public TextView sizeView;
    public ImageView videoIconView;
    public ProgressBar progressBar;
    public View selectedLayout;

    public CameraItemHolder(View view) {
        super(view);

        sizeView = view.findViewById(R.id.file_size);
        videoIconView = view.findViewById(R.id.video_icon);
        progressBar = view.findViewById(R.id.loading_progress_bar);
        selectedLayout = view.findViewById(R.id.selected_layout);
    }
}
