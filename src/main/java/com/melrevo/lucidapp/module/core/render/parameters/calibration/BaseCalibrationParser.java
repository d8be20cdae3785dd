/*
 * Base class for calibration parsers. Both entry points read a raw resource or a file into text,
 * the file using the platform default charset. They then hand the text to the subclass's
 * parseCalibrationContent, which builds the EyeParameters array.
 */
package com.melrevo.lucidapp.module.core.render.parameters.calibration;

import com.common.utils.Utils;
import com.melrevo.lucidapp.module.core.render.parameters.EyeParameters;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;

public abstract class BaseCalibrationParser {
    
    public EyeParameters[] parseCalibrationResId(int calibrationFileResId) throws Exception{
        String fileContent = Utils.readRawTextFile(calibrationFileResId);
        return parseCalibrationContent(fileContent);
    }
    
    public EyeParameters[] parseCalibrationFile(File file) throws Exception{
        String fileContent = FileUtils.readFileToString(file, Charset.defaultCharset());
        return parseCalibrationContent(fileContent);
    }
    
    public abstract EyeParameters[] parseCalibrationContent(String calibrationContent) throws Exception;

}
