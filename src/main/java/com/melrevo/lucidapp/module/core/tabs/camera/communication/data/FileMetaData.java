/*
 * Holds metadata fields for one camera file, filled by Gson from a JSON object whose keys are
 * given in each @SerializedName, and stored through Realm because the class extends RealmObject.
 * mColorSpace is the only String; every other field is a boolean, so Gson reads each of those keys
 * as true or false. Keys missing from the JSON leave a field at its default, null for mColorSpace
 * and false for the rest. Callers read and write the fields only through the paired accessors,
 * since on a Realm-managed instance the accessors are what reach the stored data.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Contains meta data about the file
 */

public class FileMetaData extends RealmObject {

    /**
     * Key names are matched exactly and case-sensitively, so the capitalised image keys here and
     * the lower-case keys such as bitrate and video_width below must be sent in exactly this form.
     */
    @SerializedName("ColorSpace")
    private String mColorSpace;

    /**
     * From here down every field is a boolean; its getter uses the is prefix and its setter takes
     * a boolean.
     */
    @SerializedName("ComponentsConfiguration")
    private boolean mComponentsConfiguration;
    @SerializedName("Compression")
    private boolean mCompression;
    @SerializedName("ExifVersion")
    private boolean mExifVersion;
    @SerializedName("FlashPixVersion")
    private boolean mFlashPixVersion;
    @SerializedName("JPEGInterchangeFormat")
    private boolean mJPEGInterchangeFormat;
    @SerializedName("JPEGInterchangeFormatLength")
    private boolean mJPEGInterchangeFormatLength;
    @SerializedName("PixelXDimension")
    private boolean mPixelXDimension;
    @SerializedName("PixelYDimension")
    private boolean mPixelYDimension;
    @SerializedName("ResolutionUnit")
    private boolean mResolutionUnit;
    @SerializedName("XResolution")
    private boolean mXResolution;
    @SerializedName("YCbCrPositioning")
    private boolean mYCbCrPositioning;
    @SerializedName("YResolution")
    private boolean mYResolution;
    /**
     * Video keys from here on use lower case and underscores.
     */
    @SerializedName("bitrate")
    private boolean mBitrate;
    @SerializedName("duration")
    private boolean mDuration;
    @SerializedName("framerate")
    private boolean mFramerate;
    @SerializedName("video_height")
    private boolean mVideoHeight;
    @SerializedName("video_width")
    private boolean mVideoWidth;

    /**
     * On a managed Realm object, Realm's generated proxy overrides these accessors, so reads and
     * writes go to the database rather than to the Java field.
     */
    public String getColorSpace() {
        return mColorSpace;
    }

    /**
     * On a managed instance this setter, like every other setter here, must run inside a Realm
     * write transaction or Realm throws.
     */
    public void setColorSpace(String colorSpace) {
        this.mColorSpace = colorSpace;
    }

    public boolean isComponentsConfiguration() {
        return mComponentsConfiguration;
    }

    public void setComponentsConfiguration(boolean componentsConfiguration) {
        this.mComponentsConfiguration = componentsConfiguration;
    }

    public boolean isCompression() {
        return mCompression;
    }

    public void setCompression(boolean compression) {
        this.mCompression = compression;
    }

    public boolean isExifVersion() {
        return mExifVersion;
    }

    public void setExifVersion(boolean exifVersion) {
        this.mExifVersion = exifVersion;
    }

    public boolean isFlashPixVersion() {
        return mFlashPixVersion;
    }

    public void setFlashPixVersion(boolean flashPixVersion) {
        this.mFlashPixVersion = flashPixVersion;
    }

    public boolean isJPEGInterchangeFormat() {
        return mJPEGInterchangeFormat;
    }

    public void setJPEGInterchangeFormat(boolean JPEGInterchangeFormat) {
        this.mJPEGInterchangeFormat = JPEGInterchangeFormat;
    }

    public boolean isJPEGInterchangeFormatLength() {
        return mJPEGInterchangeFormatLength;
    }

    public void setJPEGInterchangeFormatLength(boolean JPEGInterchangeFormatLength) {
        this.mJPEGInterchangeFormatLength = JPEGInterchangeFormatLength;
    }

    public boolean isPixelXDimension() {
        return mPixelXDimension;
    }

    public void setPixelXDimension(boolean pixelXDimension) {
        this.mPixelXDimension = pixelXDimension;
    }

    public boolean isPixelYDimension() {
        return mPixelYDimension;
    }

    public void setPixelYDimension(boolean pixelYDimension) {
        this.mPixelYDimension = pixelYDimension;
    }

    public boolean isResolutionUnit() {
        return mResolutionUnit;
    }

    public void setResolutionUnit(boolean resolutionUnit) {
        this.mResolutionUnit = resolutionUnit;
    }

    public boolean isXResolution() {
        return mXResolution;
    }

    public void setXResolution(boolean XResolution) {
        this.mXResolution = XResolution;
    }

    public boolean isYCbCrPositioning() {
        return mYCbCrPositioning;
    }

    public void setYCbCrPositioning(boolean YCbCrPositioning) {
        this.mYCbCrPositioning = YCbCrPositioning;
    }

    public boolean isYResolution() {
        return mYResolution;
    }

    public void setYResolution(boolean YResolution) {
        this.mYResolution = YResolution;
    }

    public boolean isBitrate() {
        return mBitrate;
    }

    public void setBitrate(boolean bitrate) {
        this.mBitrate = bitrate;
    }

    public boolean isDuration() {
        return mDuration;
    }

    public void setDuration(boolean duration) {
        this.mDuration = duration;
    }

    public boolean isFramerate() {
        return mFramerate;
    }

    public void setFramerate(boolean framerate) {
        this.mFramerate = framerate;
    }

    public boolean isVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoHeight(boolean videoHeight) {
        this.mVideoHeight = videoHeight;
    }

    public boolean isVideoWidth() {
        return mVideoWidth;
    }

    /**
     * Last pair of accessors; no constructor is declared, so the implicit no-argument one serves
     * both Gson and Realm.
     */
    public void setVideoWidth(boolean videoWidth) {
        this.mVideoWidth = videoWidth;
    }
}
