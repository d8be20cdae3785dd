package com.melrevo.lucidapp.module.core.file;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * FileDownloadListener with every callback public and doing nothing. Callers override only the
 * callbacks they need, and FileDownloadWrapperListener can forward each callback to the listener
 * it wraps, which the library's protected methods would not allow from this package.
 */
public class FileDownloadListenerPublic extends FileDownloadListener {

    @Override
    public boolean isInvalid() {
        return false;
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void started(BaseDownloadTask task) {
    }

    @Override
    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void blockComplete(BaseDownloadTask task) throws Throwable {
    }

    @Override
    public void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
    }

    @Override
    public void completed(BaseDownloadTask task) {
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
    }

    @Override
    public void warn(BaseDownloadTask task) {
    }
}
