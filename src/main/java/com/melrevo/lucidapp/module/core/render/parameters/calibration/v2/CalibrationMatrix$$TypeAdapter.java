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
 * Reads and writes CalibrationMatrix by element name, in the form of StereoCalibration$$TypeAdapter.
 * The matrix element's own attributes (OpenCV's type_id) are skipped, or rejected when strict
 * reading is on.
 */
public class CalibrationMatrix$$TypeAdapter implements TypeAdapter<CalibrationMatrix> {

    private Map<String, ChildElementBinder<CalibrationMatrix>> childElementBinders = new HashMap<String, ChildElementBinder<CalibrationMatrix>>();

    public CalibrationMatrix$$TypeAdapter() {
        childElementBinders.put("rows", new ChildElementBinder<CalibrationMatrix>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, CalibrationMatrix objectToBeFilled) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                objectToBeFilled.mRows = reader.nextTextContentAsInt();
            }
        });
        childElementBinders.put("cols", new ChildElementBinder<CalibrationMatrix>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, CalibrationMatrix objectToBeFilled) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                objectToBeFilled.mCols = reader.nextTextContentAsInt();
            }
        });
        childElementBinders.put("dt", new ChildElementBinder<CalibrationMatrix>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, CalibrationMatrix objectToBeFilled) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                objectToBeFilled.mDt = reader.nextTextContent();
            }
        });
        // The elements stay one whitespace-separated text; CalibrationMatrix.getDataArray parses it.
        childElementBinders.put("data", new ChildElementBinder<CalibrationMatrix>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, CalibrationMatrix objectToBeFilled) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                objectToBeFilled.mData = reader.nextTextContent();
            }
        });
    }

    @Override
    public CalibrationMatrix fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        CalibrationMatrix objectToBeFilled = new CalibrationMatrix();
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
                ChildElementBinder<CalibrationMatrix> childElementBinder = childElementBinders.get(elementName);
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
    public void toXml(XmlWriter writer, TikXmlConfig config, CalibrationMatrix value, String overridingXmlElementTagName) throws IOException {
        if (value != null) {
            if (overridingXmlElementTagName == null) {
                writer.beginElement("calibrationMatrix");
            } else {
                writer.beginElement(overridingXmlElementTagName);
            }
            writer.beginElement("rows");
            writer.textContent(value.mRows);
            writer.endElement();
            writer.beginElement("cols");
            writer.textContent(value.mCols);
            writer.endElement();
            if (value.mDt != null) {
                writer.beginElement("dt");
                if (value.mDt != null) {
                    writer.textContent(value.mDt);
                }
                writer.endElement();
            }
            if (value.mData != null) {
                writer.beginElement("data");
                if (value.mData != null) {
                    writer.textContent(value.mData);
                }
                writer.endElement();
            }
            writer.endElement();
        }
    }
}
