package com.melrevo.lucidapp.module.core.render.parameters.calibration.json;

import com.google.gson.annotations.SerializedName;

/**
 * Gson binding for a camera's "calibration_image_size": the pixel size the camera matrix was
 * calibrated at, which CalibrationProviderJson divides the matrix values by.
 */
public class ImageSize {
	@SerializedName("width")
	private int mWidth;

	@SerializedName("height")
	private int mHeight;

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
