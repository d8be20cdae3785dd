package com.melrevo.lucidapp.module.core.share;

import android.graphics.Bitmap;

import com.common.utils.Utils;

/**
 * Pairs a thumbnail drawable resource with a full image resource, decoding each bitmap lazily on
 * its first get and caching it for later calls.
 */
public class ImageItem {
    private int thumbnailResId;
    private int imageResId;

    private Bitmap thumbnailBitmap;
    private Bitmap imageBitmap;

    public ImageItem(int thumbnailResId, int imageResId) {
        this.thumbnailResId = thumbnailResId;
        this.imageResId = imageResId;
    }

    public int getThumbnailResId() {
        return thumbnailResId;
    }

    /**
     * Changing a resource id does not clear a bitmap that is already cached, so the getter keeps
     * returning the old bitmap until the bitmap setter is called with null.
     */
    public void setThumbnailResId(int thumbnailResId) {
        this.thumbnailResId = thumbnailResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public Bitmap getThumbnailBitmap() {
        // A null cache, including one set through the setter, triggers a decode from the current
        // resource id.
        if ( thumbnailBitmap == null ) {
            thumbnailBitmap = Utils.loadBitmapFromRes(thumbnailResId);
        }
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    public Bitmap getImageBitmap() {
        if ( imageBitmap == null ) {
            imageBitmap = Utils.loadBitmapFromRes(imageResId);
        }

        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }
}
