/*
 * Top-level Gson target: the calibration JSON must wrap everything in a stereo_calibration object.
 * Otherwise getCalibrationJsonModel returns null and CalibrationProviderJson throws.
 */
package com.melrevo.lucidapp.module.core.render.parameters.calibration.json;

import com.google.gson.annotations.SerializedName;

public class CalibrationJsonRoot {
	
	@SerializedName("stereo_calibration")
	private CalibrationJsonModel mCalibrationJsonModel;

	public CalibrationJsonModel getCalibrationJsonModel() {
		return mCalibrationJsonModel;
	}

	public void setCalibrationJsonModel(CalibrationJsonModel calibrationJsonModel) {
		this.mCalibrationJsonModel = calibrationJsonModel;
	}
	
}
