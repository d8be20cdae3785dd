/*
 * Reply to list_files: one page of CameraFileInfo entries plus flags telling whether more files
 * exist before or after this page, which can decide whether another ListFilesCommand is needed.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command;

import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraFileInfo;

import java.util.ArrayList;
import java.util.List;

public class ListFilesCommandResponse extends BaseCommandResponse {

    @SerializedName("from_file_path")
    private String mFromFilePath;

    /**
     * True when files precede this page, false also when the key is absent.
     */
    @SerializedName("is_files_before")
    private boolean mIsFilesBefore;

    @SerializedName("is_files_after")
    private boolean mIsFilesAfter;

    /**
     * Starts empty, so a reply without file_list gives an empty list rather than null; Gson
     * replaces it when the key is present.
     */
    @SerializedName("file_list")
    private List<CameraFileInfo> mCameraFileInfoList = new ArrayList<>();

    public String getFromFilePath() {
        return mFromFilePath;
    }

    public void setFromFilePath(String fromFilePath) {
        this.mFromFilePath = fromFilePath;
    }

    public boolean isFilesBefore() {
        return mIsFilesBefore;
    }

    public void setFilesBefore(boolean filesBefore) {
        this.mIsFilesBefore = filesBefore;
    }

    public boolean isFilesAfter() {
        return mIsFilesAfter;
    }

    public void setFilesAfter(boolean filesAfter) {
        this.mIsFilesAfter = filesAfter;
    }

    public List<CameraFileInfo> getCameraFileInfoList() {
        return mCameraFileInfoList;
    }

    public void setCameraFileInfoList(List<CameraFileInfo> cameraFileInfoList) {
        this.mCameraFileInfoList = cameraFileInfoList;
    }
}
