/*
 * Holds one stereo calibration read from XML: thirteen CalibrationMatrix fields and three scalar
 * fields, each bound to a fixed tag name. Its adapter fills these public fields directly, and
 * initParametersV2 uses a non-null instance to recognise the newer format.
 */
package com.melrevo.lucidapp.module.core.render.parameters.calibration.v2;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * Needs a public no-argument constructor, because its adapter creates it with new and then assigns
 * each field.
 */
@Xml
public class StereoCalibration {

    @Element(name = "Left_rectification_matrix")
    public CalibrationMatrix mLeftRectificationMatrix;

    @Element(name = "R2")
    public CalibrationMatrix mR2;

    @Element(name = "P1")
    public CalibrationMatrix mP1;

    @Element(name = "P2")
    public CalibrationMatrix mP2;

    @Element(name = "Right_camera_matrix")
    public CalibrationMatrix mRightCameraMatrix;

    @Element(name = "Left_camera_matrix")
    public CalibrationMatrix mLeftCameraMatrix;

    @Element(name = "Right_distortion_coefficients")
    public CalibrationMatrix mRightDistortionCoeffs;

    @Element(name = "Rotation_matrix")
    public CalibrationMatrix mRotationMatrix;

    /**
     * A PropertyElement is read from the element's text as an int, so a missing tag leaves 0.
     */
    @PropertyElement(name = "Image_height")
    public int mImageHeight;

    @PropertyElement(name = "Image_width")
    public int mImageWidth;

    @Element(name = "Q")
    public CalibrationMatrix mQ;

    @Element(name = "Right_rectification_matrix")
    public CalibrationMatrix mRightRectificationMatrix;

    /**
     * Stored as the raw string from the file, with no numeric parsing.
     */
    @PropertyElement(name = "Calibration_version")
    public String mCalibrationVersion;

    @Element(name = "Translation_matrix")
    public CalibrationMatrix mTranslationMatrix;

    @Element(name = "Left_distortion_coefficients")
    public CalibrationMatrix mLeftDistortionCoeffs;

    @Element(name = "R1")
    public CalibrationMatrix mR1;

}
