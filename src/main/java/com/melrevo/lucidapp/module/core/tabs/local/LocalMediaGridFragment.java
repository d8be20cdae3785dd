/*
 * Lists downloaded files through the AbstractContentFragment flow. selfLoadData reads them from
 * FileManager and passes them to onFilesLoaded. createAdapter builds a CameraContentAdapter, and
 * setDataList sorts newest first before handing the list to it. Any item click opens the details
 * screen.
 */
package com.melrevo.lucidapp.module.core.tabs.local;

import android.support.v7.widget.RecyclerView;

import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.tabs.camera.content.CameraContentAdapter;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaDetailsActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalMediaGridFragment extends BaseLocalMediaFragment {

    private FileManager mFileManager = new FileManager();
    private CameraContentAdapter mVideoAdapter;

    @Override
    protected void selfLoadData() {
        onFilesLoaded(mFileManager.listAllDownloadedFiles());
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Kept in a field because setDataList writes into it; setDataList needs createAdapter to
        // have run first, or mVideoAdapter is null.
        mVideoAdapter = new CameraContentAdapter();
        mVideoAdapter.setItemClickListener(this);
        return mVideoAdapter;
    }

    @Override
    protected void setDataList(List<FileInfo> fileInfos) {
        // newest first
        Collections.sort(fileInfos, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo l, FileInfo r) {
                // Sorts in descending time order: with l = 100 and r = 200 it returns 1, so r
                // comes first. Comparing rather than subtracting avoids overflow. The caller's
                // list is sorted in place.
                return r.getTimeStamp() > l.getTimeStamp() ? 1 : (r.getTimeStamp() < l.getTimeStamp() ? -1 : 0);
            }
        });
        mVideoAdapter.setDataList(fileInfos);
    }

    @Override
    public void onItemClicked(FileInfo fileInfo, BaseHolder holder) {
        // Unlike LocalMediaFragment, the holder's current action is ignored, so every action opens
        // the details screen.
        MediaDetailsActivity.launch(getActivity(), fileInfo, holder.getView());
    }
}
