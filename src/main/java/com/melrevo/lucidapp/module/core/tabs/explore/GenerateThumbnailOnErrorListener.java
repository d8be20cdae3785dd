/*
 * Glide request listener: when an image load fails, it asks CameraManager to generate a thumbnail
 * for the file asynchronously and set it on the given holder at the given position. Successful
 * loads pass through unchanged, and the position is -1 when the two-argument constructor is used.
 */
package com.melrevo.lucidapp.module.core.tabs.explore;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;

public class GenerateThumbnailOnErrorListener implements RequestListener<String, GlideDrawable> {
    private MediaHolder mHolder;
    private FileInfo mFileInfo;
    private int mPosition = -1;

    public GenerateThumbnailOnErrorListener( FileInfo fileInfo, MediaHolder holder, int position) {
        mFileInfo = fileInfo;
        mHolder = holder;
        mPosition = position;
    }

    public GenerateThumbnailOnErrorListener( FileInfo fileInfo, MediaHolder holder) {
        this( fileInfo, holder, -1);
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        CameraManager.single().generateThumbnailAndSetAsync(mFileInfo, mHolder, mPosition);
        // Returning false leaves Glide's own failure handling in place alongside the thumbnail
        // generation.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
