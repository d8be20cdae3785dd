/*
 * Tracks paging over the camera's file list: the entries loaded so far, the highest file index
 * seen, and whether more pages may remain. Each loaded page is appended through onNewFilesLoaded,
 * which raises the last index. delete removes entries by file index and renumbers the survivors
 * from zero inside a Realm transaction. It then realigns the last index and sets the more-files
 * flag to true again.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication;

import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraFileInfo;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class PaginationInfo {

    private int mPageSize = 50;
    /**
     * -1 means nothing has been loaded yet.
     */
    private int mLastItemIndex = -1;
    private List<CameraFileInfo> mCameraFileInfoList = new ArrayList<>();
    private boolean mHasMoreFiles = true;

    public int getPageSize() {
        return mPageSize;
    }

    public String getLastFileName(){
        // Returns an empty string when no entries are loaded.
        return mCameraFileInfoList.isEmpty() ? "" : mCameraFileInfoList.get(mCameraFileInfoList.size() - 1).getDisplayName();
    }

    public List<CameraFileInfo> getCameraFileInfoList() {
        return mCameraFileInfoList;
    }

    public void onNewFilesLoaded(List<CameraFileInfo> cameraFileInfoList) {
        mCameraFileInfoList.addAll(cameraFileInfoList);
        syncLastIndex(cameraFileInfoList);
    }

    /**
     * Keeps the highest index seen, not the index of the last appended entry; for example, pages
     * with indexes 0..49 and then 50..99 leave 99.
     */
    private void syncLastIndex(List<CameraFileInfo> cameraFileInfoList) {
        for (CameraFileInfo cameraFileInfo : cameraFileInfoList) {
            if(cameraFileInfo.getFileIndex() > mLastItemIndex){
                mLastItemIndex = cameraFileInfo.getFileIndex();
            }
        }
    }

    public int getLastItemIndex() {
        return mLastItemIndex;
    }

    public void setHasMoreFiles(boolean hasMoreFiles) {
        mHasMoreFiles = hasMoreFiles;
    }

    public boolean isHasMoreFiles() {
        return mHasMoreFiles;
    }

    /**
     * Entries are matched on file index only; the break adds each camera entry at most once, even
     * if several delete entries share its index.
     */
    public void delete(List<FileInfo> deleteFiles) {
        List<CameraFileInfo> cameraFileInfoListToDelete = new ArrayList<>();
        for (CameraFileInfo cameraFileInfo : mCameraFileInfoList) {
            for (FileInfo deleteFileInfo : deleteFiles) {
                if (cameraFileInfo.getFileIndex() == deleteFileInfo.getFileIndex()) {
                    cameraFileInfoListToDelete.add(cameraFileInfo);
                    break;
                }
            }
        }
        mCameraFileInfoList.removeAll(cameraFileInfoListToDelete);
        Realm realm = Realm.getDefaultInstance();
        // The setFileIndex calls run inside a write transaction on the default Realm instance,
        // which is closed right after the commit.
        realm.beginTransaction();
        int fileIndex = -1;
        // Renumbers the remaining entries densely in list order; for example, with indexes 0..4
        // and 1 and 3 deleted, the survivors become 0, 1, 2 and the last index becomes 2. If every
        // entry is deleted, it stays -1.
        for (CameraFileInfo cameraFileInfo : mCameraFileInfoList) {
            fileIndex++;
            cameraFileInfo.setFileIndex(fileIndex);
        }
        realm.commitTransaction();
        realm.close();
        mLastItemIndex = fileIndex;
        mHasMoreFiles = true;
    }
}
