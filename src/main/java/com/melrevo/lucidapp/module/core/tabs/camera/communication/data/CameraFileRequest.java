/*
 * Request of type "file_request" with no fields of its own.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

public class CameraFileRequest extends BaseRequest {

    public CameraFileRequest() {
        super("file_request");
    }
}
