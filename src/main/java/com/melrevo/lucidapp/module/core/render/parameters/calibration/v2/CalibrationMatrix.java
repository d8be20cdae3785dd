package com.melrevo.lucidapp.module.core.render.parameters.calibration.v2;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * An OpenCV FileStorage matrix: rows, cols, the element type ("d" for double) and the elements in
 * row-major order as whitespace-separated text. The type_id="opencv-matrix" attribute is not
 * bound and is skipped in lenient reading.
 */
@Xml
public class CalibrationMatrix {

    @PropertyElement(name = "rows")
    public int mRows;

    @PropertyElement(name = "cols")
    public int mCols;

    @PropertyElement(name = "dt")
    public String mDt;

    @PropertyElement(name = "data")
    public String mData;

    /**
     * Parses the data text on every call. OpenCV writes values such as "960.", "1.0e-03" or
     * "7.68e+02" over several lines, all of which Float.parseFloat reads. Empty data gives an
     * empty array.
     */
    public float[] getDataArray() {
        if (mData == null || mData.trim().isEmpty()) {
            return new float[0];
        }
        String[] values = mData.trim().split("\\s+");
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Float.parseFloat(values[i]);
        }
        return result;
    }
}
