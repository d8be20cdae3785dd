/*
 * Declares a getter and a setter for each of eighteen fields, every setter taking the type its
 * getter returns. No method has a body or a default, so an implementing class supplies all
 * thirty-six.
 */
package io.realm;

/**
 * Field accessors of FileMetaDataRealmProxy, as Realm's annotation processor would generate them
 * (it doesn't run in this build).
 */
public interface FileMetaDataRealmProxyInterface {
    /**
     * mColorSpace is the only String field; each pair below it reads and writes a boolean, the
     * video-named fields at the end included.
     */
    public String realmGet$mColorSpace();
    public void realmSet$mColorSpace(String value);
    public boolean realmGet$mComponentsConfiguration();
    public void realmSet$mComponentsConfiguration(boolean value);
    public boolean realmGet$mCompression();
    public void realmSet$mCompression(boolean value);
    public boolean realmGet$mExifVersion();
    public void realmSet$mExifVersion(boolean value);
    public boolean realmGet$mFlashPixVersion();
    public void realmSet$mFlashPixVersion(boolean value);
    public boolean realmGet$mJPEGInterchangeFormat();
    public void realmSet$mJPEGInterchangeFormat(boolean value);
    public boolean realmGet$mJPEGInterchangeFormatLength();
    public void realmSet$mJPEGInterchangeFormatLength(boolean value);
    public boolean realmGet$mPixelXDimension();
    public void realmSet$mPixelXDimension(boolean value);
    public boolean realmGet$mPixelYDimension();
    public void realmSet$mPixelYDimension(boolean value);
    public boolean realmGet$mResolutionUnit();
    public void realmSet$mResolutionUnit(boolean value);
    public boolean realmGet$mXResolution();
    public void realmSet$mXResolution(boolean value);
    public boolean realmGet$mYCbCrPositioning();
    public void realmSet$mYCbCrPositioning(boolean value);
    public boolean realmGet$mYResolution();
    public void realmSet$mYResolution(boolean value);
    /**
     * The pairs from here to the end cover the video-named fields, but they keep the same boolean
     * getter and setter shape as the image-named ones above.
     */
    public boolean realmGet$mBitrate();
    public void realmSet$mBitrate(boolean value);
    public boolean realmGet$mDuration();
    public void realmSet$mDuration(boolean value);
    public boolean realmGet$mFramerate();
    public void realmSet$mFramerate(boolean value);
    public boolean realmGet$mVideoHeight();
    public void realmSet$mVideoHeight(boolean value);
    public boolean realmGet$mVideoWidth();
    public void realmSet$mVideoWidth(boolean value);
}
