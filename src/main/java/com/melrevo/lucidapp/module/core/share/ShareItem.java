package com.melrevo.lucidapp.module.core.share;

import java.io.File;

/**
 * The post ShareManager hands to FacebookShareManager: title, description and the file to
 * upload. ShareManager keeps one instance and resets it before each share.
 */
public class ShareItem {
    private String mTitle;
    private String mDescription;
    private File mFile;

    /**
     * Clears every field, so nothing from the previous share is posted again.
     */
    public void reset() {
        mTitle = null;
        mDescription = null;
        mFile = null;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }
}
