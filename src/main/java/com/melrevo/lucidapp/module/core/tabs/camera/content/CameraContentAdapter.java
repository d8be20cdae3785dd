/*
 * Binds each FileInfo from the filtered list to a camera grid row: size text, video icon,
 * selection overlay and a thumbnail loaded with Glide. A progress bar is shown at bind time and
 * handed to HideProgressListener for the load. If Glide fails, the item, holder and position go to
 * the CameraManager singleton, which generates the thumbnail asynchronously.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.HideProgressListener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseFilterableAdapter;

public class CameraContentAdapter extends BaseFilterableAdapter<FileInfo, CameraItemHolder> {

    @Override
    protected CameraItemHolder createHolder(View view, int type) {
        return new CameraItemHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.row_camera_content_item;
    }

    @Override
    public void onBindViewHolderInternal(final CameraItemHolder holder, final int position) {
        // Position indexes the filtered list, not the full data list.
        final FileInfo cameraFileInfo = mDataListFiltered.get(position);
        holder.sizeView.setText(cameraFileInfo.getSizeFormatted());
        // INVISIBLE keeps the icon's space in the layout, while the selection overlay below uses
        // GONE and frees its space.
        holder.videoIconView.setVisibility(cameraFileInfo.isVideo() ? View.VISIBLE : View.INVISIBLE);
        // Shown on each bind because holders are recycled and an earlier load may have hidden the
        // bar.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.selectedLayout.setVisibility(cameraFileInfo.isSelected() ? View.VISIBLE : View.GONE);


        Glide.with(holder.thumbnail.getContext())
                .load(cameraFileInfo.getThumbnailUrl())
                .listener(new HideProgressListener(holder.progressBar){
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On load failure, generates a thumbnail for this item, then returns the
                        // parent listener's result so its own failure handling still applies.
                        CameraManager.single().generateThumbnailAndSetAsync(cameraFileInfo, holder, position);
                        return super.onException(e, model, target, isFirstResource);
                    }
                })
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumbnail);

    }

}
