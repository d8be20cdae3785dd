package com.melrevo.lucidapp.module.core.share;

import android.view.View;
import android.widget.ImageView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

/**
 * Holds the image of a row_image row. The field is public so SimpleImageAdapter sets it directly.
 */
public class ImageHolder extends BaseHolder {
    public ImageView imageView;

    public ImageHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
    }
}
