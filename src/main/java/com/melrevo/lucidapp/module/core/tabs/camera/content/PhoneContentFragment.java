/*
 * Lists the files already downloaded to the phone, newest first, and opens a tapped file in the
 * cardboard viewer. selfLoadData reads the list from FileManager synchronously and passes it to
 * onFilesLoaded from AbstractContentFragment. setDataList sorts the list and hands it to the
 * adapter built in createAdapter, so createAdapter must run before any list is set.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

import android.support.v7.widget.RecyclerView;

import com.melrevo.lucidapp.module.core.cardboard.CustomCardboardActivity;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseFilterableAdapter;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoneContentFragment extends AbstractContentFragment implements BaseFilterableAdapter.OnItemClickListener<FileInfo> {

    private CameraContentAdapter mVideoAdapter;
    private FileManager mFileManager = new FileManager();

    @Override
    protected void selfLoadData() {
        onFilesLoaded(mFileManager.listAllDownloadedFiles());
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Kept as a field so setDataList can fill this same adapter, and this fragment receives
        // its item clicks.
        mVideoAdapter = new CameraContentAdapter();
        mVideoAdapter.setItemClickListener(this);
        return mVideoAdapter;
    }

    @Override
    protected void setDataList(List<FileInfo> fileInfos) {
        Collections.sort(
                fileInfos,
                new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo l, FileInfo r) {
                        // The swapped arguments sort by descending timestamp, e.g. 200 comes
                        // before 100; the list passed in is sorted in place.
                        return Long.compare(r.getTimeStamp(), l.getTimeStamp());
                    }
                }
        );
        mVideoAdapter.setDataList(fileInfos);
    }

    @Override
    public void onItemClicked(FileInfo fileInfo, BaseHolder holder) {
            CustomCardboardActivity.launch(getActivity(), fileInfo);
    }

}
