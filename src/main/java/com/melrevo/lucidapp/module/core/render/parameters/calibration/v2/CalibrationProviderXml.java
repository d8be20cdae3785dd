/*
 * Turns calibration XML text into EyeParameters for the two eyes. parseCalibrationContent first
 * hands the text to initParametersV2, which binds it through TikXml into the StereoCalibration
 * model types. If that throws for any reason, the exception is logged and the same text is
 * reparsed by initParametersV1, which walks a camera-based layout with the DOM parser and divides
 * its intrinsics by the image size. Both helpers are static, share no state and each reads the
 * stream it is given to the end.
 */
package com.melrevo.lucidapp.module.core.render.parameters.calibration.v2;

import com.common.utils.Logger;
import com.common.utils.Utils;
import com.google.gson.Gson;
import com.melrevo.lucidapp.module.core.render.parameters.CalibrationParser;
import com.melrevo.lucidapp.module.core.render.parameters.EyeParameters;
import com.melrevo.lucidapp.module.core.render.parameters.calibration.BaseCalibrationParser;
import com.tickaroo.tikxml.TikXml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okio.Buffer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CalibrationProviderXml extends BaseCalibrationParser {

    /**
     * Tries the newer format, then the older one. An exception from the older parser is not caught
     * here and reaches the caller.
     */
    @Override
    public EyeParameters[] parseCalibrationContent(String calibrationContent) throws Exception {
        EyeParameters[] eyeParameters;
        try {
            // String.getBytes() with no argument encodes with the platform default charset, so
            // non-ASCII content depends on the device setting.
            InputStream inputStream = new ByteArrayInputStream(calibrationContent.getBytes());
            eyeParameters = initParametersV2(inputStream);
            Utils.closeStream(inputStream);

        } catch (Exception e) {
            // The failure is logged under the CalibrationParser tag, not this class, and is then
            // treated only as a signal to try the older format.
            Logger.e(CalibrationParser.class, e);
            // A new stream is built because the first one was drained into the okio Buffer by
            // initParametersV2 and cannot be read again.
            InputStream inputStream = new ByteArrayInputStream(calibrationContent.getBytes());
            eyeParameters = initParametersV1(inputStream);
            Utils.closeStream(inputStream);
        }
        return eyeParameters;
    }

    /**
     * Reads the whole stream and returns the eye parameters built by CalibrationOpenCvRoot. It
     * throws IOException when the document did not bind to that root, which is what makes the
     * caller fall back.
     */
    public static EyeParameters [] initParametersV2(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
        // try version 2 first
        TikXml parser = new TikXml.Builder()
                .exceptionOnUnreadXml(false)
                .build();
        // Buffer.readFrom copies the entire input into memory before TikXml starts parsing.
        Buffer buffer = new Buffer().readFrom(inputStream);
        CalibrationOpenCvRoot root = parser.read(buffer, CalibrationOpenCvRoot.class);
        // Unknown XML is not an error with exceptionOnUnreadXml(false), so an older-format
        // document usually parses without an exception and just leaves the stereo calibration
        // null. This check turns that case into the fallback.
        if (root != null && root.getStereoCalibration() != null) {
            return root.getEyeParameters();
        }
        throw new IOException("not version 2");
    }

    /**
     * Builds the left and right EyeParameters from the first two camera elements, using fixed
     * child positions and a JSON array of at least five numbers per camera.
     */
    public static EyeParameters [] initParametersV1(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {

        // fallback to the version 1 format
        EyeParameters leftEyeParameters = new EyeParameters();
        EyeParameters rightEyeParameters = new EyeParameters();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // do not resolve external entities where the parser supports turning them off
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
        }
        // The feature settings above are applied to every builder this factory creates, so the
        // order factory, features, builder matters.
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = db.parse(inputStream);
        // Camera elements are listed in document order: the first is taken as the left eye and the
        // second as the right. With fewer than two, item returns null and the dereference below
        // throws a NullPointerException.
        NodeList cameras = dom.getElementsByTagName("camera");
        Node leftEyeCamera = cameras.item(0);
        Node rightEyeCamera = cameras.item(1);
        // getChildNodes includes the whitespace text nodes between elements, so in an indented
        // file the odd indices hold the element children. Index 1 is the first child element, 3
        // the second and 15 the eighth.
        Node leftCameraModel = leftEyeCamera.getChildNodes().item(1);
        Node rightCameraModel = rightEyeCamera.getChildNodes().item(1);
        int fWidth = Integer.parseInt(leftCameraModel.getChildNodes().item(1).getChildNodes().item(0).getNodeValue().trim());
        int fHeight = Integer.parseInt(leftCameraModel.getChildNodes().item(3).getChildNodes().item(0).getNodeValue().trim());
        String leftParamsJsonArray = leftCameraModel.getChildNodes().item(15).getChildNodes().item(0).getNodeValue().trim();
        // the right camera's dimensions are only validated, the left ones are used for both eyes
        Integer.parseInt(rightCameraModel.getChildNodes().item(1).getChildNodes().item(0).getNodeValue().trim());
        Integer.parseInt(rightCameraModel.getChildNodes().item(3).getChildNodes().item(0).getNodeValue().trim());
        String rightParamsJsonArray = rightCameraModel.getChildNodes().item(15).getChildNodes().item(0).getNodeValue().trim();

        Gson gson = new Gson();
        // With a raw List target, Gson reads every JSON number as a Double, which is why each
        // entry is unboxed as a double and then narrowed to float.
        List<Double> leftParams = gson.fromJson(leftParamsJsonArray, List.class);
        // The loops copy every entry, but only indices 0 to 4 are used below, so an array with
        // fewer than five numbers throws ArrayIndexOutOfBoundsException.
        float leftCameraParams[] = new float[leftParams.size()];
        float leftCameraParamsNormalized[] = new float[2];
        for (int i = 0; i < leftCameraParams.length; i++) {
            leftCameraParams[i] = (float)(double) leftParams.get(i);
        }

        List<Double> rightParams = gson.fromJson(rightParamsJsonArray, List.class);
        float rightCameraParams[] = new float[rightParams.size()];
        float rightCameraParamsNormalized[] = new float[2];
        for (int i = 0; i < rightCameraParams.length; i++) {
            rightCameraParams[i] = (float)(double) rightParams.get(i);
        }

        // Normalize the coordinates
        leftCameraParamsNormalized[0] = leftCameraParams[0] / fWidth;
        // Each float is divided by an int size, giving float division. For example, params
        // 800,800,640,360 with width 1280 and height 720 give focal 0.625,1.111 and center
        // 0.5,0.5. A zero size yields Infinity or NaN instead of an exception.
        leftCameraParamsNormalized[1] = leftCameraParams[1] / fHeight;
        rightCameraParamsNormalized[0] = rightCameraParams[0] / fWidth;
        rightCameraParamsNormalized[1] = rightCameraParams[1] / fHeight;

        // Set the focal length normalized
        leftEyeParameters.setCameraFocalLength(leftCameraParamsNormalized);
        rightEyeParameters.setCameraFocalLength(rightCameraParamsNormalized);

        // Normalize the coordinates
        leftCameraParamsNormalized = new float[2];
        // New arrays are allocated for both eyes, so the arrays already passed to
        // setCameraFocalLength are not overwritten by the center values.
        rightCameraParamsNormalized = new float[2];
        leftCameraParamsNormalized[0] = leftCameraParams[2] / fWidth;
        leftCameraParamsNormalized[1] = leftCameraParams[3] / fHeight;
        rightCameraParamsNormalized[0] = rightCameraParams[2] / fWidth;
        rightCameraParamsNormalized[1] = rightCameraParams[3] / fHeight;
        // Set the center coordinates normalized
        leftEyeParameters.setCameraCenter(leftCameraParamsNormalized);
        rightEyeParameters.setCameraCenter(rightCameraParamsNormalized);

        // Set camera W
        leftEyeParameters.setCameraW(leftCameraParams[4]);
        // The fifth array entry is passed through as W without normalization.
        rightEyeParameters.setCameraW(rightCameraParams[4]);

        // Set camera offset params on the texture
        float lOffX = 0;
        // The left eye uses texture offset 0 and the right eye 0.5.
        float rOffX = 0.5f;
        leftEyeParameters.setCameraTextureOffset(lOffX);
        rightEyeParameters.setCameraTextureOffset(rOffX);

        // Both eyes take the left camera's width and height. The right camera's parsed sizes above
        // only have to be valid integers.
        leftEyeParameters.setDimensions(fWidth, fHeight);
        rightEyeParameters.setDimensions(fWidth, fHeight);

        // This parser only supports version 1
        leftEyeParameters.setCalibrationVersion(1.0f);
        rightEyeParameters.setCalibrationVersion(1.0f);

        // Both eyes are marked rotated, whatever the file contains.
        rightEyeParameters.setRotated(true);
        leftEyeParameters.setRotated(true);

        return new EyeParameters [] {leftEyeParameters, rightEyeParameters};
    }



}
