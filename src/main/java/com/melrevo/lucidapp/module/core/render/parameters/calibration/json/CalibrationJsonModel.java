/*
 * Gson mapping for the stereo_calibration object: version, serial and software strings, both
 * cameras, stereo rotation and translation, and the R1 and R2 matrices. Fields are filled by the
 * SerializedName keys, and any absent key stays null. CalibrationProviderJson reads only the
 * version, the two cameras and R1 and R2. The other fields are reachable only through their
 * getters.
 */
package com.melrevo.lucidapp.module.core.render.parameters.calibration.json;

import com.google.gson.annotations.SerializedName;

public class CalibrationJsonModel {
	@SerializedName("format")
	private String mFormat;
	
	/**
	 * Kept as text. CalibrationProviderJson turns it into a float with Utils.parseFloatSecure and
	 * copies that value to both eyes.
	 */
	@SerializedName("calibration_version")
	private String mCalibrationVersion;
	
	/**
	 * CalibrationProviderJson needs both cameras. It takes the image width and height from this
	 * left entry alone and applies them to both eyes.
	 */
	@SerializedName("left_camera")
	private CalibrationCameraModel mLeftCamera;
	
	@SerializedName("right_camera")
	private CalibrationCameraModel mRightCamera;
	
	@SerializedName("serial_number")
	private String mSerialNumber;
	
	@SerializedName("software_date")
	private String mSoftwareDate;
	
	@SerializedName("software_version")
	private String mSoftwareVersion;
	
	@SerializedName("stereo_rotation_matrix")
	private MatrixJsonModel mRotationMatrix;
	
	@SerializedName("stereo_translation_vector")
	private MatrixJsonModel mTranslationMatrix;

	/**
	 * Used as the left eye's rectification matrix. Its data array is stored as is, so its length
	 * is not checked against the nine-element default.
	 */
	@SerializedName("R1")
	private MatrixJsonModel mRectificationMatrixLeft;

	/**
	 * Used the same way for the right eye.
	 */
	@SerializedName("R2")
	private MatrixJsonModel mRectificationMatrixRight;

	public String getFormat() {
		return mFormat;
	}

	public void setFormat(String format) {
		this.mFormat = format;
	}

	public String getCalibrationVersion() {
		return mCalibrationVersion;
	}

	public void setCalibrationVersion(String calibrationVersion) {
		this.mCalibrationVersion = calibrationVersion;
	}

	public CalibrationCameraModel getLeftCamera() {
		return mLeftCamera;
	}

	public void setLeftCamera(CalibrationCameraModel leftCamera) {
		this.mLeftCamera = leftCamera;
	}

	public CalibrationCameraModel getRightCamera() {
		return mRightCamera;
	}

	public void setRightCamera(CalibrationCameraModel rightCamera) {
		this.mRightCamera = rightCamera;
	}

	public String getSerialNumber() {
		return mSerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.mSerialNumber = serialNumber;
	}

	public String getSoftwareDate() {
		return mSoftwareDate;
	}

	public void setSoftwareDate(String softwareDate) {
		this.mSoftwareDate = softwareDate;
	}

	public String getSoftwareVersion() {
		return mSoftwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.mSoftwareVersion = softwareVersion;
	}

	public MatrixJsonModel getRotationMatrix() {
		return mRotationMatrix;
	}

	public void setRotationMatrix(MatrixJsonModel rotationMatrix) {
		this.mRotationMatrix = rotationMatrix;
	}

	public MatrixJsonModel getTranslationMatrix() {
		return mTranslationMatrix;
	}

	public void setTranslationMatrix(MatrixJsonModel translationMatrix) {
		this.mTranslationMatrix = translationMatrix;
	}

	public MatrixJsonModel getRectificationMatrixLeft() {
		return mRectificationMatrixLeft;
	}

	public void setRectificationMatrixLeft(MatrixJsonModel rectificationMatrixLeft) {
		this.mRectificationMatrixLeft = rectificationMatrixLeft;
	}

	public MatrixJsonModel getRectificationMatrixRight() {
		return mRectificationMatrixRight;
	}

	public void setRectificationMatrixRight(MatrixJsonModel rectificationMatrixRight) {
		this.mRectificationMatrixRight = rectificationMatrixRight;
	}


}
