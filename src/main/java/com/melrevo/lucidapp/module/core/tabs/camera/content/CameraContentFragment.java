/*
 * Shows the files stored on a connected camera in a paged list, lets the user select them, and
 * downloads or deletes the selection on the camera. Pages are requested through CameraManager as
 * the adapter reaches its last item. Each response is handed to mPaginationInfo, and its list
 * becomes mCameraFileInfoList, which selection, download and delete all read from. Item clicks
 * toggle selection, and syncBottomPanel swaps the count view for the action buttons while anything
 * is selected. Deletion first asks for confirmation in a dialog that calls back into its target
 * fragment, and a file leaves the list only after the camera accepts the request.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.Logger;
import com.common.utils.Utils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.file.FileDownloadListenerPublic;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.PaginationInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraFileInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.FileListResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.FileRequest;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseFilterableAdapter;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;
import com.melrevo.lucidapp.module.core.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraContentFragment extends AbstractContentFragment implements BaseFilterableAdapter.OnItemClickListener<FileInfo>, BaseFilterableAdapter.PaginationListener{

    private View mActionLayout;

    private View mBtnDeleteView;
    private View mBtnDeleteAllView;
    private View mBtnDownloadView;

    /**
     * Files currently shown. onFilesLoaded replaces this list, deleteFilesFromAdapter prunes it,
     * and selection, download and delete-all read from it.
     */
    private List<FileInfo> mCameraFileInfoList = new ArrayList<>();
    private FileManager mFileManager = new FileManager();

    private CameraContentAdapter mVideoAdapter;
    private PaginationInfo mPaginationInfo = new PaginationInfo();

    /**
     * Set while a page request is in flight so repeated last-item callbacks don't send overlapping
     * requests. Both callbacks clear it so a failed load can be retried.
     */
    private boolean mFileLoadingInProgress;
    /**
     * Per-batch download counters. Finished counts completed and failed tasks alike, so finished
     * minus failed is the number of files saved.
     */
    private int mFinishedFilesCount;
    private int mFailedFilesCount;

    /**
     * Confirmation dialog. Pressing Delete casts the target fragment set by setTargetFragment, so
     * it must be shown with a CameraContentFragment as its target.
     */
    public static class DeleteAllFilesDialogFragment extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle("Delete all photos and videos from camera?")
                    .setMessage("Are you sure you want to delete all the files from camera?\nThis action can't be undone")
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CameraContentFragment screen = (CameraContentFragment) getTargetFragment();
                            screen.onDeleteAllConfirmed();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create();
        }
    }

    /**
     * Follows the same pattern as the delete-all dialog, but confirming deletes only the files
     * that are currently selected.
     */
    public static class DeleteSelectedFilesDialogFragment extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle("Delete selected files from camera?")
                    .setMessage("Are you sure you want to delete the selected files?\nThis action can't be undone")
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CameraContentFragment screen = (CameraContentFragment) getTargetFragment();
                            screen.onDeleteSelectedConfirmed();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_files_camera;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mActionLayout = findViewById(R.id.action_layout);

        mBtnDeleteView = findViewById(R.id.btn_delete);
        mBtnDeleteAllView = findViewById(R.id.btn_delete_all);
        mBtnDownloadView = findViewById(R.id.btn_download);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        mBtnDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteSelectedPressed();
            }
        });

        mBtnDeleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteAllPressed();
            }
        });

        mBtnDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDownloadPressed();
            }
        });
    }

    /**
     * Starts thumbnail caching and the file downloads for the current selection. Progress stays
     * shown until every task has either finished or failed.
     */
    private void onDownloadPressed() {
        showProgress();

        final List<FileInfo> selectedFiles = getSelectedFiles();
        downloadThumbnailList(selectedFiles);
        // The counters are reset before downloadFiles so that this batch's callbacks count from
        // zero.
        mFinishedFilesCount = 0;
        mFailedFilesCount = 0;

        CameraManager.single().downloadFiles(CameraManager.single().getCameraIdentifier(), selectedFiles, new FileDownloadListenerPublic() {
            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);

                Logger.d(CameraContentFragment.class, "progress: " + task.getId());
            }

            @Override
            public void completed(BaseDownloadTask task) {
                super.completed(task);

                // The task's tag is read as the file's position in selectedFiles, which maps the
                // finished task back to its FileInfo.
                int index = (int) task.getTag();

                Logger.d(CameraContentFragment.class, "completed: " + task.getId());

                FileInfo cameraFileInfo = selectedFiles.get(index);

                // Before saving, the file is marked as local, with the current calibration path,
                // the owner photo and the download time. It is then deselected so it drops out of
                // the selection.
                cameraFileInfo.setCalibrationLocalPath(CameraManager.single().getCameraCalibrationFileInfo().getLocalPathOrDefault());
                cameraFileInfo.setDateCreatedObject(new Date());
                cameraFileInfo.setOwnerImageUrl(UserManager.single().getCurrentUser().getPhotoUrl());
                cameraFileInfo.setIsLocalFile(true);

                mFileManager.saveDownloadedFileInfo(cameraFileInfo);
                cameraFileInfo.setSelected(false);
                notifyDataSetChanged();

                mFinishedFilesCount++;

                checkDownloadFinished(mFinishedFilesCount, selectedFiles.size());
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);

                // A failed task still counts toward finished so the batch can end. In the toast,
                // the failed count is subtracted from the total.
                mFinishedFilesCount++;
                mFailedFilesCount++;

                checkDownloadFinished(mFinishedFilesCount, selectedFiles.size());
            }
        });
    }

    /**
     * Each thumbnail load is wrapped separately, so an exception on one file is logged without
     * stopping the rest.
     */
    private void downloadThumbnailList(List<FileInfo> files) {
        for (FileInfo cameraFileInfo: files) {
            try {
                downloadThumbnail(cameraFileInfo);
            } catch (Exception e) {
                Logger.e(CameraContentFragment.class, e);
            }
        }
    }

    private void downloadThumbnail(FileInfo cameraFileInfo) {
        // Loads the thumbnail as a bitmap into a target that only logs; the result is not
        // displayed here.
        Glide.with(CameraContentFragment.this).load(cameraFileInfo.getThumbnailUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Logger.d(CameraContentFragment.class, "Thumbnail downloaded");
            }
        });
    }

    private void checkDownloadFinished(int finishedFiles, int totalFiles) {
        // Equality fires once, when the last task reports. Example: with 3 selected files and one
        // error, finished reaches 3 and failed is 1, so the toast reports 2 downloaded.
        if (finishedFiles == totalFiles) {
            Utils.showToastMessage(String.format("%d files from camera were downloaded", mFinishedFilesCount - mFailedFilesCount));
            hideProgress();
        }
    }

    private void onDeleteAllPressed() {
        DeleteAllFilesDialogFragment deleteAllFilesDialogFragment = new DeleteAllFilesDialogFragment();
        // Request code 2 is passed along with the target, but the dialog reads back only the
        // target fragment.
        deleteAllFilesDialogFragment.setTargetFragment(this, 2);
        deleteAllFilesDialogFragment.show(getFragmentManager(), "DeleteAllDialog");
    }

    private void onDeleteSelectedPressed() {
        DeleteSelectedFilesDialogFragment deleteSelectedFilesDialogFragment = new DeleteSelectedFilesDialogFragment();
        deleteSelectedFilesDialogFragment.setTargetFragment(this, 2);
        deleteSelectedFilesDialogFragment.show(getFragmentManager(), "DeleteSelectedDialog");
    }

    /**
     * getSelectedFiles returns a fresh list, so removing the files from mCameraFileInfoList later
     * leaves this list intact.
     */
    private void onDeleteSelectedConfirmed() {
        deleteFiles(getSelectedFiles());
    }

    private void onDeleteAllConfirmed() {
        // Copy so that removing the files from mCameraFileInfoList doesn't empty this list too
        final List<FileInfo> allFiles = new ArrayList<>(mCameraFileInfoList);
        deleteFiles(allFiles);
    }

    /**
     * The files are removed locally only after a successful response. On failure or an HTTP error
     * status the list stays as it was.
     */
    private void deleteFiles(final List<FileInfo> deletedFiles) {
        showProgress();
        CameraManager.single().deleteFiles(deletedFiles, new Callback<FileListResponse>() {
                    @Override
                    public void onResponse(Call<FileListResponse> call, Response<FileListResponse> response) {
                        if (response.isSuccessful()) {
                            Utils.showToastMessage("Files deleted from the camera");
                            deleteFilesFromAdapter(deletedFiles);
                        } else {
                            Utils.showToastMessage("Can't delete files: " + response.message());
                        }
                        // Progress is hidden for both successful and HTTP error responses.
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<FileListResponse> call, Throwable t) {
                        Utils.showToastMessage("Can't delete files: " + t.getMessage());
                        hideProgress();
                    }
                }
        );
    }

    private void deleteFilesFromAdapter(List<FileInfo> files) {
        // removeAll matches files by FileInfo equals, and the pruned list is handed back to the
        // adapter. The same files go to mPaginationInfo.delete because each page load rebuilds the
        // shown list from mPaginationInfo's list.
        mCameraFileInfoList.removeAll(files);
        mVideoAdapter.setDataList(mCameraFileInfoList);
        mPaginationInfo.delete(files);

        // Deleting the selection can leave nothing selected, so the panel is synced again.
        syncBottomPanel();
    }

    @Override
    protected void selfLoadData() {

        // Loads the next page only when pagination reports more files and no other request is
        // running.
        if (mPaginationInfo.isHasMoreFiles() && !mFileLoadingInProgress) {
            mFileLoadingInProgress = true;
            showProgress();

            loadFiles(mPaginationInfo, new Callback<FileListResponse>() {
                @Override
                public void onResponse(Call<FileListResponse> call, Response<FileListResponse> response) {
                    hideProgress();
                    mFileLoadingInProgress = false;

                    if (!response.isSuccessful()) {
                        Utils.showToastMessage("Can't get camera files: " + response.message());
                        return;
                    }

                    List<CameraFileInfo> cameraFileInfoList = response.body().getFileListCommandResponse().getCameraFileInfoList();

                    // An empty page marks the end of the list, so later last-item callbacks are
                    // ignored.
                    if (cameraFileInfoList.isEmpty()) {
                        mPaginationInfo.setHasMoreFiles(false);
                    }
                    else {
                        mPaginationInfo.onNewFilesLoaded(cameraFileInfoList);
                    }

                    // The list is rebuilt from mPaginationInfo's list rather than from this page
                    // alone, so onFilesLoaded receives every file it holds. This step runs even
                    // when the page is empty.
                    List<FileInfo> fileInfoList = new ArrayList<>();
                    for (CameraFileInfo cameraFileInfo: mPaginationInfo.getCameraFileInfoList()) {
                        fileInfoList.add(cameraFileInfo.asFileInfo());
                    }

                    onFilesLoaded(fileInfoList);
                }

                @Override
                public void onFailure(Call<FileListResponse> call, Throwable t) {
                    hideProgress();
                    mFileLoadingInProgress = false;

                    Utils.showToastMessage("Can't get camera files. Please make sure the device is connected to the camera's wifi");
                }
            });
        }
    }

    /**
     * Sends the request to the location returned by getFileLocation, which is FLASH here. Both
     * methods are protected, so a subclass may override either one to list another location.
     */
    protected void loadFiles(PaginationInfo paginationInfo, Callback<FileListResponse> callback) {
        CameraManager.single().getFileList(getFileLocation(), paginationInfo, callback);
    }

    protected FileRequest.FileLocation getFileLocation() {
        return FileRequest.FileLocation.FLASH;
    }

    @Override
    public void onAdapterLastItemAccessed() {
        // Repeat calls made during a load are dropped by the guard in selfLoadData.
        selfLoadData();
    }

    @Override
    protected void onFilesLoaded(List<FileInfo> files) {
        super.onFilesLoaded(files);

        // Keeps the same list reference, so later selection and deletion act on the list passed
        // in.
        mCameraFileInfoList = files;
        syncBottomPanel();
    }

    private void syncBottomPanel() {
        boolean filesSelected = isFilesSelected();

        syncCountView(mCameraFileInfoList);

        // The photo/video count and the action buttons share one space: the count shows while
        // nothing is selected, the actions otherwise. INVISIBLE keeps their layout space.
        mPhotoVideoCountView.setVisibility(filesSelected ? View.INVISIBLE : View.VISIBLE);
        mActionLayout.setVisibility(filesSelected ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isFilesSelected() {
        boolean filesSelected = false;

        // Stops at the first selected file.
        for (FileInfo cameraFileInfo: mCameraFileInfoList) {
            if (cameraFileInfo.isSelected()) {
                filesSelected = true;
                break;
            }
        }

        return filesSelected;
    }

    private List<FileInfo> getSelectedFiles() {
        List<FileInfo> cameraFileInfoList = new ArrayList<>();
        for (FileInfo cameraFileInfo: mCameraFileInfoList) {
            if (cameraFileInfo.isSelected()) {
                cameraFileInfoList.add(cameraFileInfo);
            }
        }
        return cameraFileInfoList;
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {
        mVideoAdapter = new CameraContentAdapter();

        mVideoAdapter.setItemClickListener(this);
        mVideoAdapter.setPaginationListener(this);
        return mVideoAdapter;
    }

    @Override
    protected void setDataList(List<FileInfo> files) {

        // Sorts the given list in place, newest first. With timestamps 100 and 200, compare(l=100,
        // r=200) returns Long.compare(200, 100) = 1, so 200 comes first. Long.compare avoids the
        // overflow that a subtraction could hit.
        Collections.sort(files, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo l, FileInfo r) {
                return Long.compare(r.getTimeStamp(), l.getTimeStamp());
            }
        });

        mVideoAdapter.setDataList(files);
    }

    @Override
    public void onItemClicked(FileInfo fileInfo, BaseHolder holder) {
        // A click only toggles selection; the adapter and the bottom panel are then refreshed to
        // show it.
        fileInfo.toggleSelected();
        notifyDataSetChanged();
        syncBottomPanel();
    }
}
