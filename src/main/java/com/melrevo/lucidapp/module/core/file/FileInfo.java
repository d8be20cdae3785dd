/*
 * Describes one media file, video or image, that may come from a remote listing, a user post, a
 * file on disk or a bundled raw resource. Gson fills it from JSON by the serialized names, and
 * Realm persists it keyed by the ID. When a stored value is empty, most getters ending in
 * OrDefault derive one: the full URL from the base URL and the name, the local path from the
 * download helper's path for that URL, and the calibration URL and path from the name. Download
 * state, local presence and deletion all build on those derived paths. Changing how a URL is
 * derived therefore also moves where the file is looked for and deleted.
 */
package com.melrevo.lucidapp.module.core.file;

import android.text.TextUtils;

import com.common.utils.Logger;
import com.common.utils.Utils;
import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.share.UserPostItem;
import com.melrevo.lucidapp.module.view.PlayDownloadView;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

/**
 * Realm does not store fields marked Ignore, so the selection flag and the date formatter exist
 * only on this instance.
 */
public class FileInfo extends RealmObject implements Serializable {

    /**
     * Primary key for Realm. The delete method looks the stored record up by the field name "mId",
     * so renaming this field breaks that query.
     */
    @SerializedName("ID")
    @PrimaryKey
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("category")
    private String mCategory;

    @SerializedName("date_created")
    private String mDateCreated;

    @SerializedName("date_modified")
    private String mDateModified;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("fileURLFull")
    private String mFileURLFull;

    @SerializedName("calibrationFilePath")
    private String mCalibrationLocalPath;

    @SerializedName("calibrationFileUrl")
    private String mCalibrationFileFullUrl;

    @SerializedName("localPath")
    private String mLocalPath;

    @SerializedName("fileURL")
    private String mFileURL;

    @SerializedName("index_fileMD5")
    private String mMD5Index;

    @SerializedName("isPrivate")
    private boolean mIsPrivate;

    @SerializedName("MadeForCompanyName")
    private String mMadeForCompanyName;

    @SerializedName("NumberLikes")
    private int mNumberLikes;

    @SerializedName("NumberDislikes")
    private int mNumberDislikes;

    @SerializedName("NumberDownloads")
    private int mNumberDownloads;

    @SerializedName("Owner")
    private String mOwner;

    @SerializedName("type")
    private String mType;

    @SerializedName("size")
    private long mSize;

    @SerializedName("isLocalFile")
    private boolean mIsLocalFile;

    /**
     * The JSON key is isPreshippedFile, and the getter and setter use that name too; a true value
     * makes isLocalFileExists report the file as present without checking the disk.
     */
    @SerializedName("isPreshippedFile")
    private boolean mIsDeleteDisabled;

    @SerializedName("thumbnailPath")
    private String mThumbnailPath;

    @SerializedName("thumbnailUrl")
    private String mThumbnailUrl;

    @SerializedName("remotePath")
    private String mRemotePath;

    @SerializedName("generatedThumbnailFilePath")
    private String mGeneratedThumbnailFilePath;

    @SerializedName("rawResId")
    private int mRawResId;

    @SerializedName("timeStamp")
    private long mTimeStamp;

    @SerializedName("ownerImagePath")
    private String mOwnerImagePath;

    @SerializedName("ownerImageUrl")
    private String mOwnerImageUrl;

    @SerializedName("fileIndex")
    private int mFileIndex;

    @Ignore
    private boolean mSelected;

    /**
     * Has no serialized name, so Gson matches it by the field name itself; Realm stores it, since
     * it is not marked Ignore.
     */
    private int mCalibrationResId;

    @Ignore
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public FileInfo(){
    }

    /**
     * Both the base and the full URL take the post's media URL, so getFileURLFullOrDefault returns
     * it unchanged. The thumbnail URL is assigned directly because this class has no setter for
     * it.
     */
    public FileInfo(UserPostItem post) {
        setName(post.name);
        setDescription(post.description);
        setFileURL(post.mediaRemoteUrl);
        setFileURLFull(post.mediaRemoteUrl);
        mThumbnailUrl = post.thumbnailRemoteUrl;
        setSize(post.size);
        setId(post.ID);
        setOwner(post.Owner);
    }

    /**
     * The file URL is set to the absolute path. A path never ends in "/", so
     * getFileURLFullOrDefault returns that path. The local-file flag stays false, so
     * isLocalFileExists still checks that the path exists.
     */
    public FileInfo(File file) {
        setName(file.getName());
        setLocalPath(file.getAbsolutePath());
        setFileURL(getLocalPath());
        setSize(file.length());
    }

    public FileInfo(File originalFile, File thumb) {
        this(originalFile);

        setThumbnailPath(thumb.getAbsolutePath());

    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public String getExternalGalleryPathFull() {
        File galleryDir = FileManager.single().getGalleryFolder();
        // Returns null when the gallery folder is unavailable; otherwise the result is that
        // folder, a slash, and the name as stored.
        return galleryDir != null ? galleryDir + "/" + getName() : null;
    }

    public String getExternalGearVrPathFull() {
        // The folder depends on isVideo, so a file's name and URLs must be set before calling
        // this.
        File gearVRDir = FileManager.single().getGearVrFolder(isVideo());
        return gearVRDir != null ? gearVRDir + "/" + getName() : null;
    }

    public String getExternalVideoImagesPathFull() {
        File dir = FileManager.single().getExternalFolder();
        // Picks a subfolder by media type, e.g. a name ending in a video extension goes under
        // "Videos".
        String suffix = isVideo() ? "Videos" : "Images";
        String fullPath = null;

        if (dir != null) {
            dir = new File(dir, suffix);
            // Creates the subfolder if needed; the result of mkdirs is not checked, so the
            // returned path may point into a folder that could not be created.
            dir.mkdirs();

            fullPath = dir + "/" + getName();
        }

        return fullPath;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(String dateCreated) {
        mDateCreated = dateCreated;
    }

    public String getDateModified() {
        return mDateModified;
    }

    public void setDateModified(String dateModified) {
        mDateModified = dateModified;
    }

    public String getDescription() {
        // Never returns null, so callers can use the description text directly; getCopy therefore
        // stores "" in place of a null description.
        return mDescription == null ? "" : mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getFileURL() {
        return mFileURL;
    }

    public String getFileURLFull() {
        return mFileURLFull;
    }

    /**
     * Example: with the full URL empty, a base URL "media/" and the name "clip.mp4", this returns
     * "media/clip.mp4"; a stored full URL always wins.
     */
    public String getFileURLFullOrDefault() {
        // Only a folder URL (ending in "/") gets the name appended; explore posts and local files
        // keep their own URL or path in fileURL.
        return (TextUtils.isEmpty(getFileURLFull()))
                ? (getFileURL() != null && !getFileURL().endsWith("/") ? getFileURL() : getFileURL() + getName())
                : getFileURLFull();
    }

    public void setFileURLFull(String fileURLFull) {
        mFileURLFull = fileURLFull;
    }

    public String getCalibrationFileURLFull() {
        return mCalibrationFileFullUrl;
    }

    public String getCalibrationFileURLFullOrDefault() {
        // With no stored calibration URL, this builds one in a fixed remote XML folder from the
        // name without its extension, e.g. "clip.mp4" becomes "clip.xml" in that folder.
        return (TextUtils.isEmpty(getCalibrationFileURLFull()))
                ? "https://www.vendor.example/media/videosv1103/xmls/" + FilenameUtils.removeExtension(getName()) + ".xml"
                : getCalibrationFileURLFull();
    }

    public void setCalibrationFileURLFull(String calibrationFileURLFull) {
        mCalibrationFileFullUrl = calibrationFileURLFull;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public String getLocalPathOrDefault() {
        // The default is the download helper's path for the resolved full URL, so downloaded and
        // not-yet-downloaded files map to the same location.
        return (TextUtils.isEmpty(getLocalPath()))
                ? FileDownloadHelper.single().getPath(getFileURLFullOrDefault())
                : getLocalPath();
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public String getCalibrationLocalPath() {
        return mCalibrationLocalPath;
    }

    public String getCalibrationLocalPathOrDefault() {
        String calibrationLocalPath;
        // Resolves in three steps: the stored path, then the downloaded copy of the calibration
        // URL if that file exists on disk, then the file manager's default calibration file.
        if (TextUtils.isEmpty(getCalibrationLocalPath())) {
            calibrationLocalPath = FileDownloadHelper.single().getPath(getCalibrationFileURLFullOrDefault());
            // A mapped path whose file has not been downloaded is rejected here, so a missing
            // calibration download falls back to the default file.
            if (TextUtils.isEmpty(calibrationLocalPath) || !new File(calibrationLocalPath).exists()) {
                calibrationLocalPath = FileManager.single().getDefaultCalibrationFilePath().toString();
            }
        } else {
            calibrationLocalPath = getCalibrationLocalPath();
        }

        return calibrationLocalPath;
    }

    public void setCalibrationLocalPath(String calibrationLocalPath) {
        mCalibrationLocalPath = calibrationLocalPath;
    }

    public void setFileURL(String fileURL) {
        mFileURL = fileURL;
    }

    public String getMD5Index() {
        return mMD5Index;
    }

    public void setMD5Index(String MD5Index) {
        mMD5Index = MD5Index;
    }

    public boolean isPrivate() {
        // A name containing "PRV_" also counts as private even when the stored flag is false, e.g.
        // "PRV_tour.mp4".
        return mIsPrivate || (getName() != null && getName().contains("PRV_"));
    }

    public void setPrivate(boolean aPrivate) {
        mIsPrivate = aPrivate;
    }

    public String getMadeForCompanyName() {
        return mMadeForCompanyName;
    }

    public void setMadeForCompanyName(String madeForCompanyName) {
        mMadeForCompanyName = madeForCompanyName;
    }

    public int getNumberLikes() {
        return mNumberLikes;
    }

    public void setNumberLikes(int numberLikes) {
        mNumberLikes = numberLikes;
    }

    public int getNumberDislikes() {
        return mNumberDislikes;
    }

    public void setNumberDislikes(int numberDislikes) {
        mNumberDislikes = numberDislikes;
    }

    public int getNumberDownloads() {
        return mNumberDownloads;
    }

    public void setNumberDownloads(int numberDownloads) {
        mNumberDownloads = numberDownloads;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        mOwner = owner;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public void setThumbnailPath(String thumbnailPath) {
        mThumbnailPath = thumbnailPath;
    }

    public String getThumbnailUrl() {
        String thumbUrl;
        // Precedence: generated thumbnail file, then the stored thumbnail path, then the thumbnail
        // URL, then a fixed remote folder. The result may be either a local path or a URL.
        if (!TextUtils.isEmpty(getGeneratedThumbnailFilePath())) {
            thumbUrl = getGeneratedThumbnailFilePath();
        } else if (TextUtils.isEmpty(mThumbnailPath)) {
            if (TextUtils.isEmpty(mThumbnailUrl)) {
                // Example: the name "my_clip.mp4" gives "my_clip.jpg" in the remote thumbnail
                // folder; a null name gives ".jpg", since getFileNameNoExtension returns "".
                String thumbName = getFileNameNoExtension();
                thumbUrl = String.format("https://www.vendor.example/media/videosv1103/HiThumbnails/%s", thumbName + ".jpg");
            } else {
                thumbUrl = mThumbnailUrl;
            }
        } else {
            thumbUrl = mThumbnailPath;
        }

        return thumbUrl;
    }

    public String getFileNameNoExtension() {
        return (mName == null) ? "" : FilenameUtils.removeExtension(mName);
    }

    public String getExtension() {
        return (mName == null) ? "" : FilenameUtils.getExtension(mName);
    }

    public String getDisplayName() {
        // Example: "my_clip.mp4" becomes "my clip"; only the last extension is removed, and every
        // underscore becomes a space.
        String visibleName = getFileNameNoExtension();
        visibleName = visibleName.replace("_", " ");

        return visibleName;
    }

    public String getAdditionalInfo() {
        StringBuilder sb = new StringBuilder();
        // The separator is a middle dot with a space on each side, giving text such as "owner ·
        // size · 2 hours ago".
        String separator = " " + "\u00b7" + " ";

        // The owner and its separator are left out when there is no owner, so the text then starts
        // with the size.
        sb.append((mOwner != null) ? mOwner + separator : "");
        sb.append(getSizeFormatted());

        String timeInterval = getTimeIntervalFormatted();
        // The time part and its separator are added only when the creation date parsed, which
        // avoids a trailing separator.
        if (!TextUtils.isEmpty(timeInterval)) {
            sb.append(separator).append(timeInterval);
        }

        return sb.toString();
    }

    private String getTimeIntervalFormatted() {
        Date publishTime = getDateCreatedObject();
        String timeIntervalFormatted;
        // getDateCreatedObject returns epoch zero when parsing fails, and this check turns that
        // case into an empty string.
        if (publishTime.getTime() == 0) {
            timeIntervalFormatted = "";
        } else {
            timeIntervalFormatted = timeIntervalBetweenDates(publishTime, new Date());
        }

        return timeIntervalFormatted;
    }

    public boolean isLocalFile() {
        return mIsLocalFile;
    }

    public void setIsLocalFile(boolean isLocalFile) {
        mIsLocalFile = isLocalFile;
    }

    public Date getDateCreatedObject() {
        // Starts at epoch zero so the method returns a date, not null, when parsing fails. Any
        // exception is caught, including the one for a null date string.
        Date dateCreated = new Date(0);
        try {
            dateCreated = mSimpleDateFormat.parse(mDateCreated);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dateCreated;
    }

    public void setDateCreatedObject(Date date) {
        // Writes in the same pattern that getDateCreatedObject parses, so the two round-trip to
        // the second.
        mDateCreated = mSimpleDateFormat.format(date);
    }

    public String getSizeFormatted() {
        return Utils.fileSizeFormatted(mSize);
    }

    private String timeIntervalBetweenDates(Date earlier, Date later) {
        String res;
        if (earlier != null && later != null) {
            int secsInMinute = 60;
            int secsInHour = 60 * secsInMinute;
            int secsInDay = 24 * secsInHour;
            int secsInWeek = 7 * secsInDay;
            // A month is taken as 30 days and a year as 12 such months, i.e. 360 days, so the
            // buckets are approximate.
            int secsInMonth = 30 * secsInDay;
            int secsInYear = 12 * secsInMonth;

            // Whole seconds, rounded toward zero. A creation time in the future gives a negative
            // value, which falls into "Just now".
            long seconds = (later.getTime() - earlier.getTime()) / (1000);

            // Example: 7200 seconds is not under 3600 but is under 86400, so the result is "2
            // hours ago"; 90000 seconds gives "1 days ago", since the plural is not adjusted.
            if (seconds < 3) {
                res = "Just now";
            } else if (seconds < secsInMinute) {
                res = String.format("%d seconds ago", seconds);
            } else if (seconds < secsInHour) {
                res = String.format("%d minutes ago", seconds / secsInMinute);
            } else if (seconds < secsInDay) {
                res = String.format("%d hours ago", seconds / secsInHour);
            } else if (seconds < secsInWeek) {
                res = String.format("%d days ago", seconds / secsInDay);
            } else if (seconds < secsInMonth) {
                res = String.format("%d weeks ago", seconds / secsInWeek);
            } else if (seconds < secsInYear) {
                res = String.format("%d months ago", seconds / secsInMonth);
            } else {
                res = String.format("%d years ago", seconds / secsInYear);
            }
        } else {
            res = "";
        }

        return res;
    }

    /**
     * Builds a new unmanaged object from the getters, so resolved values are stored. The thumbnail
     * path gets the result of getThumbnailUrl, and the local path gets the default download path.
     * A name containing "PRV_" becomes a stored private flag. Fields with no setter call here keep
     * their defaults in the copy: the thumbnail URL, remote path, time stamp and file index.
     */
    public FileInfo getCopy() {
        FileInfo copyFileInfo = new FileInfo();

        copyFileInfo.setId(getId());
        copyFileInfo.setName(getName());
        copyFileInfo.setCategory(getCategory());
        copyFileInfo.setDateCreated(getDateCreated());
        copyFileInfo.setDateModified(getDateModified());
        copyFileInfo.setDescription(getDescription());
        copyFileInfo.setCategory(getCategory());
        copyFileInfo.setFileURL(getFileURL());
        copyFileInfo.setFileURLFull(getFileURLFull());
        copyFileInfo.setMD5Index(getMD5Index());
        copyFileInfo.setPrivate(isPrivate());
        copyFileInfo.setMadeForCompanyName(getMadeForCompanyName());
        copyFileInfo.setNumberLikes(getNumberLikes());
        copyFileInfo.setNumberDislikes(getNumberDislikes());
        copyFileInfo.setNumberDownloads(getNumberDownloads());
        copyFileInfo.setOwner(getOwner());
        copyFileInfo.setType(getType());
        copyFileInfo.setSize(getSize());
        copyFileInfo.setIsLocalFile(isLocalFile());
        copyFileInfo.setThumbnailPath(getThumbnailUrl());
        copyFileInfo.setLocalPath(getLocalPathOrDefault());
        // assigned directly so the copy keeps the original local-file flag
        copyFileInfo.mRawResId = getRawResId();
        copyFileInfo.setCalibrationResId(getCalibrationResId());
        // Unlike the local path, the calibration path is copied as stored, not resolved, so an
        // empty one stays empty in the copy.
        copyFileInfo.setCalibrationLocalPath(getCalibrationLocalPath());
        copyFileInfo.setOwnerImagePath(getOwnerImagePath());
        copyFileInfo.setOwnerImageUrl(getOwnerImageUrl());
        copyFileInfo.setIsPreshippedFile(isPreshippedFile());
        copyFileInfo.setGeneratedThumbnailFilePath(getGeneratedThumbnailFilePath());

        return copyFileInfo;
    }

    public boolean isLocalFileExists() {
        boolean res;
        // Local and preshipped files count as present without a disk check; setRawResId sets the
        // local flag, so resource-backed files take this branch.
        if (isLocalFile() || isPreshippedFile()) {
            res = true;
        } else {
            // Otherwise the answer depends on the resolved local path, i.e. the download location
            // for the file's URL when no path is stored.
            File localFile = new File(this.getLocalPathOrDefault());
            res = localFile.exists();
        }

        return res;
    }

    public PlayDownloadView.State getDownloadedStatus() {
        // A file present on disk always reports as completed; otherwise the download helper's
        // state for the same resolved URL decides, so both must resolve the URL the same way.
        return isLocalFileExists() ? PlayDownloadView.State.DOWNLOAD_COMPLETED : FileDownloadHelper.single().getStatus(this.getFileURLFullOrDefault());
    }

    public int getRawResId() {
        return mRawResId;
    }

    public void setRawResId(int rawResId) {
        mRawResId = rawResId;

        // A raw resource is bundled with the app, so it is marked local as well.
        setIsLocalFile(true);
    }

    public boolean isVideo() {
        // True when any of the name, base URL or local path looks like a video file, so a file
        // with a non-video name can still count as a video through its URL or path.
        return Utils.isVideoFile(mName) || Utils.isVideoFile(mFileURL) || Utils.isVideoFile(mLocalPath);
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public long getTimeStampFromDateCreated() {
        long ts = 0;

        // When the date does not parse, this yields epoch zero, so the result is 0 rather than an
        // error.
        Date date = getDateCreatedObject();
        if (date != null) {
            ts = date.getTime();
        }

        return ts;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void toggleSelected() {
        setSelected(!isSelected());
    }

    public String getRemotePath() {
        return mRemotePath;
    }

    public void setRemotePath(String remotePath) {
        mRemotePath = remotePath;
    }

    public boolean isPreshippedFile() {
        return mIsDeleteDisabled;
    }

    public void setIsPreshippedFile(boolean isPreshippedFile) {
        mIsDeleteDisabled = isPreshippedFile;
    }

    public FileInfo createCalibrationFileInfo() {
        // Builds a bare descriptor whose full URL is the calibration XML URL. Its default local
        // path is then the download location of that XML.
        FileInfo calibrationFileInfo = new FileInfo();

        // Keeps the media file's name. The full URL is set explicitly, so the name is not appended
        // to it.
        calibrationFileInfo.setName(getName());
        calibrationFileInfo.setFileURLFull(getCalibrationFileURLFullOrDefault());

        return calibrationFileInfo;
    }

    public int getCalibrationResId() {
        return mCalibrationResId;
    }

    public void setCalibrationResId(int calibrationResId) {
        mCalibrationResId = calibrationResId;
    }

    /**
     * Deletes the file on disk first and ignores whether that succeeded, then removes the Realm
     * record with the same ID. A Realm failure cancels the transaction and is only logged, and by
     * then the file is already gone.
     */
    public void delete() {
        // Uses the resolved path, so a file with no stored path is deleted from its download
        // location.
        String filePathLocal = this.getLocalPathOrDefault();
        File fileLocal = new File(filePathLocal);
        fileLocal.delete();

        // Each call opens its own Realm instance, and the finally block closes it on every path.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // Matches at most the first record with this ID. A null ID or a record that is absent
            // leaves the store unchanged, yet the transaction is still committed.
            FileInfo storedFileInfo = realm.where(FileInfo.class).equalTo("mId", getId()).findFirst();
            if (storedFileInfo != null) {
                storedFileInfo.deleteFromRealm();
            }

            realm.commitTransaction();
        } catch (Exception ex) {
            realm.cancelTransaction();
            Logger.e(FileInfo.class, ex);
        } finally {
            realm.close();
        }
    }

    public String getOwnerImagePath() {
        return mOwnerImagePath;
    }

    public void setOwnerImagePath(String ownerImagePath) {
        mOwnerImagePath = ownerImagePath;
    }

    public String getOwnerImageUrl() {
        return mOwnerImageUrl;
    }

    public void setOwnerImageUrl(String ownerImageUrl) {
        mOwnerImageUrl = ownerImageUrl;
    }

    public void setFileIndex(int fileIndex) {
        mFileIndex = fileIndex;
    }

    public int getFileIndex() {
        return mFileIndex;
    }

    public String getGeneratedThumbnailFilePath() {
        return mGeneratedThumbnailFilePath;
    }

    public void setGeneratedThumbnailFilePath(String generatedThumbnailFilePath) {
        mGeneratedThumbnailFilePath = generatedThumbnailFilePath;
    }

    public boolean isInPublicFolder() {
        boolean result = false;
        // Uses only the stored local path, not the default download path, so a file with no stored
        // path is never reported as public.
        if (this.getLocalPath() != null) {
            String publicFolder = FileManager.single().getExternalPublicFolder().getAbsolutePath();
            // A substring test on the absolute folder path, so any path containing that folder
            // path anywhere counts as inside it.
            result = this.getLocalPath().contains(publicFolder);
        }

        return result;
    }

}
