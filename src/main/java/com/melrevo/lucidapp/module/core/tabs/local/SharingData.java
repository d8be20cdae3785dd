/*
 * Pairs a file's info with a sharing link; the one-argument constructors leave the other field
 * null, and either field can be replaced later through its setter.
 */
package com.melrevo.lucidapp.module.core.tabs.local;

import com.melrevo.lucidapp.module.core.file.FileInfo;

public class SharingData {
    private FileInfo mFileInfo;
    private String mSharingLink;

    public SharingData(FileInfo fileInfo, String sharingLink) {
        this.mFileInfo = fileInfo;
        this.mSharingLink = sharingLink;
    }

    public SharingData(String sharingLink) {
        this.mSharingLink = sharingLink;
    }

    public SharingData(FileInfo fileInfo) {
        this.mFileInfo = fileInfo;
    }

    public FileInfo getFileInfo() {
        return mFileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.mFileInfo = fileInfo;
    }
    public String getSharingLink() {
        return mSharingLink;
    }

    public void setSharingLink(String sharingLink) {
        this.mSharingLink = sharingLink;
    }
}
