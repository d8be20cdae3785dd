/*
 * Base screen that shows FileInfo items in a three-column grid, with a photo/video count line and
 * an empty-state view. Subclasses supply the adapter (createAdapter), the loading (selfLoadData)
 * and how the list reaches the adapter (setDataList). Loading starts from initData unless
 * isLoadDataOnInit returns false, and runs again on reloadData. When a subclass has files, it
 * calls onFilesLoaded. That method updates the count, creates and attaches the adapter on first
 * use, passes the data on and switches the empty view. It uses the recycler view found in
 * initViews, so initViews must already have run.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.file.FileInfo;

import java.util.List;

public abstract class AbstractContentFragment extends BaseFragment {

    private RecyclerView.Adapter mVideoAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * Both counts are reset and recomputed on each load, never accumulated across reloads.
     */
    private int mCountVideo;
    private int mCountPhoto;

    protected TextView mPhotoVideoCountView;
    private RecyclerView mRecyclerView;
    protected TextView mEmptyView;

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_files_phone;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mPhotoVideoCountView = findViewById(R.id.video_photo_count);
        mRecyclerView = findViewById(R.id.recycler_view);
        mEmptyView = findViewById(getEmptyViewResId());

        selfSetupLayoutManager();
    }

    private int getEmptyViewResId() {
        return R.id.empty;
    }

    /**
     * The lookup gives every position a span of 1, so each item fills one of the three columns and
     * rows hold three items.
     */
    private void selfSetupLayoutManager() {
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initData() {
        super.initData();
        if (isLoadDataOnInit()) {
            selfLoadData();
        }
    }

    protected boolean isLoadDataOnInit() {
        return true;
    }

    /**
     * The adapter is created once and reused across reloads. setDataList runs after it exists, and
     * the empty view is checked after setDataList, so getItemCount reflects the new data.
     */
    protected void onFilesLoaded(List<FileInfo> cameraFiles) {
        syncCountView(cameraFiles);
        if (mVideoAdapter == null) {
            mVideoAdapter = createAdapter();
            mRecyclerView.setAdapter(mVideoAdapter);
        }
        setDataList(cameraFiles);
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mVideoAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected void syncCountView(List<FileInfo> cameraFiles) {
        countPhotosAndVideos(cameraFiles);
        if (mPhotoVideoCountView != null) {
            // For five files of which two are videos this shows "3 photos, 2 videos"; the format
            // follows the default locale.
            mPhotoVideoCountView.setText(String.format("%d photos, %d videos", mCountPhoto, mCountVideo));
        }

    }

    /**
     * Any file whose isVideo is false counts as a photo.
     */
    private void countPhotosAndVideos(List<FileInfo> cameraFiles) {
        mCountPhoto = 0;
        mCountVideo = 0;
        for (FileInfo cameraFileInfo : cameraFiles) {
            if (cameraFileInfo.isVideo()) {
                mCountVideo++;
            } else {
                mCountPhoto++;
            }
        }
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        selfLoadData();
    }

    /**
     * Does nothing until onFilesLoaded has first created the adapter.
     */
    protected void notifyDataSetChanged() {
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract void selfLoadData();

    protected abstract void setDataList(List<FileInfo> cameraFiles);
}
