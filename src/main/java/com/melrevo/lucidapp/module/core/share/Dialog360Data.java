package com.melrevo.lucidapp.module.core.share;

import android.graphics.Bitmap;

/**
 * What a share dialog collected: the post's title and caption, the file's local path, and the
 * images to blend (the front one from the file, the back one picked in Dialog360Share; null when
 * a dialog has none).
 */
public class Dialog360Data {
    private String mTitle;
    private String mCaption;
    private Bitmap mFrontImage;
    private Bitmap mBackImage;
    private String mLocalPath;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String caption) {
        mCaption = caption;
    }

    public Bitmap getFrontImage() {
        return mFrontImage;
    }

    public void setFrontImage(Bitmap frontImage) {
        mFrontImage = frontImage;
    }

    public Bitmap getBackImage() {
        return mBackImage;
    }

    public void setBackImage(Bitmap backImage) {
        mBackImage = backImage;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }
}
