/*
 * Maps a StereoCalibration element to and from XML for TikXml. fromXml reads the element's
 * attributes, then loops over its children and looks up each tag name in a table filled by the
 * constructor. Matrix children are delegated to the CalibrationMatrix adapter from the config, and
 * scalar children are read as text. toXml writes the fields back as child elements in a fixed
 * order. Each binder and the main loop leave the closing tag of the element they were called for
 * to their caller, so begin and end calls must stay paired as they are.
 */
package com.melrevo.lucidapp.module.core.render.parameters.calibration.v2;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless apart from the binder table, which is filled once in the constructor and only read
 * afterwards.
 */
public class StereoCalibration$$TypeAdapter implements TypeAdapter<StereoCalibration> {

    /**
     * Keyed by the exact, case-sensitive tag name. A tag absent from the map takes the
     * unknown-element branch in fromXml.
     */
    private Map<String, ChildElementBinder<StereoCalibration>> childElementBinders = new HashMap<String, ChildElementBinder<StereoCalibration>>();

    /**
     * Registers sixteen binders: thirteen delegate to the CalibrationMatrix adapter, two read
     * integers and one reads a string. If a name were registered twice, the later put would
     * replace the earlier binder.
     */
    public StereoCalibration$$TypeAdapter() {
        childElementBinders.put("Left_rectification_matrix", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                // The nested adapter fills a new CalibrationMatrix from the child's content. If
                // the tag appears more than once, the last occurrence wins.
                objectToBeFilled.mLeftRectificationMatrix = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("R2", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                objectToBeFilled.mR2 = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("P1", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                objectToBeFilled.mP1 = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("P2", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                objectToBeFilled.mP2 = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("Right_camera_matrix", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                objectToBeFilled.mRightCameraMatrix = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("Left_camera_matrix", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                objectToBeFilled.mLeftCameraMatrix = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("Right_distortion_coefficients", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                objectToBeFilled.mRightDistortionCoeffs = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("Rotation_matrix", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                objectToBeFilled.mRotationMatrix = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("Image_height", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                // Scalar children can carry no mapped attributes, so every attribute is skipped.
                // xmlns declarations are skipped even when strict mode is on.
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                // The element's text is parsed as an int. If the tag is missing, the field keeps
                // its default of 0.
                objectToBeFilled.mImageHeight = reader.nextTextContentAsInt();
            }
        });
        childElementBinders.put("Image_width", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                // Width follows the same pattern as height, and stays 0 when absent.
                objectToBeFilled.mImageWidth = reader.nextTextContentAsInt();
            }
        });
        childElementBinders.put("Q", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                objectToBeFilled.mQ = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("Right_rectification_matrix", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                objectToBeFilled.mRightRectificationMatrix = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("Calibration_version", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                // Kept as raw text, and left null when the tag is missing.
                objectToBeFilled.mCalibrationVersion = reader.nextTextContent();
            }
        });
        childElementBinders.put("Translation_matrix", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                objectToBeFilled.mTranslationMatrix = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("Left_distortion_coefficients", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                objectToBeFilled.mLeftDistortionCoeffs = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
        childElementBinders.put("R1", new ChildElementBinder<StereoCalibration>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, StereoCalibration objectToBeFilled) throws IOException {
                // Last registration, and like the other matrix binders it leaves the end tag to
                // the fromXml loop.
                objectToBeFilled.mR1 = config.getTypeAdapter(CalibrationMatrix.class).fromXml(reader, config);
            }
        });
    }

    /**
     * Expects the reader to be positioned just inside this element. It returns when no child
     * element or text remains, leaving the closing tag for the caller.
     */
    @Override
    public StereoCalibration fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        // Starts from defaults, so any child absent from the input leaves its field null or 0.
        StereoCalibration objectToBeFilled = new StereoCalibration();
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            // Only strict configs reject unknown attributes. With exceptionOnUnreadXml(false), as
            // CalibrationProviderXml uses, they are silently skipped.
            if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }
            reader.skipAttributeValue();
        }
        // Children may appear in any order, because each one is dispatched by name rather than by
        // position.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String elementName = reader.nextElementName();
                ChildElementBinder<StereoCalibration> childElementBinder = childElementBinders.get(elementName);
                if (childElementBinder != null) {
                    childElementBinder.fromXml(reader, config, objectToBeFilled);
                    // A mapped child's binder reads only its content, so its closing tag is
                    // consumed here.
                    reader.endElement();
                } else {
                    if (config.exceptionOnUnreadXml()) {
                        throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                    }
                    // skipRemainingElement consumes the unknown child including its closing tag,
                    // which is why this branch has no endElement call.
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
                // Loose text directly inside this element maps to no field. It is rejected in
                // strict mode and otherwise discarded.
                if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                reader.skipTextContent();
            } else {
                    // Neither a child element nor text is left, which means the closing tag of
                    // this element has been reached.
                    break;
            }
        }

        return objectToBeFilled;
    }

    /**
     * Writes a complete element, including its begin and end tags. A null value writes nothing at
     * all.
     */
    @Override
    public void toXml(XmlWriter writer, TikXmlConfig config, StereoCalibration value, String overridingXmlElementTagName) throws IOException {
        if (value != null) {
            // The tag defaults to stereoCalibration, while a parent passes its own child tag name
            // as the override.
            if (overridingXmlElementTagName == null) {
                writer.beginElement("stereoCalibration");
            } else {
                writer.beginElement(overridingXmlElementTagName);
            }
            // Matrix children are written only when non-null, so a field missing on read is also
            // missing on write.
            if (value.mLeftRectificationMatrix != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mLeftRectificationMatrix, "Left_rectification_matrix");
            }
            if (value.mR2 != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mR2, "R2");
            }
            if (value.mP1 != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mP1, "P1");
            }
            if (value.mP2 != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mP2, "P2");
            }
            if (value.mRightCameraMatrix != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mRightCameraMatrix, "Right_camera_matrix");
            }
            if (value.mLeftCameraMatrix != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mLeftCameraMatrix, "Left_camera_matrix");
            }
            if (value.mRightDistortionCoeffs != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mRightDistortionCoeffs, "Right_distortion_coefficients");
            }
            if (value.mRotationMatrix != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mRotationMatrix, "Rotation_matrix");
            }
            // The two int sizes are always written, so a document without them reads back with
            // explicit 0 values after a round trip.
            writer.beginElement("Image_height");
            writer.textContent(value.mImageHeight);
            writer.endElement();
            writer.beginElement("Image_width");
            writer.textContent(value.mImageWidth);
            writer.endElement();
            if (value.mQ != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mQ, "Q");
            }
            if (value.mRightRectificationMatrix != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mRightRectificationMatrix, "Right_rectification_matrix");
            }
            // Calibration_version is written only when present.
            if (value.mCalibrationVersion != null) {
                writer.beginElement("Calibration_version");
                if (value.mCalibrationVersion != null) {
                    writer.textContent(value.mCalibrationVersion);
                }
                writer.endElement();
            }
            if (value.mTranslationMatrix != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mTranslationMatrix, "Translation_matrix");
            }
            if (value.mLeftDistortionCoeffs != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mLeftDistortionCoeffs, "Left_distortion_coefficients");
            }
            if (value.mR1 != null) {
                config.getTypeAdapter(CalibrationMatrix.class).toXml(writer, config, value.mR1, "R1");
            }
            // Closes the element opened at the top, after the children in the same order the
            // constructor registers them.
            writer.endElement();
        }
    }
}
