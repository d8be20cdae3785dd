/*
 * Resolves and creates app folders and files: private ones under the app's files directory and
 * public ones under external storage, including a gallery folder with a subfolder per camera. It
 * also builds the list of downloaded media by merging three sources: Realm records whose files
 * still exist, one built-in demo entry, and image or video files found in the camera's gallery
 * folder. Realm records are written with upsert transactions. Two background tasks copy bundled
 * firmware and calibration files into private storage. Most folder getters call mkdirs on every
 * call, so a folder exists once its path is returned.
 */
package com.melrevo.lucidapp.module.core.file;

import android.os.AsyncTask;

import com.common.App;
import com.common.utils.Logger;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.AsyncTaskEx;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraFileInfo;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class FileManager {

    /**
     * Names of the subfolders below the private files directory, used by the no-argument
     * constructor.
     */
    public static final String DEFAULT_FOLDER_DATA = "data";
    public static final String DEFAULT_FOLDER_DOWNLOAD = "download";
    public static final String DEFAULT_FOLDER_DISPLAY = "display";

    private String mDefaultFolder;
    private String mDownloadFolder;
    private String mDisplayFolder;


    /**
     * Shared instance with the default folder names; other classes can still create their own
     * instances, which keep separate folder settings.
     */
    private static FileManager sFileManager = new FileManager();

    public static FileManager single() {
       return sFileManager;
    }

    public FileManager() {
        mDefaultFolder = DEFAULT_FOLDER_DATA;
        mDownloadFolder = DEFAULT_FOLDER_DOWNLOAD;
        mDisplayFolder = DEFAULT_FOLDER_DISPLAY;
    }

    /**
     * Only the default folder is set here; the download and display names stay null until their
     * setters are called.
     */
    public FileManager(String defaultFolder) {
        mDefaultFolder = defaultFolder;
    }

    public File getPrivateFolderRoot() {
        return App.single().getFilesDir();
    }


    public File getPrivateFirmwareFolder() {
        // A nested path: with the default names this is <files dir>/download/firmware, created by
        // getPrivateFolder.
        return getPrivateFolder(mDownloadFolder + "/" + "firmware");
    }

    public File getPrivateDownloadFolder() {
        return getPrivateFolder(mDownloadFolder);
    }

    public File getPrivateDisplayFolder() {
        return getPrivateFolder(mDisplayFolder);
    }

    public String getPrivateDisplayFolderString () {
        return getPrivateDisplayFolder().toString();
    }


    public File getDownloadFirmwarePrivateFilePath(String fileName) {
        return new File(getPrivateFirmwareFolder(), fileName);
    }


    public File getDownloadPrivateFilePath(String fileName) {
        return new File(getPrivateDownloadFolder(), fileName);
    }

    public File getDisplayPrivateFilePath(String fileName) {
        return new File(getPrivateDisplayFolder(), fileName);
    }

    public File getDefaultPrivateFolder() {
        return getPrivateFolder(mDefaultFolder);
    }

    public File getDefaultPrivateRenderedImagePath() {
        return getDefaultPrivateFilePath("360_Photo.jpg");
    }

    /**
     * Creates the parent directory first, so a name with subfolders such as "a/b.jpg" yields
     * <files dir>/data/a/b.jpg with folder a already in place.
     */
    public File getDefaultPrivateFilePath(String fileName) {
        File file = new File(getDefaultPrivateFolder(), fileName);
        File parentFile = file.getParentFile();
        parentFile.mkdirs();
        return file;
    }

    public File getPrivateFolder(String folderName) {
        // Joins root and name with the separator, so names may contain slashes. mkdirs creates
        // every missing level, and the folder is returned the same way whether it already existed
        // or was just created.
        File folderData = new File(getPrivateFolderRoot() + File.separator + folderName);
        folderData.mkdirs();
        return folderData;
    }

    public String getDefaultFolder() {
        return mDefaultFolder;
    }

    public void setDefaultFolder(String defaultFolder) {
        mDefaultFolder = defaultFolder;
    }

    public String getDownloadFolder() {
        return mDownloadFolder;
    }

    public void setDownloadFolder(String downloadFolder) {
        mDownloadFolder = downloadFolder;
    }

    public String getDisplayFolder() {
        return mDisplayFolder;
    }

    public void setDisplayFolder(String displayFolder) {
        mDisplayFolder = displayFolder;
    }


    // Functions

    public File getThumbnailPathForFile(String filePath) {
        File folderDisplay = getPrivateDisplayFolder();
        // Keeps only the text before the first dot. So "clip.mp4" gives <display folder>/clip.jpg,
        // and "pano.v2.mp4" gives <display folder>/pano.jpg.
        String fileNameWithoutExt = filePath.split("\\.")[0];
        return new File(folderDisplay, fileNameWithoutExt + ".jpg");
    }

    private File getCalibrationFilePath(String filePath) {
        File folderDisplay = getPrivateDisplayFolder();
        String fileNameWithoutExt = filePath.split("\\.")[0];
        return new File(folderDisplay, fileNameWithoutExt + ".xml");
    }

    /**
     * Inserts the record, or replaces the stored one with the same primary key, in a single
     * transaction. Closing in finally releases the Realm instance even when the write throws.
     */
    public void saveDownloadedFileInfo(FileInfo fileinfo) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(fileinfo);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    public void saveDownloadedFileInfo(CameraFileInfo cameraFileInfo) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(cameraFileInfo);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    /* Используется еще сканирование файлов на карте
    * */
    public List<FileInfo> listAllDownloadedFiles() {

        // The private list comes first: Realm records with existing files plus the demo entry.
        // Public gallery entries whose path matches one of these, ignoring case, are dropped, so a
        // file known to both sources appears once, with its Realm data.
        List<FileInfo> fileInfoPrivateList = listInetDownloadedFiles();
        List<FileInfo> fileInfoPublicList = listPublicFolderFiles();
        removeDuplicates(fileInfoPublicList, fileInfoPrivateList);
        List<FileInfo> mergedList = new ArrayList<>();
        mergedList.addAll(fileInfoPrivateList);
        mergedList.addAll(fileInfoPublicList);
        return mergedList;
    }

    /**
     * Removes in place from removeFromList every entry whose local path matches some control
     * entry's path, ignoring case. The i-- keeps the index on the element that slid into the
     * removed slot. Example: paths [A, B, A] checked against control [a] leave [B]. Entries with a
     * null path are never removed.
     */
    private void removeDuplicates(List<FileInfo> removeFromList, List<FileInfo> controlList) {
        for (FileInfo fileInfo : controlList) {
            for (int i = 0; i < removeFromList.size(); i++) {
                final FileInfo removeFileInfo = removeFromList.get(i);
                if (removeFileInfo.getLocalPath() != null) {
                    if (removeFileInfo.getLocalPath().equalsIgnoreCase(fileInfo.getLocalPath())) {
                        removeFromList.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    /** return files downloaded from internet */
    public List<FileInfo> listInetDownloadedFiles() {
        Realm realm = Realm.getDefaultInstance();
        // Query results are copied into a plain list. The demo entry always comes first, followed
        // by each stored record whose local file exists.
        List<FileInfo> fileInfoList = new ArrayList<FileInfo>(realm.where(FileInfo.class).findAll());

        List<FileInfo> downloadedFileInfoList = new ArrayList<>();
        downloadedFileInfoList.addAll(getPreinstalledFiles());

        for (FileInfo fileInfo : fileInfoList) {
           if (fileInfo.isLocalFileExists()) {
               downloadedFileInfoList.add(fileInfo);
           }
        }
        return downloadedFileInfoList;
    }

    public File getExternalPublicFolder() {
        // Goes through the shared instance for the gallery folder, and that call may also rename
        // the older gallery folder.
        File galleryFolder = single().getGalleryFolder();
        String cameraId = CameraManager.single().getCameraIdentifier();
        File folder = null;
        // Returns null when there is no external root or no camera identifier; getPath then falls
        // back to private storage.
        if (galleryFolder != null && cameraId != null ) {
            folder = new File(galleryFolder, cameraId);
            folder.mkdirs();
        }
        return folder;
    }

    /** Return image and video files from the public gallery folder of the current camera */
    public List<FileInfo> listPublicFolderFiles() {
        List<FileInfo> publicFileInfoList = new ArrayList<>();
        File folder = getExternalPublicFolder();
        if (folder != null) {
            File[] listOfFiles = folder.listFiles();

            // listFiles gives null when the folder can't be read
            for (File file : listOfFiles != null ? listOfFiles : new File[0]) {
                // Lists only non-empty regular files that are images or videos; a zero-byte
                // clip.mp4 or a subfolder is skipped.
                if (file.isFile()) {
                    if (file.length() > 0) {
                        if (Utils.isImageFile(file) || Utils.isVideoFile(file)) {
                            FileInfo fileInfo = createFileInfoFromPath(file);
                            publicFileInfoList.add(fileInfo);
                        }
                    }
                }
            }
        }
        return publicFileInfoList;

    }

    /**
     * Fills only path, name and size; all other fields keep their defaults.
     */
    private FileInfo createFileInfoFromPath(File file) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setLocalPath(file.getAbsolutePath());
        fileInfo.setName(file.getName());
        fileInfo.setSize(Utils.sizeOfFile(file));
        return fileInfo;
    }

    /**
     * Returns the demo entry, followed by each regular file in a fixed folder under external
     * storage, each carrying only its absolute path.
     */
    public List<FileInfo> listLocalFiles() {
        // add current pictures/videos
        List<FileInfo> fileInfoList = new ArrayList<>();

        File folderDisplay = new File(android.os.Environment.getExternalStorageDirectory(),
                "Oculus/360videos/Pilatus, Aushwitz");

        List<FileInfo> downloadedFileInfoList = new ArrayList<>();
        downloadedFileInfoList.addAll(getPreinstalledFiles());

        File[] listOfFiles = folderDisplay.listFiles();

        // listFiles gives null when the folder is missing
        for (File file : listOfFiles != null ? listOfFiles : new File[0]) {
            if (file.isFile()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setLocalPath(file.getAbsolutePath());
                downloadedFileInfoList.add(fileInfo);
            }
        }
        return downloadedFileInfoList;
    }

    /* return files downloaded from camera */
    public List<CameraFileInfo> listCameraDownloadedFiles() {
        Realm realm = Realm.getDefaultInstance();
        List<CameraFileInfo> fileInfoList = new ArrayList<>(realm.where(CameraFileInfo.class).findAll());
        List<CameraFileInfo> downloadedFileInfoList = new ArrayList<>();
        // Applies the same existence filter as listInetDownloadedFiles, but to records from camera
        // downloads and without the demo entry.
        for (CameraFileInfo fileInfo : fileInfoList) {
            if (fileInfo.isLocalFileExists())
                downloadedFileInfoList.add(fileInfo);
        }
        return downloadedFileInfoList;
    }

    /**
     * Builds the single demo entry, marked local and preshipped. Its media and calibration come
     * from raw resources rather than a file path, and its size is that of the raw resource.
     */
    private List<FileInfo> getPreinstalledFiles() {
        List<FileInfo> fileInfoList = new ArrayList<>();
        FileInfo exampleFileInfo = new FileInfo();
        exampleFileInfo.setLocalPath("snoqualmie_falls.mp4");
        exampleFileInfo.setThumbnailPath("file:///android_asset/Demo/snoqualmie_falls.jpg");
        exampleFileInfo.setIsLocalFile(true);
        exampleFileInfo.setIsPreshippedFile(true);
        exampleFileInfo.setRawResId(R.raw.snoqualmie_falls);
        exampleFileInfo.setCalibrationResId(R.raw.snoqualmie_falls_calibration);
        exampleFileInfo.setName("Snoqualmie Falls");
        exampleFileInfo.setDescription("Look out over the 270 foot Snoqualmie Waterfalls in Washington State.");
        exampleFileInfo.setOwner("EXAMPLE CREATORS");
        exampleFileInfo.setSize(Utils.sizeOfResFile(R.raw.snoqualmie_falls));
        fileInfoList.add(exampleFileInfo);
        return fileInfoList;
    }

    private boolean hasSameFileNameIgnoreExtension(List<FileInfo> fileInfoList, String fileName) {
        String fileNameNoExt = FilenameUtils.removeExtension(fileName);
        for (FileInfo fileInfo : fileInfoList) {
            String fileNameCurrentNoExt = FilenameUtils.removeExtension(fileInfo.getName());
            if (fileNameNoExt == null || fileNameNoExt.equalsIgnoreCase(fileNameCurrentNoExt)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Return the external storage root folder
     */
    public File getExternalFolder() {
        return android.os.Environment.getExternalStorageDirectory();
    }

    /**
     * Each call first renames the older folder name to the current one if it still exists, then
     * creates the current folder. It returns null only when external storage has no root.
     */
    public File getGalleryFolder() {
        File root = getExternalFolder();
        File galleryFolder = null;

        if (root != null) {
            // the gallery folder used to have another name; move it to the current one
            File folderOld = new File(root, "ExampleVr Media");
            galleryFolder = new File(root, "Example VR Media");
            if (folderOld.exists()) {
                folderOld.renameTo(galleryFolder);
            }
            galleryFolder.mkdirs();
        }
        return galleryFolder;
    }


    /**
     * Return the Oculus 360 folder for videos or photos
     *
     * Например /sdcard/Oculus/360Photos
     */
    public File getGearVrFolder(boolean isForVideo) {
        File root = getExternalFolder();
        File galleryFolder = null;

        if (root != null) {
            // isForVideo chooses between the Videos and Photos variants of a fixed folder under
            // external storage, which is then created.
            String photoOrVideo = isForVideo ? "Videos" : "Photos";
            galleryFolder = new File(root, "Oculus/360" + photoOrVideo);
            galleryFolder.mkdirs();
        }
        return galleryFolder;
    }

    /**
     * Returns the result of File.delete. Any exception, such as one raised while building the
     * path, is logged and reported as false.
     */
    public boolean delete(FileInfo fileInfo) {
        boolean isSuccess = false;
        try {
           File fileRaw = new File(fileInfo.getLocalPathOrDefault());
           isSuccess = fileRaw.delete();
       } catch (Exception e) {
           Logger.e(FileManager.class, e);
       }
        return isSuccess;
    }


    /**
     * Copies the bundled firmware asset into <files dir>/firmware on the thread pool, and the
     * FileInfo for the copy becomes the task's result for the listener. This folder is not the
     * download/firmware folder from getPrivateFirmwareFolder.
     */
    public void unpackTwoStepsFirmware(Listener<FileInfo> listener) {
        AsyncTaskEx<FileInfo> task = new AsyncTaskEx<FileInfo>(listener) {

            @Override
            protected FileInfo doInBackgroundSecure(Void... params) throws Exception {
                String assetFirmwarePathFile = "Firmware/firmware_170621";
                File firmwareFile = new File(getPrivateFolder("firmware"), "firmware_170621");
                Utils.copyAssetToFileSystem(assetFirmwarePathFile, firmwareFile);
                return new FileInfo(firmwareFile);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates <files dir>/calibration if needed; init copies the default calibration file to this
     * path.
     */
    public File getDefaultCalibrationFilePath() {
        File folder = getPrivateFolder("calibration");
        return new File(folder, "calibration.xml");
    }

    /**
     * Static, and runs on the thread pool. It copies the bundled calibration resource to the
     * shared instance's default calibration path, so the file only exists there after the task has
     * finished.
     */
    public static void init() {
        AsyncTaskEx<Boolean> task = new AsyncTaskEx<Boolean>() {

            @Override
            protected Boolean doInBackgroundSecure(Void... params) throws Exception {
                Utils.copyRawFileToFileSystem(R.raw.calibration_v2_image, single().getDefaultCalibrationFilePath());
                return true;
            }

            @Override
            protected void onResult(GeneralResponse<Boolean> response) {
                super.onResult(response);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
