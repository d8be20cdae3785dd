/*
 * A content list fragment whose only change from CameraContentFragment is requesting files from
 * the SD card location.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.FileRequest;

public class CameraSdCardContentFragment extends CameraContentFragment {

    @Override
    protected FileRequest.FileLocation getFileLocation() {
        return FileRequest.FileLocation.SDCARD;
    }
}
