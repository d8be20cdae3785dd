/*
 * Row adapter for local media that keeps VideoAdapter's binding and adds per-file details. It
 * hides sharing for preshipped files, fills the extra info text and hides the overflow menu. It
 * loads the owner image with Glide, or shows a bundled logo when there is no image address.
 */
package com.melrevo.lucidapp.module.core.tabs.local;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.HideProgressListener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaHolder;
import com.melrevo.lucidapp.module.core.tabs.explore.VideoAdapter;

public class LocalMediaAdapter extends VideoAdapter {

    @Override
    public int getLayoutResId() {
        return R.layout.row_video_item_with_details;
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolderInternal(MediaHolder holder, int position) {
        // The base binding runs first, so the per-file settings below override whatever it set on
        // the shared holder views.
        super.onBindViewHolderInternal(holder, position);

        // Reads from the filtered list, because position indexes the rows currently shown, not the
        // full data set.
        FileInfo fileInfo = mDataListFiltered.get(position);
        holder.share.setVisibility(fileInfo.isPreshippedFile() ? View.GONE : View.VISIBLE);
        holder.additionalInfoView.setText(fileInfo.getAdditionalInfo());
        // INVISIBLE rather than GONE keeps the menu's space in the row, so rows line up whatever
        // the menu would have shown.
        holder.moreMenu.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(fileInfo.getOwnerImageUrl())) {
            // The image is cached on disk with every strategy, and the row's progress bar goes to
            // HideProgressListener for this load.
            Glide.with(holder.icon.getContext()).load(fileInfo.getOwnerImageUrl()).diskCacheStrategy(
                    DiskCacheStrategy.ALL).listener(new HideProgressListener(holder.progressBar)).into(holder.icon);
        } else {
            // This reset is needed because holders are recycled: without it, a row for a file with
            // no owner image could keep the previous file's image.
            holder.icon.setImageResource(R.drawable.transparent_logo);
        }
    }
}
