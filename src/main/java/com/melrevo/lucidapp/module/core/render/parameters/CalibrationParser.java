/*
 * Reads calibration text from a raw resource or a file and picks a parser by its first character.
 * Content starting with "<" goes to CalibrationProviderXml and anything else to
 * CalibrationProviderJson. Both paths return that parser's EyeParameters array unchanged.
 */
package com.melrevo.lucidapp.module.core.render.parameters;

import com.common.utils.Utils;
import com.melrevo.lucidapp.module.core.render.parameters.calibration.BaseCalibrationParser;
import com.melrevo.lucidapp.module.core.render.parameters.calibration.json.CalibrationProviderJson;
import com.melrevo.lucidapp.module.core.render.parameters.calibration.v2.CalibrationProviderXml;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;

public class CalibrationParser {
	
	public EyeParameters[] parseCalibrationResId(int calibrationFileResId) throws Exception{
		String fileContent = Utils.readRawTextFile(calibrationFileResId);
		return parseCalibrationFile(fileContent);
	}
	
	public EyeParameters[] parseCalibrationFile(File file) throws Exception{
		String fileContent = FileUtils.readFileToString(file, Charset.defaultCharset());
		return parseCalibrationFile(fileContent);
	}
	
	public EyeParameters[] parseCalibrationFile(String calibrationFileContent) throws Exception{
		BaseCalibrationParser baseCalibrationParser;
		// No whitespace is trimmed, so XML preceded by a space or newline is routed to the JSON
		// parser. Null content throws NullPointerException here.
		if(calibrationFileContent.startsWith("<")){
			baseCalibrationParser = new CalibrationProviderXml();
		} else {
			baseCalibrationParser = new CalibrationProviderJson();
		}
		return baseCalibrationParser.parseCalibrationContent(calibrationFileContent);
	}
	
}
