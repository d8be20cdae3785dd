/*
 * A status request that carries the capture-picture recording command, so sending it asks the
 * camera to take a photo.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication;

import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraStatusRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command.RecordingCommand;

public class TakePictureStatusRequest extends CameraStatusRequest {

    public TakePictureStatusRequest() {
        setCommands(RecordingCommand.CAPTURE_PICTURE.getKey());
    }
}
