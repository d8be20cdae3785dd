/*
 * Configures a GPUImage two-input filter whose fragment shader is read from a raw resource, and
 * feeds it camera center, focal values, w weights, an offset and a reverse-flat flag as uniforms.
 * The setters only store values in fields. onInit looks up each uniform location once the program
 * is linked. onDrawArraysPre then passes every stored value on each draw, so changes made between
 * frames reach the shader at a later draw. createDefault builds an instance and fills it with
 * fixed defaults through setupEquirectangularBlendFilter.
 */
package com.melrevo.lucidapp.module.core.render.filter;

import android.opengl.GLES20;

import com.common.utils.Utils;
import com.melrevo.lucidapp.R;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class EquirectangularBlendFilter extends GPUImageTwoInputFilter {

	/**
	 * Two-element vector sent as the cameraF uniform. The setter keeps the caller's array
	 * reference rather than a copy, so later edits to that array also reach the shader on the next
	 * draw.
	 */
	protected float[] mCameraF = new float[2];
	protected int mCameraFlocation;

	protected float[] mCameraCenter = new float[2];
	protected int mCameraCenterLocation;

	protected float mW;
	protected int mWLocation;

	protected float mW2;
	protected int mW2Location;

	protected float mW3;
	protected int mW3Location;

	protected float mW4;
	protected int mW4Location;

	protected float mOffset;
	protected int mOffsetLocation;

	protected int mIsReverseFlat;
	protected int mIsReverseFlatLocation;

	private static String getEquirectangularFragmentShader(){
		return Utils.readRawTextFile(R.raw.equirectangular_gl_fragment);
	}


	public EquirectangularBlendFilter() {
		super(getEquirectangularFragmentShader());
	}

	/**
	 * Lets subclasses supply another shader that declares the same uniform names.
	 */
	public EquirectangularBlendFilter(String fragmentShader) {
		super(fragmentShader);
	}
	
	@Override
	public void onInit() {
		super.onInit();
		// If a name is missing from the shader, the lookup yields -1, and GL silently ignores
		// uniform updates sent to that location.
		mCameraFlocation = GLES20.glGetUniformLocation(mGLProgId, "cameraF");
		mCameraCenterLocation = GLES20.glGetUniformLocation(mGLProgId, "cameraCenter");
		mWLocation = GLES20.glGetUniformLocation(mGLProgId, "w");
		mW2Location = GLES20.glGetUniformLocation(mGLProgId, "w2");
		mW3Location = GLES20.glGetUniformLocation(mGLProgId, "w3");
		mW4Location = GLES20.glGetUniformLocation(mGLProgId, "w4");
		mOffsetLocation = GLES20.glGetUniformLocation(mGLProgId, "offset");
		mIsReverseFlatLocation = GLES20.glGetUniformLocation(mGLProgId, "isReverseFlat");
	}

	@Override
	protected void onDrawArraysPre() {
		super.onDrawArraysPre();
		setFloatVec2(mCameraFlocation, mCameraF);
		setFloatVec2(mCameraCenterLocation, mCameraCenter);
		setFloat(mWLocation, mW);
		setFloat(mW2Location, mW2);
		setFloat(mW3Location, mW3);
		setFloat(mW4Location, mW4);
		setFloat(mOffsetLocation, mOffset);
		setInteger(mIsReverseFlatLocation, mIsReverseFlat);
	}

	public void setCameraF(float[] mCameraF) {
		this.mCameraF = mCameraF;
	}

	public void setCameraCenter(float[] mCameraCenter) {
		this.mCameraCenter = mCameraCenter;
	}

	public void setW(float mW) {
		this.mW = mW;
	}

	public void setW2(float mW2) {
		this.mW2 = mW2;
	}

	public void setW3(float mW3) {
		this.mW3 = mW3;
	}

	public void setW4(float mW4) {
		this.mW4 = mW4;
	}

	public void setOffset(float mOffset) {
		this.mOffset = mOffset;
	}

	public void setIsReverseFlat(int isReverseFlat) {
		this.mIsReverseFlat = isReverseFlat;
	}
	
	public static EquirectangularBlendFilter createDefault(){
		EquirectangularBlendFilter equirectangularBlendFilter = new EquirectangularBlendFilter();
		setupEquirectangularBlendFilter(equirectangularBlendFilter);
		return equirectangularBlendFilter;
	}
	
	/**
	 * w2, w3 and w4 are not touched here, so a default filter keeps them at their field default of
	 * 0 until set. isReverseFlat is set to 1 and offset to 0.
	 */
	public static void setupEquirectangularBlendFilter(EquirectangularBlendFilter equirectangularBlendFilter){
		equirectangularBlendFilter.setCameraCenter(new float[]{ 0.49240705f, 0.49719736f });
		equirectangularBlendFilter.setCameraF(new float[]{ 0.40176110f, 0.40198296f });
		equirectangularBlendFilter.setW(-0.090782700f);
		equirectangularBlendFilter.setIsReverseFlat(1);
		equirectangularBlendFilter.setOffset(0);
	}

}
