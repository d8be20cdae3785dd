/*
 * Lists the current user's uploaded files, newest first, and opens the details screen for an
 * uploaded file when one is tapped. Loading happens on each resume, not at init. selfLoadData
 * shows progress, posts a 10-second warning on mHandler and asks NetworkManager for the user's
 * posts. The result callback hides progress, cancels the warning, and then either passes the files
 * to onFilesLoaded or toasts the error. setDataList sorts the files by time stamp before giving
 * them to the adapter.
 */
package com.melrevo.lucidapp.module.core.tabs.local;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.share.DialogHelper;
import com.melrevo.lucidapp.module.core.tabs.camera.content.CameraContentAdapter;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaDetailsActivity;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaDetailsFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UploadedMediaFragment extends BaseLocalMediaFragment {
    private CameraContentAdapter mVideoAdapter;

    /**
     * Bound to the looper of the thread that constructs the fragment, so the timeout runnable runs
     * on that thread.
     */
    private Handler mHandler = new Handler();

    private Runnable mLoadTimeout;

    @Override
    protected void initViews() {
        super.initViews();
        TextView emptyView = findViewById(R.id.empty);
        emptyView.setText("Uploaded videos and photos goes here");

    }

    @Override
    protected void selfLoadData() {
        showProgress();
        mLoadTimeout = new Runnable() {
            @Override
            public void run() {
                DialogHelper.showWarningDialog(getActivity(), "Operation takes longer then expected.", "Please make sure the device is connected to the internet and not to the camera");
            }
        };
        // If no result arrives within 10000 ms (10 s), the warning dialog appears while the
        // progress is still shown.
        mHandler.postDelayed(mLoadTimeout, 10000);
        NetworkManager.single().loadCurrentUserPosts(new Listener<List<FileInfo>>() {
            @Override
            public void onResult(GeneralResponse<List<FileInfo>> response) {
                hideProgress();

                // A null token clears every pending callback on mHandler, including the timeout,
                // whether the load succeeded or not.
                mHandler.removeCallbacksAndMessages(null);
                if (response.isSuccess()) {
                    onFilesLoaded(response.getData());
                }
                else {
                    Utils.showToastMessage("Can't load file list: " + response.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending timeout goes with the screen; the reload in onResume posts it again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean isLoadDataOnInit() {
        // No load at init; onResume calls reloadData each time the screen comes back.
        return false;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        mVideoAdapter = new CameraContentAdapter();
        mVideoAdapter.setItemClickListener(this);
        return mVideoAdapter;
    }

    @Override
    protected void setDataList(List<FileInfo> data) {
        // Sorts the given list in place. Comparing, instead of subtracting, keeps the long time
        // stamps from overflowing an int result. Example: stamps 5 and 9 give compare(5, 9) = 1,
        // so 9 goes ahead of 5.
        Collections.sort(data, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo lhs, FileInfo rhs) {
                // Newest first
                return rhs.getTimeStamp() > lhs.getTimeStamp() ? 1
                        : (rhs.getTimeStamp() < lhs.getTimeStamp() ? -1 : 0);
            }
        });
        mVideoAdapter.setDataList(data);
    }

    @Override
    public void onItemClicked(FileInfo item, BaseHolder holder) {
        MediaDetailsActivity.launch(getActivity(), item, holder.getView(), MediaDetailsFragment.FileLocationType.UPLOADED);
    }

}
