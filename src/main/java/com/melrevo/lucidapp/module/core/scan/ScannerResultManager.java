package com.melrevo.lucidapp.module.core.scan;

import android.content.Context;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.share.ExternalLinkHandlingActivity;

/**
 * The only purpose of the class is handle the scanner camera output in the correct way
 * */
public class ScannerResultManager {

    /**
     * This constant is not read by anything in this class.
     */
    private static final String TEXT_SECRET_VIDEO_GREETINGS = "Greetings_in_VR";


    /**
     * Eagerly created singleton. The private constructor makes single() the only way to get an
     * instance.
     */
    private static ScannerResultManager sScannerResultManager = new ScannerResultManager();

    private ScannerResultManager() {
        // empty
    }

    public static ScannerResultManager single () {
        return sScannerResultManager;
    }

    /**
     * Null output and output without the share link schema are ignored silently. The schema may
     * appear anywhere in the text, because ExternalLinkHandlingActivity trims everything before
     * it.
     */
    public void processScannerOutput(Context context, String outputFromScanner) {

        // Try to process the link to Lucid itself
        if ( outputFromScanner != null &&
             outputFromScanner.contains(context.getString(R.string.share_link_schema)) ) {

            ExternalLinkHandlingActivity.launch(context, outputFromScanner);
            return;
        }

    }

    private FileInfo createGreetingsFileInfo () {
        return new FileInfo();
    }
}
