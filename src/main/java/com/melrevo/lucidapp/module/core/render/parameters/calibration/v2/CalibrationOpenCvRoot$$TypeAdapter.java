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
 * Reads and writes CalibrationOpenCvRoot by element name, in the form of
 * StereoCalibration$$TypeAdapter. Only the stereoCalibration child is bound; other children are
 * skipped, or rejected when strict reading is on.
 */
public class CalibrationOpenCvRoot$$TypeAdapter implements TypeAdapter<CalibrationOpenCvRoot> {

    private Map<String, ChildElementBinder<CalibrationOpenCvRoot>> childElementBinders = new HashMap<String, ChildElementBinder<CalibrationOpenCvRoot>>();

    public CalibrationOpenCvRoot$$TypeAdapter() {
        childElementBinders.put("stereoCalibration", new ChildElementBinder<CalibrationOpenCvRoot>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, CalibrationOpenCvRoot objectToBeFilled) throws IOException {
                objectToBeFilled.mStereoCalibration = config.getTypeAdapter(StereoCalibration.class).fromXml(reader, config);
            }
        });
    }

    @Override
    public CalibrationOpenCvRoot fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        CalibrationOpenCvRoot objectToBeFilled = new CalibrationOpenCvRoot();
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }
            reader.skipAttributeValue();
        }
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String elementName = reader.nextElementName();
                ChildElementBinder<CalibrationOpenCvRoot> childElementBinder = childElementBinders.get(elementName);
                if (childElementBinder != null) {
                    childElementBinder.fromXml(reader, config, objectToBeFilled);
                    reader.endElement();
                } else {
                    if (config.exceptionOnUnreadXml()) {
                        throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                    }
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                reader.skipTextContent();
            } else {
                    break;
            }
        }

        return objectToBeFilled;
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig config, CalibrationOpenCvRoot value, String overridingXmlElementTagName) throws IOException {
        if (value != null) {
            if (overridingXmlElementTagName == null) {
                writer.beginElement("calibrationOpenCvRoot");
            } else {
                writer.beginElement(overridingXmlElementTagName);
            }
            if (value.mStereoCalibration != null) {
                config.getTypeAdapter(StereoCalibration.class).toXml(writer, config, value.mStereoCalibration, "stereoCalibration");
            }
            writer.endElement();
        }
    }
}
