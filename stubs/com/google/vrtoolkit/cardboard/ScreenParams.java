// Stand-in for the Cardboard VR SDK (com.google.vrtoolkit.cardboard): the phone screen's size, in
// pixels and in metres, read from the display.
package com.google.vrtoolkit.cardboard;

import android.util.DisplayMetrics;

public class ScreenParams {

    private static final float METERS_PER_INCH = 0.0254f;
    private static final float BORDER_SIZE_METERS = 0.003f;

    private final int mWidth;
    private final int mHeight;
    private final float mXMetersPerPixel;
    private final float mYMetersPerPixel;

    /**
     * The viewer holds the phone in landscape, so the longer side is the width.
     */
    ScreenParams(DisplayMetrics metrics) {
        boolean landscape = metrics.widthPixels >= metrics.heightPixels;
        mWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        mHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        mXMetersPerPixel = METERS_PER_INCH / (landscape ? metrics.xdpi : metrics.ydpi);
        mYMetersPerPixel = METERS_PER_INCH / (landscape ? metrics.ydpi : metrics.xdpi);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public float getWidthMeters() {
        return mWidth * mXMetersPerPixel;
    }

    public float getHeightMeters() {
        return mHeight * mYMetersPerPixel;
    }

    public float getBorderSizeMeters() {
        return BORDER_SIZE_METERS;
    }
}
