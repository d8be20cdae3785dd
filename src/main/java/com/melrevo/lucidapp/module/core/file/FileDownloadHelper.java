/*
 * Wraps the FileDownloader library so callers can start single or queued downloads, pause them,
 * and read progress and a view state for a file URL. Every URL-based query goes through getId,
 * which hashes the URL together with the local path from getPath. A query therefore only finds a
 * task created with that same URL and path. getPath puts files in the current camera's public
 * gallery folder when one exists, and otherwise in the private display folder. getStatus asks the
 * running-task list first, then the download service, and finally falls back to checking the files
 * on disk.
 */
package com.melrevo.lucidapp.module.core.file;

import android.net.Uri;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.melrevo.lucidapp.module.view.PlayDownloadView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class FileDownloadHelper {

    /**
     * Own FileManager instance with the default folder names, used here only to resolve local
     * paths.
     */
    private FileManager mFileManager = new FileManager();

    /**
     * Created eagerly when the class loads; single() always returns this one instance.
     */
    private static FileDownloadHelper fileDownloadHelper = new FileDownloadHelper();

    private FileDownloadHelper() {
    }

    public static FileDownloadHelper single() {
        return fileDownloadHelper;
    }

    /**
     * Divides the bytes so far by the total the library reports for this id, so 250 of 1000 bytes
     * gives 0.25. With a total of 0 the float division gives NaN or Infinity instead of a
     * fraction.
     */
    public float getProgress(String fileUrl) {
        int id = getId(fileUrl);
        long soFar = getSoFarBytes(fileUrl);
        long total = FileDownloader.getImpl().getTotal(id);
        return (float) soFar / total;
    }

    public long getSoFarBytes(String fileUrl) {
        int id = getId(fileUrl);
        return FileDownloader.getImpl().getSoFar(id);
    }

    /**
     * Paused and pending keep their own states, and connected, progress, retry and started all
     * count as in progress. Completed maps to completed; every other code, including errors and
     * ids the downloader does not know, becomes IDLE.
     */
    public PlayDownloadView.State getStatus(String fileUrl) {
        PlayDownloadView.State state;
        int id = getId(fileUrl);
        String path = getPath(fileUrl);
        byte status = getStatus(id, path);

        switch (status) {
            case FileDownloadStatus.paused:
                state = PlayDownloadView.State.DOWNLOAD_PAUSED;
                break;

            case FileDownloadStatus.pending:
                state = PlayDownloadView.State.PENDING;
                break;

            case FileDownloadStatus.connected:
            case FileDownloadStatus.progress:
            case FileDownloadStatus.retry:
            case FileDownloadStatus.started:
                state = PlayDownloadView.State.DOWNLOAD_INPROGRESS;
                break;

            case FileDownloadStatus.completed:
                state = PlayDownloadView.State.DOWNLOAD_COMPLETED;
                break;

            default:
                state = PlayDownloadView.State.IDLE;
                break;
        }
        return state;
    }

    /**
     * Downloads one file to the entry's own local path, with up to 300 progress callbacks and
     * speed updates at most every 400 ms. Callbacks reach the caller through
     * FileDownloadWrapperListener.
     */
    public void startDownload(FileInfo fileInfo, FileDownloadListenerPublic fileDownloadListener) {
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(fileInfo.getFileURLFullOrDefault())
                .setPath(fileInfo.getLocalPathOrDefault(), false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadWrapperListener(fileDownloadListener) {
                    @Override
                    public void completed(BaseDownloadTask task) {
                        super.completed(task);
                    }
                });
        baseDownloadTask.start();
    }

    /**
     * Builds one task per entry in list order, tagged with its index 0, 1, 2, and so on, and
     * writes the computed local path back into each FileInfo. The tasks run one after another with
     * one automatic retry and no progress callbacks. cameraIdentifier only takes effect when no
     * public gallery folder is available.
     */
    public void startDownload(String cameraIdentifier, List<FileInfo> fileInfo, FileDownloadListenerPublic fileDownloadListener) {
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(fileDownloadListener);

        List<BaseDownloadTask> tasks = new ArrayList<>();

        int i = 0;
        for (FileInfo cameraFileInfo : fileInfo) {
            String url = cameraFileInfo.getFileURL();
            String localPath = getPath(cameraIdentifier, cameraFileInfo.getFileURL());
            cameraFileInfo.setLocalPath(localPath);
            tasks.add(FileDownloader.getImpl().create(url).setPath(localPath).setTag(i));
            i++;
        }

        queueSet.disableCallbackProgressTimes();
        queueSet.setAutoRetryTimes(1);
        queueSet.downloadSequentially(tasks);

        queueSet.start();
    }

    public String getPath(String fileUrl) {
        return getPath(null, fileUrl);
    }

    public String getPath(String containingFolder, String fileUrl) {
        File filePath;
        File fileRoot;
        String fileName = fileNameFromUrl(fileUrl);

        fileRoot = mFileManager.getExternalPublicFolder();
        if (fileRoot != null) {
            filePath = new File(fileRoot, fileName);
        } else {
            if (!TextUtils.isEmpty(containingFolder))
                fileName = containingFolder + "/" + fileName;
            filePath = mFileManager.getDisplayPrivateFilePath(fileName);
        }

        return filePath.toString();
    }

    /**
     * example: https://raw.githubusercontent.com/lingochamp/FileDownloadSample/master/1000000008.jpeg
     *
     * @return 1000000008.jpeg
     */
    private static String fileNameFromUrl(String url) {
        String name = null;
        if (url != null) {
            name = Uri.parse(url).getLastPathSegment();
        }
        return name;
    }

    public void pauseDownload(String fileURL) {
        FileDownloader.getImpl().pause(getId(fileURL));
    }

    /**
     * @return {@link FileDownloadUtils#generateId}
     */
    public int getId(String url) {
        // The path depends on the current camera identifier and storage state, so the same URL can
        // give a different id after either of those changes.
        return FileDownloadUtils.generateId(url, getPath(url), false);
    }

    /**
     * Tasks still in the in-memory list answer directly; otherwise the download service is asked
     * for the stored status of this id.
     */
    public byte getStatus(final int downloadId, String path) {
        BaseDownloadTask.IRunningTask task = FileDownloadList.getImpl().get(downloadId);
        byte status;
        if (task == null) {
            status =  FileDownloadServiceProxy.getImpl().getStatus(downloadId);
        }
        else {
            status = task.getOrigin().getStatus();
        }
        // status unknown to the downloader: a finished file without a temp file counts as completed
        if ((path != null) && (status == FileDownloadStatus.INVALID_STATUS)) {
            String tempPath = FileDownloadUtils.getTempPath(path);
            File tempFile = new File(tempPath);
            if (tempFile.exists()) {
                // паузу хранит файл с 'temp' extension
            }
            else {
                File file = new File(path);
                if (file.exists()) {
                    status = FileDownloadStatus.completed;
                }
            }
        }
        return status;
    }


    /**
     * @param file
     * @return true for cache files, all of these cache files end with ".temp"
     */
    public boolean isTempFile(File file) {
        return FilenameUtils.isExtension(file.toString(), "temp");
    }


}
