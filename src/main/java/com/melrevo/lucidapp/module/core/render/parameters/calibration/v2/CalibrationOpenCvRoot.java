package com.melrevo.lucidapp.module.core.render.parameters.calibration.v2;

import com.common.utils.Utils;
import com.melrevo.lucidapp.module.core.render.parameters.EyeParameters;
import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * The root of an OpenCV FileStorage calibration file (its tag, usually opencv_storage, is not
 * checked). It holds one stereoCalibration element, the name StereoCalibration$$TypeAdapter
 * writes it under.
 */
@Xml
public class CalibrationOpenCvRoot {

    @Element(name = "stereoCalibration")
    public StereoCalibration mStereoCalibration;

    public StereoCalibration getStereoCalibration() {
        return mStereoCalibration;
    }

    /**
     * Computes both eyes the way CalibrationProviderJson does: the camera matrices (row-major 3x3,
     * [0]=fx, [2]=cx, [4]=fy, [5]=cy) are divided by Image_width and Image_height, the distortion
     * coefficients are passed on as read, R1 rectifies the left camera and R2 the right one, and
     * the right eye starts halfway across the texture. A missing matrix throws.
     */
    public EyeParameters[] getEyeParameters() {
        StereoCalibration calibration = mStereoCalibration;
        EyeParameters eyeParametersLeft = new EyeParameters();
        EyeParameters eyeParametersRight = new EyeParameters();
        float w = calibration.mImageWidth;
        float h = calibration.mImageHeight;
        float[] camLeftMatrix = calibration.mLeftCameraMatrix.getDataArray();
        float[] camRightMatrix = calibration.mRightCameraMatrix.getDataArray();
        float calibrationVersion = Utils.parseFloatSecure(calibration.mCalibrationVersion);
        //CAM LEFT
        eyeParametersLeft.setCalibrationVersion(calibrationVersion);
        eyeParametersLeft.setCameraCenter(new float[] {camLeftMatrix[2] / w, camLeftMatrix[5] / h});
        eyeParametersLeft.setCameraFocalLength(new float[] {camLeftMatrix[0] / w, camLeftMatrix[4] / h});
        eyeParametersLeft.setDistortionCoefficients(calibration.mLeftDistortionCoeffs.getDataArray());
        eyeParametersLeft.setRectificationMatrix(calibration.mR1.getDataArray());
        eyeParametersLeft.setCameraTextureOffset(0f);
        eyeParametersLeft.setDimensions(calibration.mImageWidth, calibration.mImageHeight);
        //CAM RIGHT
        eyeParametersRight.setCalibrationVersion(calibrationVersion);
        eyeParametersRight.setCameraCenter(new float[] {camRightMatrix[2] / w, camRightMatrix[5] / h});
        eyeParametersRight.setCameraFocalLength(new float[] {camRightMatrix[0] / w, camRightMatrix[4] / h});
        eyeParametersRight.setDistortionCoefficients(calibration.mRightDistortionCoeffs.getDataArray());
        eyeParametersRight.setRectificationMatrix(calibration.mR2.getDataArray());
        eyeParametersRight.setCameraTextureOffset(0.5f);
        eyeParametersRight.setDimensions(calibration.mImageWidth, calibration.mImageHeight);
        return new EyeParameters[]{ eyeParametersLeft, eyeParametersRight };
    }
}
