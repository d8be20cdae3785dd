/*
 * Writes calibration text to temporary files and checks the per-eye parameters that
 * CalibrationParser returns for the XML v2, XML v1 and JSON layouts, plus a version string with a
 * trailing letter. matrix, v1Camera and jsonCamera build the pieces of each layout, and parseFile
 * writes the content in the default charset and parses it. Every test expects pixel values back as
 * fractions of the 1920 by 1080 image. Each test also expects the second eye at texture offset 0.5
 * against the first eye's 0.
 */
package com.melrevo.lucidapp.module.core.render.parameters;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The player reads an item's calibration file (LucidRenderer.initEyeParameters): an OpenCV XML v2
 * file goes through CalibrationProviderXml and the TikXml adapters to both eyes' parameters; XML
 * that is not v2 is read as v1, and what does not start with "<" as JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalibrationParserTest {

    /**
     * The rule gives each test its own folder and removes it afterwards, so the fixed name
     * calibration.xml cannot clash between tests.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Emits one OpenCV matrix element with rows, cols, dt d for double, and the values row by row
     * exactly as passed, so a caller can put line breaks, trailing-dot numbers like "0." or
     * exponents into the data.
     */
    private static String matrix(String tag, int rows, int cols, String data) {
        return "  <" + tag + " type_id=\"opencv-matrix\">\n"
                + "    <rows>" + rows + "</rows>\n"
                + "    <cols>" + cols + "</cols>\n"
                + "    <dt>d</dt>\n"
                + "    <data>\n      " + data + "</data></" + tag + ">\n";
    }

    @Test
    public void xmlV2CalibrationFileGivesBothEyesParameters() throws Exception {
        // Left_rectification_matrix is all nines while R1 is the identity, and the asserts below
        // expect the identity, so the left rectification comes from R1 and the right from R2; Q
        // and Serial_number are present but nothing checks them.
        String xml = "<?xml version=\"1.0\"?>\n"
                + "<opencv_storage>\n"
                + "<stereoCalibration>\n"
                + "  <Image_width>1920</Image_width>\n"
                + "  <Image_height>1080</Image_height>\n"
                + "  <Calibration_version>2.3</Calibration_version>\n"
                + "  <Serial_number>LC-0001</Serial_number>\n"
                + matrix("Left_camera_matrix", 3, 3,
                        "7.6800000000000000e+02 0. 9.6000000000000000e+02 0.\n      5.4000000000000000e+02 5.4000000000000000e+02 0. 0. 1.")
                + matrix("Right_camera_matrix", 3, 3, "384. 0. 1440. 0. 270. 810. 0. 0. 1.")
                + matrix("Left_distortion_coefficients", 4, 1, "-1.0e-02 2.5e-03 0. 1.")
                + matrix("Right_distortion_coefficients", 4, 1, "1. 2. 3. 4.")
                + matrix("Left_rectification_matrix", 3, 3, "9. 9. 9. 9. 9. 9. 9. 9. 9.")
                + matrix("R1", 3, 3, "1. 0. 0. 0. 1. 0. 0. 0. 1.")
                + matrix("R2", 3, 3, "0. -1. 0. 1. 0. 0. 0. 0. 1.")
                + matrix("Q", 4, 4, "1. 0. 0. -960. 0. 1. 0. -540. 0. 0. 0. 768. 0. 0. 16. 0.")
                + "</stereoCalibration>\n"
                + "</opencv_storage>\n";
        File file = mFolder.newFile("calibration.xml");
        // The writer is closed before parsing so all of the text is on disk.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charset.defaultCharset());
        writer.write(xml);
        writer.close();

        EyeParameters[] eyes = new CalibrationParser().parseCalibrationFile(file);

        // Index 0 is the left eye, index 1 the right.
        assertEquals(2, eyes.length);
        EyeParameters left = eyes[0];
        EyeParameters right = eyes[1];
        float delta = 1e-6f;

        // The left camera matrix is 768 0 960 / 0 540 540 / 0 0 1, so the centre is 960/1920 = 0.5
        // by 540/1080 = 0.5.
        assertArrayEquals(new float[]{0.5f, 0.5f}, left.getCameraCenter(), delta);
        // Focal lengths scale the same way: 768/1920 = 0.4 and 540/1080 = 0.5.
        assertArrayEquals(new float[]{0.4f, 0.5f}, left.getCameraFocalLength(), delta);
        assertArrayEquals(new float[]{-0.01f, 0.0025f, 0f, 1f}, left.getDistortionCoefficients(), delta);
        assertArrayEquals(new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1}, left.getRectificationMatrix(), delta);
        assertEquals(0f, left.getCameraTextureOffset(), delta);

        // Right eye: centre 1440/1920 = 0.75 and 810/1080 = 0.75, focal lengths 384/1920 = 0.2 and
        // 270/1080 = 0.25.
        assertArrayEquals(new float[]{0.75f, 0.75f}, right.getCameraCenter(), delta);
        assertArrayEquals(new float[]{0.2f, 0.25f}, right.getCameraFocalLength(), delta);
        assertArrayEquals(new float[]{1f, 2f, 3f, 4f}, right.getDistortionCoefficients(), delta);
        assertArrayEquals(new float[]{0, -1, 0, 1, 0, 0, 0, 0, 1}, right.getRectificationMatrix(), delta);
        assertEquals(0.5f, right.getCameraTextureOffset(), delta);

        for (EyeParameters eye : eyes) {
            assertEquals(1920, eye.getWidth());
            assertEquals(1080, eye.getHeight());
            assertEquals(2.3f, eye.getCalibrationVersion(), delta);
            // A v2 file gives unrotated eyes, while the v1 test below expects rotated ones.
            assertFalse(eye.isRotated());
        }
    }

    private EyeParameters[] parseFile(String content) throws Exception {
        File file = mFolder.newFile();
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charset.defaultCharset());
        writer.write(content);
        writer.close();
        return new CalibrationParser().parseCalibrationFile(file);
    }

    /**
     * The empty elements a to e only pad the model so that params lands at the position the reader
     * expects.
     */
    private static String v1Camera(String params) {
        // The v1 reader counts whitespace nodes: the model is the camera's 2nd node, width and
        // height the model's 2nd and 4th, the parameters its 16th.
        return "  <camera>\n    <model>\n      <width>1920</width>\n      <height>1080</height>\n"
                + "      <a/>\n      <b/>\n      <c/>\n      <d/>\n      <e/>\n"
                + "      <params>" + params + "</params>\n    </model>\n  </camera>\n";
    }

    @Test
    public void xmlWithoutStereoCalibrationIsReadAsVersion1() throws Exception {
        // The root holds no stereoCalibration, so this takes the v1 path; each camera's params
        // list is read in order as focal x, focal y, centre x, centre y and the W value.
        EyeParameters[] eyes = parseFile("<?xml version=\"1.0\"?>\n<calibration>\n"
                + v1Camera("[768.0, 540.0, 960.0, 270.0, 0.9]")
                + v1Camera("[384.0, 270.0, 480.0, 810.0, 1.1]")
                + "</calibration>\n");

        float delta = 1e-6f;
        // Left: focal 768/1920 = 0.4 and 540/1080 = 0.5, centre 960/1920 = 0.5 and 270/1080 =
        // 0.25, and W passes through unscaled as 0.9.
        assertArrayEquals(new float[]{0.4f, 0.5f}, eyes[0].getCameraFocalLength(), delta);
        assertArrayEquals(new float[]{0.5f, 0.25f}, eyes[0].getCameraCenter(), delta);
        assertEquals(0.9f, eyes[0].getCameraW(), delta);
        assertEquals(0f, eyes[0].getCameraTextureOffset(), delta);
        // Right: focal 384/1920 = 0.2 and 270/1080 = 0.25, centre 480/1920 = 0.25 and 810/1080 =
        // 0.75, and W 1.1.
        assertArrayEquals(new float[]{0.2f, 0.25f}, eyes[1].getCameraFocalLength(), delta);
        assertArrayEquals(new float[]{0.25f, 0.75f}, eyes[1].getCameraCenter(), delta);
        assertEquals(1.1f, eyes[1].getCameraW(), delta);
        assertEquals(0.5f, eyes[1].getCameraTextureOffset(), delta);
        for (EyeParameters eye : eyes) {
            assertEquals(1920, eye.getWidth());
            assertEquals(1080, eye.getHeight());
            // v1 carries no version number, so 1 is expected, and its eyes come out rotated.
            assertEquals(1f, eye.getCalibrationVersion(), delta);
            assertTrue(eye.isRotated());
        }
    }

    /**
     * Builds one camera object in the JSON layout: the image size that scales the pixel values, a
     * row-major 3 by 3 camera matrix laid out like the XML one, and four distortion coefficients.
     */
    private static String jsonCamera(String cameraData, String distortion) {
        return "{\"calibration_image_size\": {\"width\": 1920, \"height\": 1080},"
                + " \"camera_matrix\": {\"rows\": 3, \"cols\": 3, \"data\": [" + cameraData + "]},"
                + " \"distortion_coefficients\": {\"rows\": 4, \"cols\": 1, \"data\": [" + distortion + "]}}";
    }

    @Test
    public void jsonCalibrationFileGivesBothEyesParameters() throws Exception {
        // The text starts with "{" rather than "<", so the JSON reader takes it; the camera
        // numbers match the XML v2 test, and so do the expected fractions.
        EyeParameters[] eyes = parseFile("{\"stereo_calibration\": {\"calibration_version\": \"2.1\","
                + " \"left_camera\": " + jsonCamera("768, 0, 960, 0, 540, 540, 0, 0, 1", "-0.01, 0.0025, 0, 1") + ","
                + " \"right_camera\": " + jsonCamera("384, 0, 1440, 0, 270, 810, 0, 0, 1", "1, 2, 3, 4") + ","
                + " \"R1\": {\"rows\": 3, \"cols\": 3, \"data\": [1, 0, 0, 0, 1, 0, 0, 0, 1]},"
                + " \"R2\": {\"rows\": 3, \"cols\": 3, \"data\": [0, -1, 0, 1, 0, 0, 0, 0, 1]}}}");

        float delta = 1e-6f;
        assertArrayEquals(new float[]{0.4f, 0.5f}, eyes[0].getCameraFocalLength(), delta);
        assertArrayEquals(new float[]{0.5f, 0.5f}, eyes[0].getCameraCenter(), delta);
        assertArrayEquals(new float[]{-0.01f, 0.0025f, 0f, 1f}, eyes[0].getDistortionCoefficients(), delta);
        assertArrayEquals(new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1}, eyes[0].getRectificationMatrix(), delta);
        assertEquals(0f, eyes[0].getCameraTextureOffset(), delta);
        assertArrayEquals(new float[]{0.2f, 0.25f}, eyes[1].getCameraFocalLength(), delta);
        assertArrayEquals(new float[]{0.75f, 0.75f}, eyes[1].getCameraCenter(), delta);
        assertArrayEquals(new float[]{1f, 2f, 3f, 4f}, eyes[1].getDistortionCoefficients(), delta);
        assertArrayEquals(new float[]{0, -1, 0, 1, 0, 0, 0, 0, 1}, eyes[1].getRectificationMatrix(), delta);
        assertEquals(0.5f, eyes[1].getCameraTextureOffset(), delta);
        for (EyeParameters eye : eyes) {
            assertEquals(1920, eye.getWidth());
            assertEquals(1080, eye.getHeight());
            // The version arrives as the string "2.1" and comes back as the float 2.1.
            assertEquals(2.1f, eye.getCalibrationVersion(), delta);
        }
    }

    @Test
    public void calibrationVersionWithARevisionLetterGivesItsNumber() throws Exception {
        // A version of "2.1 B" is expected to give 2.1: the number before the letter is kept and
        // the letter dropped.
        EyeParameters[] eyes = parseFile("{\"stereo_calibration\": {\"calibration_version\": \"2.1 B\","
                + " \"left_camera\": " + jsonCamera("768, 0, 960, 0, 540, 540, 0, 0, 1", "0, 0, 0, 0") + ","
                + " \"right_camera\": " + jsonCamera("384, 0, 1440, 0, 270, 810, 0, 0, 1", "0, 0, 0, 0") + ","
                + " \"R1\": {\"rows\": 3, \"cols\": 3, \"data\": [1, 0, 0, 0, 1, 0, 0, 0, 1]},"
                + " \"R2\": {\"rows\": 3, \"cols\": 3, \"data\": [1, 0, 0, 0, 1, 0, 0, 0, 1]}}}");

        assertEquals(2.1f, eyes[0].getCalibrationVersion(), 1e-6f);
        assertEquals(2.1f, eyes[1].getCalibrationVersion(), 1e-6f);
    }
}
