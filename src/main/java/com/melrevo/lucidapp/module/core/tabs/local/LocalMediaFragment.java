/*
 * Lists downloaded files and lets the user share them. initData, reloadData and onResume each call
 * selfLoadVideos, which reads files from FileManager and hands them to onFilesLoaded.
 * onFilesLoaded creates the adapter once and toggles the empty view. An item click either opens
 * the details screen or starts a FACEBOOK share through the ShareManager singleton. Its stage
 * callbacks drive an inline loading indicator and a tagged rendering progress dialog, and activity
 * results and share-dialog objects are forwarded back to the singleton.
 */
package com.melrevo.lucidapp.module.core.tabs.local;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.BaseFragment;
import com.common.utils.Logger;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.share.ProgressDialogFragment;
import com.melrevo.lucidapp.module.core.share.ShareManager;
import com.melrevo.lucidapp.module.core.share.ShareStage;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseFilterableAdapter;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaDetailsActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class LocalMediaFragment extends BaseFragment implements BaseFilterableAdapter.OnItemClickListener<FileInfo>, ShareManager.ShareDialogListener {

    /**
     * The tag lets both dialog methods find a dialog the fragment manager still holds when
     * mRenderingDialog is null.
     */
    private static final String RENDERING_DIALOG_TAG = "rendering_progress_dialog";
    private LocalMediaAdapter mLocalMediaAdapter;
    /**
     * Created lazily and reused, so the listener registered in initViews and the one passed to
     * startSharing are the same object.
     */
    private Listener<ShareStage> mShareProgressListener;
    /**
     * Holds the dialog from the moment show is called, before a tag lookup could find it; it is
     * cleared on removal.
     */
    private ProgressDialogFragment mRenderingDialog;
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private View mEmptyView;

    private AVLoadingIndicatorView mIndicatorView;
    private View mRenderingLayout;
    private View mRenderingText;

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_files_local;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView = findViewById(R.id.recycler_view);
        mEmptyView = findViewById(R.id.empty);
        mIndicatorView = findViewById(R.id.progress_indicator);
        mRenderingText = findViewById(R.id.connecting_text);
        mRenderingLayout = findViewById(R.id.connecting_layout);
        // Starts in the hiding state; the hide path only takes effect 500 ms later because it is
        // posted with a delay.
        showRenderingIndicator(false);

        selfSetupLayoutManager();
        // Registers the same listener object that onShareClicked later passes to startSharing.
        ShareManager.single().setListener(getSharingProgressListener());
    }

    private void selfSetupLayoutManager() {
        // Two spans, with every item spanning both, gives one full-width item per row: positions 0
        // and 1 each take 2 of 2 spans, so they stack vertically.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initData() {
        super.initData();
        selfLoadVideos();
    }

    private void selfLoadVideos() {
        // The list is read synchronously on the calling thread, which is the UI thread for the
        // lifecycle callers.
        onFilesLoaded(new FileManager().listAllDownloadedFiles());
    }


    private void onFilesLoaded(List<FileInfo> fileInfos) {
        // The adapter is built only once; later loads from onResume or reloadData only replace its
        // data, so the click listener stays set.
        if (mLocalMediaAdapter == null) {
            mLocalMediaAdapter = new LocalMediaAdapter();
            mRecyclerView.setAdapter(mLocalMediaAdapter);
            mLocalMediaAdapter.setItemClickListener(this);
        }
        mLocalMediaAdapter.setDataList(fileInfos);
        // An empty list shows the empty view. fileInfos must not be null, or isEmpty throws.
        mEmptyView.setVisibility(fileInfos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClicked(FileInfo fileInfo, BaseHolder holder) {

        // Only click and share actions are handled; any other action does nothing.
        switch (holder.getCurrentAction()) {
            case ACTION_CLICK:
                MediaDetailsActivity.launch(getActivity(), fileInfo, holder.getView());
                break;
            case ACTION_SHARE:
                onShareClicked(fileInfo);
                break;
        }
    }

    private void onShareClicked(FileInfo fileInfo) {
        // Without a network only a toast is shown, and ShareManager is never called.
        if (!Utils.isNetworkAvailable()) {
            Utils.showToastMessage("No internet. Please make sure the device is connected to the internet to share");
        } else {
            ShareManager.single().startSharing(this, new SharingData(fileInfo), ShareManager.ShareType
                    .FACEBOOK, getSharingProgressListener());
        }
    }

    private Listener<ShareStage> getSharingProgressListener() {
        if (mShareProgressListener == null) {
            mShareProgressListener = new Listener<ShareStage>() {
                @Override
                public void onResult(GeneralResponse<ShareStage> generalResponse) {

                    // On any failure response, the indicator is hidden and the dialog removed
                    // whatever stage was reached.
                    if (generalResponse.isSuccess()) {

                        ShareStage data = generalResponse.getData();
                        switch (data.getStage()) {
                            // Rendering start shows the inline indicator; a second start while it
                            // is visible is ignored by showRenderingIndicator.
                            case RENDERING_STARTED:
                                showRenderingIndicator(true);
                                break;
                            case SHARING_STARTED:
                                Utils.showToastMessage(data.getMessage());
                                Utils.showToastMessage("Please make sure the device is connected to the internet and not to the camera");
                                break;
                            case SHARING_COMPLETED:
                                Utils.showToastMessage(data.getMessage());
                                break;
                            // The dialog is dismissed at once, but the inline indicator only hides
                            // 500 ms later.
                            case RENDERING_COMPLETED:
                                showRenderingIndicator(false);
                                removeRenderingDialog();
                                break;
                            case RENDERING_PROGRESS:
                                // The first progress event creates the dialog and later ones
                                // update it; for example 0.2 opens it at 0.2, and 0.5 then moves
                                // the same dialog.
                                updateRenderingProgress(data.getProgress());
                                Logger.d(LocalMediaFragment.class, "Progress = " + data.getProgress());
                                break;
                        }
                    } else {
                        showRenderingIndicator(false);
                        removeRenderingDialog();
                        Utils.showToastMessage("Can't share: " + generalResponse.getErrorMessage());
                    }
                }
            };
        }
        return mShareProgressListener;
    }

    private void removeRenderingDialog() {
        try {
            // Prefers the held reference and falls back to the tag lookup, for example after
            // recreation. The field is cleared before dismiss, so a throwing dismiss leaves no
            // stale reference. Any exception from the lookup or the dismiss is logged, not thrown.
            ProgressDialogFragment progressDialog = mRenderingDialog != null ? mRenderingDialog : (ProgressDialogFragment) getFragmentManager().findFragmentByTag(RENDERING_DIALOG_TAG);
            mRenderingDialog = null;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.e(LocalMediaFragment.class, e);
        }

    }

    private void updateRenderingProgress(float progress) {
        // The dialog shown is kept as well as looked up by tag, so only one rendering dialog exists
        // at a time even before its show transaction has run.
        ProgressDialogFragment progressDialog = mRenderingDialog != null ? mRenderingDialog : (ProgressDialogFragment) getFragmentManager().findFragmentByTag(RENDERING_DIALOG_TAG);
        // An existing dialog is updated in place rather than replaced.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        } else {
            // Created with the current progress, so the first value is shown without a separate
            // update.
            progressDialog = ProgressDialogFragment.create("Rendering...",
                    "We are preparing your video for sharing. Hold on!", progress);
            progressDialog.show(getFragmentManager(), RENDERING_DIALOG_TAG);
            mRenderingDialog = progressDialog;
        }
    }

    private void setKeepScreenOn(final boolean keepScreenOn) {
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                mRootView.setKeepScreenOn(keepScreenOn);
            }
        });
    }

    private void showRenderingIndicator(boolean show) {
        // A repeated show while visible returns early, so the delayed text reveal is not posted
        // again.
        if (show && mIndicatorView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (show) {
            mRenderingText.setVisibility(View.GONE);
            mRenderingLayout.setVisibility(View.VISIBLE);
            mIndicatorView.show();
            // The label appears 500 ms after the spinner.
            mIndicatorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRenderingText.setVisibility(View.VISIBLE);
                }
            }, 500);
        } else {
            // Hiding is posted with a 500 ms delay on the indicator view, not done at once.
            mIndicatorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRenderingLayout.setVisibility(View.INVISIBLE);
                    mIndicatorView.hide();
                }
            }, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed to ShareManager after the base handling; this fragment does
        // no filtering.
        ShareManager.single().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShareDialogObjectReceived(Object object, int code) {
        // Both share-dialog callbacks delegate straight to the singleton, so this fragment keeps
        // no share-dialog state of its own.
        ShareManager.single().onShareDialogObjectReceived(object, code);
    }

    @Override
    public Object onShareDialogObjectRequested(int code) {
        return ShareManager.single().onShareDialogObjectRequested(code);
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        selfLoadVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up files added or removed while the screen was not in
        // front.
        selfLoadVideos();
    }
}
