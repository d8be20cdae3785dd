/*
 * Backs a searchable list of media files. Each row gets a MediaHolder whose share icon is wired as
 * the secondary action. Binding sets the name, shows a spinner and loads the thumbnail URL with
 * Glide. If that load fails, a thumbnail is generated for the row's position instead. Filtering
 * keeps items in which any of four text fields contains the query, ignoring case.
 */
package com.melrevo.lucidapp.module.core.tabs.explore;

import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.HideProgressListener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;

public class VideoAdapter extends BaseFilterableAdapter<FileInfo, MediaHolder> {
    @Override
    protected MediaHolder createHolder(View v, int viewType) {
        return new MediaHolder(v);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.row_video_item;
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class creates the holder; the share icon is then registered under the secondary
        // action index, so its taps are reported as a share action.
        MediaHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        viewHolder.setSecondaryAction(BaseHolder.Action.ACTION_SHARE);
        setupClickListener(viewHolder.share, BaseHolder.ActionIndex.SECONDARY);
        return viewHolder;
    }

    @Override
    public void onBindViewHolderInternal(final MediaHolder holder, final int position) {
        // Binding reads from the filtered list, so positions refer to what is currently shown
        // rather than the full data.
        final FileInfo fileInfo = mDataListFiltered.get(position);

        holder.name.setText(fileInfo.getDisplayName());

        // The spinner is made visible before each load, because a recycled row may have had it
        // hidden by an earlier load.
        holder.progressBar.setVisibility(View.VISIBLE);
        Glide.with(holder.thumbnail.getContext()).load(fileInfo.getThumbnailUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new HideProgressListener(holder.progressBar) {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // On a failed URL load, a thumbnail is generated for this holder and position, and
                // the base listener's handling of the exception still runs.
                CameraManager.single().generateThumbnailAndSetAsync(fileInfo, holder, position);
                return super.onException(e, model, target, isFirstResource);
            }
        }).into(holder.thumbnail);
    }

    @Override
    protected boolean passFilteringConstraints(FileInfo item, String filterString) {
        String lowerCaseFilter = filterString.toLowerCase();
        boolean res = false;

        res |= item.getName() != null && item.getName().toLowerCase().contains(lowerCaseFilter);
        res |= item.getAdditionalInfo() != null && item.getAdditionalInfo().toLowerCase().contains(lowerCaseFilter);
        res |= item.getOwner() != null && item.getOwner().toLowerCase().contains(lowerCaseFilter);
        res |= item.getDescription() != null && item.getDescription().toLowerCase().contains(lowerCaseFilter);

        return res;
    }
}
