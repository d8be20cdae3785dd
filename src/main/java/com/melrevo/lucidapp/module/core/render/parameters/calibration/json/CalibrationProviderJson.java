/*
 * Turns stereo calibration JSON into a two-element EyeParameters array, with the left eye at index
 * 0 and the right at index 1. Gson maps the text onto CalibrationJsonRoot. Each eye then gets the
 * shared version and image size plus its own normalized intrinsics, distortion coefficients,
 * rectification matrix and texture offset.
 */
package com.melrevo.lucidapp.module.core.render.parameters.calibration.json;

import com.common.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrevo.lucidapp.module.core.render.parameters.EyeParameters;
import com.melrevo.lucidapp.module.core.render.parameters.calibration.BaseCalibrationParser;

public class CalibrationProviderJson extends BaseCalibrationParser {

    private Gson mGson = new GsonBuilder().create();

    @Override
    public EyeParameters[] parseCalibrationContent(String calibrationContent) throws Exception {
        // Malformed JSON makes Gson throw. Missing objects come back null and cause
        // NullPointerException in the lines below.
        CalibrationJsonRoot jsonRoot = mGson.fromJson(calibrationContent, CalibrationJsonRoot.class);
        CalibrationJsonModel jsonCalibration = jsonRoot.getCalibrationJsonModel();
        EyeParameters eyeParametersLeft = new EyeParameters();
        EyeParameters eyeParametersRight = new EyeParameters();
        CalibrationCameraModel camLeftModel = jsonCalibration.getLeftCamera();
        CalibrationCameraModel camRightModel = jsonCalibration.getRightCamera();
        // Width and height come from the left camera only. They are held as floats so the
        // divisions below are floating point.
        float w = camLeftModel.getImageSize().getWidth();
        float h = camLeftModel.getImageSize().getHeight();
        float[] camLeftMatrix = camLeftModel.getCameraMatrix().getDataArray();
        float[] camRightMatrix = camRightModel.getCameraMatrix().getDataArray();
        float[] distCoeffsLeft = camLeftModel.getDistortionCoeffs().getDataArray();
        float[] distCoeffsRight = camRightModel.getDistortionCoeffs().getDataArray();
        float calibrationVersion = Utils.parseFloatSecure(jsonCalibration.getCalibrationVersion());
        //CAM LEFT
        eyeParametersLeft.setCalibrationVersion(calibrationVersion);
        // Matrix data is read by flat index: entries 2 and 5 divided by width and height give the
        // center, and entries 0 and 4 give the focal values. For a 1920x1080 image with entry 2
        // equal to 960 and entry 5 equal to 540, the center is {0.5, 0.5}.
        eyeParametersLeft.setCameraCenter(new float[] {camLeftMatrix[2] / w, camLeftMatrix[5] / h});
        eyeParametersLeft.setCameraFocalLength(new float[] {camLeftMatrix[0] / w, camLeftMatrix[4] / h});
        eyeParametersLeft.setDistortionCoefficients(distCoeffsLeft);
        eyeParametersLeft.setRectificationMatrix(jsonCalibration.getRectificationMatrixLeft().getDataArray());
        eyeParametersLeft.setCameraTextureOffset(0f);
        eyeParametersLeft.setDimensions((int)w, (int)h);
        //CAM RIGHT
        eyeParametersRight.setCalibrationVersion(calibrationVersion);
        eyeParametersRight.setCameraCenter(new float[] {camRightMatrix[2] / w, camRightMatrix[5] / h});
        eyeParametersRight.setCameraFocalLength(new float[] {camRightMatrix[0] / w, camRightMatrix[4] / h});
        eyeParametersRight.setDistortionCoefficients(distCoeffsRight);
        eyeParametersRight.setRectificationMatrix(jsonCalibration.getRectificationMatrixRight().getDataArray());
        // The right eye gets texture offset 0.5 and the left gets 0.
        eyeParametersRight.setCameraTextureOffset(0.5f);
        eyeParametersRight.setDimensions((int)w, (int)h);
        return new EyeParameters[]{ eyeParametersLeft, eyeParametersRight };
    }

}
