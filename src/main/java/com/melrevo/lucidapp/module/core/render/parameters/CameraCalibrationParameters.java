/*
 * Holds one camera's calibration: normalized focal length and center, distortion coefficients,
 * rectification matrix, texture offset, rotation flag, version and image size. Getters return the
 * stored arrays themselves and setters keep the caller's references, so arrays are shared, not
 * copied. Values keep the defaults below until a parser overwrites them.
 */
package com.melrevo.lucidapp.module.core.render.parameters;

public class CameraCalibrationParameters {
	
	/**
	 * Stays at 2.2 unless a parser sets the version read from the calibration data.
	 */
	private float mCalibrationVersion = 2.2f;
	private float[] mCameraFocalLength = new float[2];
	private float[] mCameraCenter = new float[2];
	/**
	 * Starts at 1.0. CalibrationProviderJson never sets it, so its results keep this value.
	 */
	private float cameraW = 1.0f;
	private float cameraTextureOffset;
	private boolean mIsRotated;
	/**
	 * Zero-filled defaults of sizes 4 and 9. A parser may replace them with arrays of any length,
	 * because the setters check no sizes.
	 */
	private float[] distortionCoefficients = new float[4];
	private float[] rectificationMatrix = new float[9];
	private int width;
	private int height;

	public float[] getCameraFocalLength() {
		return mCameraFocalLength;
	}

	public void setCameraFocalLength(float[] mCameraFocalLength) {
		this.mCameraFocalLength = mCameraFocalLength;
	}

	public float[] getCameraCenter() {
		return mCameraCenter;
	}

	public void setCameraCenter(float[] mCameraCenter) {
		this.mCameraCenter = mCameraCenter;
	}

	public float getCameraW() {
		return cameraW;
	}

	public void setCameraW(float cameraW) {
		this.cameraW = cameraW;
	}

	public float getCameraTextureOffset() {
		return cameraTextureOffset;
	}

	public void setCameraTextureOffset(float cameraTextureOffset) {
		this.cameraTextureOffset = cameraTextureOffset;
	}

	public float getCalibrationVersion() {
		return mCalibrationVersion;
	}

	public void setCalibrationVersion(float mCalibrationVersion) {
		this.mCalibrationVersion = mCalibrationVersion;
	}

	public boolean isRotated() {
		return mIsRotated;
	}

	public void setRotated(boolean mIsRotated) {
		this.mIsRotated = mIsRotated;
	}

	public float[] getDistortionCoefficients() {
		return distortionCoefficients;
	}

	public void setDistortionCoefficients(float[] distortionCoefficients) {
		this.distortionCoefficients = distortionCoefficients;
	}

	public float[] getRectificationMatrix() {
		return rectificationMatrix;
	}

	public void setRectificationMatrix(float[] rectificationMatrix) {
		this.rectificationMatrix = rectificationMatrix;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Sets width and height in one call. CalibrationProviderJson passes the image size truncated
	 * from float to int.
	 */
	public void setDimensions(int w, int h){
		this.width = w;
		this.height = h;
	}
	
}
