/*
 * Builds a file request holding a single delete command for the given files, appended to the
 * command list inherited from FileRequest.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command.DeleteFilesCommand;

import java.util.List;

public class CameraDeleteFilesRequest extends FileRequest {

    public CameraDeleteFilesRequest(List<FileInfo> fileInfoList) {
        mCommandList.add(new DeleteFilesCommand(fileInfoList));
    }
}
