/*
 * Abstract base for local media screens built on AbstractContentFragment. It fixes the layout and
 * hides any progress still showing when the fragment is destroyed. Subclasses such as
 * LocalMediaGridFragment supply loading, the adapter and item clicks.
 */
package com.melrevo.lucidapp.module.core.tabs.local;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.content.AbstractContentFragment;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseFilterableAdapter;

public abstract class BaseLocalMediaFragment extends AbstractContentFragment implements BaseFilterableAdapter.OnItemClickListener<FileInfo> {

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_files_local;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown, so a progress indicator left on by an unfinished load does
        // not outlive the screen.
        hideProgress();
    }
}
