/*
 * Drives an image into the rendering pipeline by wrapping a GLImageView. Each draw of the view
 * invalidates this renderer, and once the inherited Surface setup reports a Surface, it is handed
 * to the view and a redraw is queued. Images enter through setImageUri. Local URIs are set
 * directly. Network URIs load through Glide, bracketed by long-operation start and finish
 * notifications.
 */
package com.melrevo.lucidapp.module.core.render;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageRenderer extends LucidRenderer {

	protected GLImageView mGLImageView;

	public ImageRenderer(GLImageView glImageView) {
		mGLImageView = glImageView;
		mGLImageView.setOnDrawListener(new GLImageView.OnDrawListener() {
			@Override
			public void onDraw() {
				// Ties the view's drawing to the renderer, so each frame drawn into the Surface is
				// followed by a renderer invalidate.
				invalidate();
			}
		});
	}

	@Override
	protected void onSurfaceInited(Surface surface) {
		mGLImageView.setRenderingSurface(surface);
		// View.post queues the invalidate on the view's UI message queue, so the first draw into
		// the new Surface runs on the UI thread.
		mGLImageView.post(new Runnable() {
			@Override
			public void run() {
				mGLImageView.invalidate();
			}
		});
	}

	public GLImageView getGLImageView() {
		return mGLImageView;
	}

	public void setImageUri(Context context, Uri uri) {
		// isNetworkUrl matches http and https URIs. Any other scheme is loaded synchronously by
		// the view, with no long-operation notifications.
		if (!URLUtil.isNetworkUrl(uri.toString())) {
			mGLImageView.setImageURI(uri);

		} else {
			// Paired with notifyLongOperationFinished, which both the failure and success
			// callbacks below call.
			notifyLongOperationStarted();

			Glide.with(context)
					.load(uri)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.listener(new RequestListener<Uri, GlideDrawable>() {
						@Override
						public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
							notifyLongOperationFinished();
							// Returning false lets Glide continue its default handling of the
							// failure.
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
							notifyLongOperationFinished();
							// Returning false lets Glide set the loaded drawable into the view
							// itself.
							return false;
						}
					})
					.into(mGLImageView);
		}
	}

}
