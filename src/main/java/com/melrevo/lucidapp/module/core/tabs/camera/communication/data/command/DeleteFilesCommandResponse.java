/*
 * Reply to delete_files, splitting the requested paths into those the camera removed and those it
 * did not.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteFilesCommandResponse extends BaseCommandResponse {

    @SerializedName("deleted_files")
    private List<String> mDeletedFilePathList;

    /**
     * The key starts with a capital N and must match exactly; either list is null if its key is
     * absent.
     */
    @SerializedName("Not_deleted_files")
    private List<String> mNotDeletedFilePathList;

    public List<String> getDeletedFilePathList() {
        return mDeletedFilePathList;
    }

    public List<String> getNotDeletedFilePathList() {
        return mNotDeletedFilePathList;
    }
}
