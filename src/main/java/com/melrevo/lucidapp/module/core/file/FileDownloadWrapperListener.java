/*
 * Forwards every download callback unchanged to the listener given to the constructor. A caller
 * can subclass it, override a single callback and call super to keep the forwarding, as
 * FileDownloadHelper does for completed. isInvalid is delegated as well, so the wrapped listener's
 * answer is what the downloader sees.
 */
package com.melrevo.lucidapp.module.core.file;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class FileDownloadWrapperListener extends FileDownloadListenerPublic {

    /**
     * Must not be null, because each callback dereferences it.
     */
    private FileDownloadListenerPublic mFileDownloadListener;

    public FileDownloadWrapperListener(FileDownloadListenerPublic fileDownloadListener) {
        mFileDownloadListener = fileDownloadListener;
    }

    @Override
    public boolean isInvalid() {
        return mFileDownloadListener.isInvalid();
    }

    @Override
    public void started(BaseDownloadTask task) {
        mFileDownloadListener.started(task);
    }

    @Override
    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        mFileDownloadListener.connected(task, etag, isContinue, soFarBytes, totalBytes);
    }

    @Override
    public void blockComplete(BaseDownloadTask task) throws Throwable {
        // Anything the wrapped listener throws propagates to the downloader unchanged.
        mFileDownloadListener.blockComplete(task);
    }

    @Override
    public void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        mFileDownloadListener.retry(task, ex, retryingTimes, soFarBytes);
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        mFileDownloadListener.pending(task, soFarBytes, totalBytes);
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        mFileDownloadListener.progress(task, soFarBytes, totalBytes);
    }

    @Override
    public void completed(BaseDownloadTask task) {
        mFileDownloadListener.completed(task);
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        mFileDownloadListener.paused(task, soFarBytes, totalBytes);
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        mFileDownloadListener.error(task, e);
    }

    @Override
    public void warn(BaseDownloadTask task) {
        mFileDownloadListener.warn(task);
    }
}
