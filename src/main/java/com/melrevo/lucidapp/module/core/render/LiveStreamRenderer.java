/*
 * Shows a live camera stream through the image renderer's view. Between onStart and onStop it
 * listens to the shared CameraStreamingHelper singleton. It puts each received Bitmap into the
 * GLImageView and forwards the stream's long-request start and finish to its own listeners as
 * long-operation responses. A failed response shows a toast message instead.
 */
package com.melrevo.lucidapp.module.core.render;

import android.graphics.Bitmap;

import com.common.utils.Utils;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.tabs.camera.CameraStreamingHelper;

public class LiveStreamRenderer extends ImageRenderer {

	private CameraStreamingHelper mCameraStreamingHelper = CameraStreamingHelper.single();

	/**
	 * Kept in a field so onStop unregisters the same instance that onStart registered.
	 */
	private Listener<CameraStreamingHelper.StreamingData> mStreamingListener
			= new Listener<CameraStreamingHelper.StreamingData>() {
		@Override
		public void onResult(GeneralResponse<CameraStreamingHelper.StreamingData> generalResponse) {
			if (generalResponse.isSuccess()) {
				CameraStreamingHelper.StreamingData data = generalResponse.getData();
				// Streaming states other than these three cases are ignored.
				switch (data.streamingState) {
					case LONG_REQUEST_STARTED:
						notifyListener(new GeneralResponse<>(GeneralResponse.State.LONG_OPERATION_STARTED));
						break;
					case DATA_RECEIVED:
						onImageReceived(data.data);
						break;
					case LONG_REQUEST_FINISHED:
						notifyListener(new GeneralResponse<>(GeneralResponse.State.LONG_OPERATION_FINISHED));
						break;
				}
			} else {
				Utils.showToastMessage("Can't get camera stream. Please make sure your camera is connected to the device and try again");
			}
		}
	};

	public LiveStreamRenderer(GLImageView glImageView) {
		super(glImageView);
	}

	@Override
	public void onStart() {
		super.onStart();
		mCameraStreamingHelper.registerListener(mStreamingListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregistering stops frames from reaching the view after the renderer is stopped.
		mCameraStreamingHelper.unregisterListener(mStreamingListener);
	}

	private void onImageReceived(final Bitmap data) {
		// Setting the bitmap makes the view redraw, and that redraw invalidates this renderer
		// through the draw listener set in ImageRenderer.
		mGLImageView.setImageBitmap(data);
	}
}
