/*
 * Describes one file stored on the camera, decoded from JSON and persisted with Realm under its
 * timestamp, and derives from it a display name, thumbnail and download URLs, a formatted size and
 * whether a local copy exists. The selection flag is marked @Ignore so Realm keeps it out of
 * storage, and asFileInfo turns the record into the app's shared FileInfo.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

import com.common.utils.Utils;
import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.user.UserManager;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;

public class CameraFileInfo extends RealmObject {
    /**
     * The timestamp is the Realm primary key, so two camera files with the same timestamp map to
     * one stored record.
     */
    @SerializedName("file_timestamp")
    @PrimaryKey
    private long mTimeStamp;

    @SerializedName("file_size")
    private long mFileSize;

    @SerializedName("file_path")
    private String mFilePath;

    @SerializedName("file_index")
    private int mFileIndex;

    @SerializedName("meta_data")
    private FileMetaData mFileMetaData;

    @Ignore
    private boolean mIsSelected;

    /**
     * Path of a downloaded copy on this device; with no SerializedName, Gson maps it by its field
     * name.
     */
    private String mLocalFilePath;

    public CameraFileInfo() {
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public FileMetaData getFileMetaData() {
        return mFileMetaData;
    }

    /**
     * Returns the last path segment, e.g. "DCIM/clip.mp4" gives "clip.mp4", or an empty string
     * when no path is set.
     */
    public String getDisplayName() {
        String fileName = "";
        if (mFilePath != null) {
            File fileFromPath = new File(mFilePath);
            fileName = fileFromPath.getName();
        }

        return fileName;
    }

    /**
     * Joins the thumbnail base URL from CameraManager and the remote path with a slash; getFileUrl
     * does the same with the files base URL.
     */
    public String getThumbnailUrl() {
        return CameraManager.CAMERA_BASE_URL_THUMBNAILS + "/" + mFilePath;
    }

    public String getFileUrl() {
        return CameraManager.CAMERA_BASE_URL_FILES + "/" + mFilePath;
    }

    public String getSizeFormatted() {
        return Utils.fileSizeFormatted(mFileSize);
    }

    public boolean isVideo() {
        return Utils.isVideoFile(mFilePath);
    }

    public String getLocalFilePath() {
        return mLocalFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        mLocalFilePath = localFilePath;
    }

    /**
     * True only when a local path is set and a file exists there, so a deleted download reads as
     * absent.
     */
    public boolean isLocalFileExists() {
        return getLocalFilePath() != null && new File(getLocalFilePath()).exists();
    }

    public void toggleSelected() {
        setSelected(!isSelected());
    }

    public int getFileIndex() {
        return mFileIndex;
    }

    public void setFileIndex(int fileIndex) {
        mFileIndex = fileIndex;
    }

    /**
     * The id joins the camera identifier and the display name with an underscore, e.g. "cam1" and
     * "clip.mp4" give "cam1_clip.mp4", so same-named files on one camera share an id; the owner is
     * the current user's display name.
     */
    public FileInfo asFileInfo() {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setId(CameraManager.single().getCameraIdentifier() + "_" + getDisplayName());
        fileInfo.setName(getDisplayName());
        fileInfo.setFileURL(getFileUrl());
        fileInfo.setRemotePath(getFilePath());
        fileInfo.setThumbnailPath(getThumbnailUrl());
        fileInfo.setLocalPath(getLocalFilePath());
        fileInfo.setSize(getFileSize());
        fileInfo.setOwner(UserManager.single().getCurrentUser().getDisplayName());
        fileInfo.setTimeStamp(getTimeStamp());
        fileInfo.setFileIndex(getFileIndex());

        return fileInfo;
    }
}
