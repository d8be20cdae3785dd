package io.realm;

import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.FileMetaData;

/**
 * Field accessors of CameraFileInfoRealmProxy, as Realm's annotation processor would generate them
 * (it doesn't run in this build).
 */
public interface CameraFileInfoRealmProxyInterface {
    public int realmGet$mFileIndex();
    public void realmSet$mFileIndex(int value);
    public String realmGet$mFilePath();
    public void realmSet$mFilePath(String value);
    public String realmGet$mLocalFilePath();
    public void realmSet$mLocalFilePath(String value);
    public long realmGet$mFileSize();
    public void realmSet$mFileSize(long value);
    public long realmGet$mTimeStamp();
    public void realmSet$mTimeStamp(long value);
    public FileMetaData realmGet$mFileMetaData();
    public void realmSet$mFileMetaData(FileMetaData value);
}
