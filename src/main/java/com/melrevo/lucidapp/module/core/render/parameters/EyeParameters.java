/*
 * Extends the camera calibration with hmd values: two focal values, a two-element projection
 * center offset and a sixteen-float orientation. CalibrationProviderJson never sets these, so its
 * results keep the zero-filled arrays.
 */
package com.melrevo.lucidapp.module.core.render.parameters;

public class EyeParameters extends CameraCalibrationParameters{
	// HMD parameters
	private float[] hmdF = new float[2];
	private float[] hmdProjectionCenterOffset = new float[2];
	private float[] hmdOrientation = new float[16];

	public float[] getHmdF() {
		return hmdF;
	}

	public void setHmdF(float[] hmdF) {
		this.hmdF = hmdF;
	}

	public float[] getHmdProjectionCenterOffset() {
		return hmdProjectionCenterOffset;
	}

	public void setHmdProjectionCenterOffset(float[] hmdProjectionCenterOffset) {
		this.hmdProjectionCenterOffset = hmdProjectionCenterOffset;
	}

	public float[] getHmdOrientation() {
		return hmdOrientation;
	}

	public void setHmdOrientation(float[] hmdOrientation) {
		this.hmdOrientation = hmdOrientation;
	}
}
