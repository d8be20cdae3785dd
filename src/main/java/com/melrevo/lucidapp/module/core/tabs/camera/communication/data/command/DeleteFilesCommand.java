/*
 * Command asking the camera to delete files, sent as delete_files with a file_list of remote
 * paths.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command;

import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.file.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class DeleteFilesCommand extends BaseCommand {

    @SerializedName("file_list")
    private List<String> mFilePathToDeleteList = new ArrayList<>();

    public DeleteFilesCommand(List<FileInfo> fileInfoList) {
        super("delete_files");

        // One remote path per FileInfo, in input order; an empty input sends an empty file_list.
        for (FileInfo fileInfo : fileInfoList) {
            mFilePathToDeleteList.add(fileInfo.getRemotePath());
        }
    }
}
