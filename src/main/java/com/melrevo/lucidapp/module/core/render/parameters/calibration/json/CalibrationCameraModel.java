/*
 * Gson mapping for one camera entry: image size, camera matrix and distortion coefficients. Fields
 * are matched by the names in SerializedName, so the Java field names can change without affecting
 * parsing. A missing key leaves its field null, and CalibrationProviderJson then throws
 * NullPointerException when it dereferences that field.
 */
package com.melrevo.lucidapp.module.core.render.parameters.calibration.json;

import com.google.gson.annotations.SerializedName;

public class CalibrationCameraModel {
	@SerializedName("calibration_image_size")
	private ImageSize mImageSize;
	
	@SerializedName("camera_matrix")
	private MatrixJsonModel mCameraMatrix;
	
	@SerializedName("distortion_coefficients")
	private MatrixJsonModel mDistortionCoeffs;
	
	public ImageSize getImageSize() {
		return mImageSize;
	}
	public void setImageSize(ImageSize imageSize) {
		this.mImageSize = imageSize;
	}
	public MatrixJsonModel getCameraMatrix() {
		return mCameraMatrix;
	}
	public void setCameraMatrix(MatrixJsonModel cameraMatrix) {
		this.mCameraMatrix = cameraMatrix;
	}
	public MatrixJsonModel getDistortionCoeffs() {
		return mDistortionCoeffs;
	}
	public void setDistortionCoeffs(MatrixJsonModel distortionCoeffs) {
		this.mDistortionCoeffs = distortionCoeffs;
	}
	
	
}
