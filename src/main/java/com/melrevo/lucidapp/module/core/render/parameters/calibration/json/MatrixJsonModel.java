/*
 * Gson mapping for a matrix given as rows, cols and flat data. The row and column counts are
 * stored as given and never compared with the data length. CalibrationProviderJson reads only the
 * data array.
 */
package com.melrevo.lucidapp.module.core.render.parameters.calibration.json;

import com.google.gson.annotations.SerializedName;

public class MatrixJsonModel {
	@SerializedName("rows")
	private int mRows;
	
	@SerializedName("cols")
	private int mCols;
	
	@SerializedName("data")
	private float[] mDataArray;

	public int getCols() {
		return mCols;
	}

	public void setCols(int cols) {
		this.mCols = cols;
	}

	public int getRows() {
		return mRows;
	}

	public void setRows(int rows) {
		this.mRows = rows;
	}

	public float[] getDataArray() {
		return mDataArray;
	}

	public void setDataArray(float[] dataArray) {
		this.mDataArray = dataArray;
	}
}
