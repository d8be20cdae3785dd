package com.melrevo.lucidapp.module.core;

import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Hides a row's loading bar once Glide finishes, on success and on failure alike. Both callbacks
 * return false, so Glide still sets the image or the error drawable itself.
 */
public class HideProgressListener implements RequestListener<String, GlideDrawable> {

    /**
     * Null when the row layout has no progress bar; nothing is hidden then.
     */
    private ProgressBar mProgressBar;

    public HideProgressListener(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        hideProgress();
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        hideProgress();
        return false;
    }

    private void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
