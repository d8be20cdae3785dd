/*
 * Shows one media file's details (thumbnail, name, description, owner icon) and drives a single
 * play/download control. The file's download status sets the control, and each tap plays the file,
 * pauses the download or starts one. Download callbacks and the pause in onPause/resume in
 * onResume keep the control in step with the download helper. The overflow menu and share button
 * depend on the location type passed to create(). The fragment supplies the file and its allowed
 * menu actions through provideTargetData, and gets the chosen action back through
 * receiveTargetData.
 */
package com.melrevo.lucidapp.module.core.tabs.explore;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.base.BaseActivity;
import com.common.utils.Utils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.MenuUtils;
import com.melrevo.lucidapp.module.core.animation.LinearLayoutWeightEvaluator;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.cardboard.CustomCardboardActivity;
import com.melrevo.lucidapp.module.core.file.FileDownloadHelper;
import com.melrevo.lucidapp.module.core.file.FileDownloadListenerPublic;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.share.DialogHelper;
import com.melrevo.lucidapp.module.core.share.ShareManager;
import com.melrevo.lucidapp.module.core.share.ShareTypeItem;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.local.ShareFragment;
import com.melrevo.lucidapp.module.core.tabs.local.SharingData;
import com.melrevo.lucidapp.module.view.PlayDownloadView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaDetailsFragment extends ShareFragment {
    private ImageView mThumbnailImageView;
    private PlayDownloadView mPlayDownloadView;
    private FileInfo mFileInfo;
    private View mDescriptionPanel;
    private View mMoreMenu;
    private TextView mDescriptionTextView;
    private TextView mVideoNameView;
    private TextView mAdditionalInfoView;
    private float mDescriptionPanelInitialWeight;
    /**
     * The expand and collapse animations both run for this duration.
     */
    private long mAnimationDuration = AnimatedAppearanceActivity.ANIM_DURATION;
    private ImageView mOwnerImageView;
    private View mShareButton;


    /**
     * Used when the arguments carry no location type.
     */
    private FileLocationType mFileLocationType = FileLocationType.LOCAL;
    /**
     * Time of the last accepted play/download tap, used to debounce taps; it starts at 0, so the
     * first tap always passes.
     */
    private long mLastPlayDownloadSwitchTimestamp;

    public enum FileLocationType {
        NOT_SET,
        EXPLORE,
        LOCAL,
        UPLOADED,
        LINK_SHARED
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_detailed;
    }   

    /**
     * Puts the result of getCopy() and the location type into the fragment arguments; onCreate
     * reads both back under the same keys.
     */
    public static MediaDetailsFragment create(FileInfo videoItem, FileLocationType fileLocationType) {
        Bundle args = new Bundle();
        args.putSerializable("video_item", videoItem.getCopy());
        args.putSerializable("location_type", fileLocationType);

        MediaDetailsFragment fragment = new MediaDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mFileInfo = (FileInfo) args.getSerializable("video_item");
        FileLocationType fileLocationType = (FileLocationType) args.getSerializable("location_type");
        // A missing location argument keeps the LOCAL default.
        if (fileLocationType != null) {
            mFileLocationType = fileLocationType;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mThumbnailImageView = findViewById(R.id.thumbnail);
        mOwnerImageView = findViewById(R.id.icon);
        mDescriptionPanel = findViewById(R.id.description_part);
        mDescriptionTextView = findViewById(R.id.description);
        mAdditionalInfoView = findViewById(R.id.addititonal_info);
        mVideoNameView = findViewById(R.id.name);
        mPlayDownloadView = findViewById(R.id.play_download_view);
        mMoreMenu = findViewById(R.id.menu_button);

        mThumbnailImageView.setKeepScreenOn(true);



        mShareButton = findViewById(R.id.share_button);

        // Sharing a local item needs the file on disk and must not be a preshipped one; uploaded
        // and link-shared items are shared as links, so they always show the button.
        boolean showShare = (mFileInfo.isLocalFileExists() && !mFileInfo.isPreshippedFile());
        if (mFileLocationType == FileLocationType.UPLOADED || mFileLocationType == FileLocationType.LINK_SHARED) {
            showShare = true;
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        mShareButton.setVisibility(showShare ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();

        setupThumbnail();

        // The weight is read before any animation changes it; expandAnimation and
        // collapseAnimation animate between 0 and this value.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDescriptionPanel.getLayoutParams();
        mDescriptionPanelInitialWeight = params.weight;

        mDescriptionTextView.setText(mFileInfo.getDescription());
        mVideoNameView.setText(mFileInfo.getDisplayName());
        mAdditionalInfoView.setText(mFileInfo.getAdditionalInfo());

        // Preshipped and link-shared items get no overflow menu; for link-shared items
        // provideTargetData would return an empty action list anyway.
        boolean hideMenu = mFileInfo.isPreshippedFile() || (mFileLocationType == FileLocationType.LINK_SHARED);
        mMoreMenu.setVisibility(hideMenu ? View.INVISIBLE : View.VISIBLE);

        // Without an owner image URL, the app logo fills the icon slot.
        if (!TextUtils.isEmpty(mFileInfo.getOwnerImageUrl())) {
            Glide.with(this).load(mFileInfo.getOwnerImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mOwnerImageView);
        } else {
            mOwnerImageView.setImageResource(R.drawable.transparent_logo);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        mPlayDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayDownloadClicked();
            }
        });

        mMoreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuUtils.show(MediaDetailsFragment.this);
            }
        });
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClicked();
            }
        });
    }

    /**
     * Uploaded and link-shared items are shared as a link through the base class; every other
     * location type first asks the user to pick a share type in a dialog.
     */
    private void onShareClicked() {
        switch (mFileLocationType) {
            case LINK_SHARED:
            case UPLOADED:
                shareRemoteFile();
                break;
            default:
                shareLocalFile();
        }
    }

    private void shareRemoteFile() {
        onShareClicked(new SharingData(mFileInfo), ShareManager.ShareType.LINK);
    }

    private void shareLocalFile() {
        DialogHelper.showShareDialog(getActivity(), new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                ShareTypeItem shareTypeItem = (ShareTypeItem) item;
                onShareClicked(new SharingData(mFileInfo), shareTypeItem.getShareType());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing here means a download never keeps running while the fragment is paused; onResume
        // restarts it.
        pauseDownload();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The control is reset from the file's stored status first, so the check below sees the
        // state the download left behind.
        syncPlayDownloadControlStatus();
        if (mPlayDownloadView.getState() == PlayDownloadView.State.DOWNLOAD_INPROGRESS) {
            resumeDownload();
        }
    }

    /**
     * Taps that come within a second of the last accepted tap are dropped.
     */
    private void onPlayDownloadClicked() {
        if (canSwitchPlayDownloadState()) {
            // The tap does what the control shows: play, download (or resume), or pause.
            switch (mPlayDownloadView.getState()) {
                case DOWNLOAD_COMPLETED:
                    playFile();
                    break;
                case PENDING:
                case DOWNLOAD_INPROGRESS:
                    pauseDownload();
                    break;
                default:
                    startDownload();
            }
        }
    }

    /**
     * Accepts a tap only if at least 1000 ms have passed since the last accepted one, and records
     * its time. Example: taps at 5000, 5600 and 6100 ms are accepted, rejected (600 < 1000) and
     * accepted (1100 ≥ 1000).
     */
    private boolean canSwitchPlayDownloadState() {
        long delay = 1000;
        long now = System.currentTimeMillis();
        if (now - mLastPlayDownloadSwitchTimestamp < delay) {
            return false;
        } else {
            mLastPlayDownloadSwitchTimestamp = now;
            return true;
        }
    }

    /**
     * Despite its name, the second argument is a completed fraction, which is turned into a
     * percentage. Example: 250 of 1000 bytes gives 0.25 and is sent as 25.
     */
    private void updateProgress(long soFarBytes, float speed) {
        mPlayDownloadView.publishProgress(soFarBytes, (int)(speed * 100));
    }

    private void syncPlayDownloadControlStatus() {
        mPlayDownloadView.setState(mFileInfo.getDownloadedStatus());
    }

    private void playFile() {
        CustomCardboardActivity.launch(getActivity(), mFileInfo);
    }

    /**
     * Pauses the file's URL before starting it again through startDownload, which also requests
     * the calibration file again.
     */
    private void resumeDownload() {
        pauseDownload();
        startDownload();
    }

    private void pauseDownload() {
        FileDownloadHelper.single().pauseDownload(mFileInfo.getFileURLFullOrDefault());
    }

    /**
     * Requests two downloads: the calibration file derived from this one, whose errors are
     * ignored, and the file itself, whose callbacks update the control and show toasts.
     */
    private void startDownload() {
        // Calibration file
        FileDownloadHelper.single().startDownload(mFileInfo.createCalibrationFileInfo(), new FileDownloadListenerPublic() {
            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // Ignore error
            }
        });

        FileDownloadHelper.single().startDownload(mFileInfo, new FileDownloadListenerPublic() {

            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.pending(task, soFarBytes, totalBytes);

                // The control is synced and then forced to PENDING, so a tap while it waits pauses
                // the download instead of starting another.
                syncPlayDownloadControlStatus();
                mPlayDownloadView.setState(PlayDownloadView.State.PENDING);
            }

            @Override
            public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);

                syncPlayDownloadControlStatus();
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);

                // Converts the bytes so far into a fraction of the total. If totalBytes is 0, the
                // float division gives Infinity or NaN rather than throwing.
                updateProgress(soFarBytes, soFarBytes / (float) totalBytes);
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);

                syncPlayDownloadControlStatus();
            }

            @Override
            public void completed(BaseDownloadTask task) {
                super.completed(task);

                // The downloaded file's info is saved before the control is synced, so the control
                // shows the completed state with the record already stored.
                saveFileInfoToDatabase();
                syncPlayDownloadControlStatus();

                Utils.showToastMessage(String.format("File %s downloaded successfully", task.getFilename()));
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                syncPlayDownloadControlStatus();

                Utils.showToastMessage(String.format("Can't download file %s: %s", task.getFilename(), e.getMessage()));
            }
        });
    }

    private void saveFileInfoToDatabase() {
        FileManager.single().saveDownloadedFileInfo(mFileInfo);
    }

    /**
     * Builds a holder around a throwaway View and points its thumbnail at this screen's image
     * view, so the shared thumbnail helpers can target it. The thumbnail is generated with
     * position -1, and Glide also loads the thumbnail URL. The Glide listener runs generation
     * again if the load fails.
     */
    private void setupThumbnail() {
        MediaHolder mediaHolder = new MediaHolder(new View(getActivity()));
        mediaHolder.thumbnail = mThumbnailImageView;

        CameraManager.single().generateThumbnailAndSetAsync(mFileInfo, mediaHolder, -1);

        Glide.with(getActivity()).load(mFileInfo.getThumbnailUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                .listener(new GenerateThumbnailOnErrorListener(mFileInfo, mediaHolder)).into(mThumbnailImageView);
    }

    public void expandAnimation() {
        ObjectAnimator.ofObject(new LinearLayoutWeightEvaluator(mDescriptionPanel), 0, mDescriptionPanelInitialWeight).
                setDuration(mAnimationDuration).start();
    }

    public void collapseAnimation() {
        ObjectAnimator.ofObject(new LinearLayoutWeightEvaluator(mDescriptionPanel), mDescriptionPanelInitialWeight, 0).
                setDuration(mAnimationDuration).start();
    }

    private void showMenu() {
        MenuUtils.show(this);
    }

    @Override
    public Object provideTargetData() {
        List<MenuUtils.Action> data = new ArrayList<>();

        switch (mFileLocationType) {
            case LINK_SHARED:
                // Do nothing
                break;
            case UPLOADED:
                data = createUploadedItemsMenuList();
                break;
            default:
                data = createDefaultItemsMenuList();
        }

        return new Pair<Object, Object>(mFileInfo, data);
    }

    /**
     * DELETE and SAVE_TO_GEARVR need a completed download, and DELETE is left out for preshipped
     * files; SHARE_LINK needs a non-local file. Example: a completed, non-preshipped remote file
     * gives DELETE, SAVE_TO_GEARVR, SHARE_LINK, CANCEL. CANCEL always comes last.
     */
    private List<MenuUtils.Action> createDefaultItemsMenuList() {
        List<MenuUtils.Action> actions = new ArrayList<>();

        PlayDownloadView.State state = mFileInfo.getDownloadedStatus();

        if (state == PlayDownloadView.State.DOWNLOAD_COMPLETED) {
            if (!mFileInfo.isPreshippedFile()) {
                actions.add(MenuUtils.Action.DELETE);
            }
            actions.add(MenuUtils.Action.SAVE_TO_GEARVR);
        }

        if (!mFileInfo.isLocalFile()) {
            actions.add(MenuUtils.Action.SHARE_LINK);
        }

        actions.add(MenuUtils.Action.CANCEL);


        return actions;
    }

    private List<MenuUtils.Action> createUploadedItemsMenuList() {
        List<MenuUtils.Action> actions = new ArrayList<>();

        actions.add(MenuUtils.Action.DELETE);

        return actions;
    }

    @Override
    public void receiveTargetData(Object data) {
        // Only menu actions are handled; data of any other type is ignored.
        if (data instanceof MenuUtils.Action) {
            MenuUtils.Action action = (MenuUtils.Action) data;
            onMenuActionSelected(action);
        }
    }

    private void onMenuActionSelected(MenuUtils.Action action) {
        // One listener serves every save/export below: it shows a success or failure toast and
        // then hides the progress indicator.
        Listener<File> saveListener = new Listener<File>() {
            @Override
            public void onResult(GeneralResponse<File> generalResponse) {
                if (generalResponse.isSuccess()) {
                    Utils.showToastMessage("File shared successfully");
                } else {
                    Utils.showToastMessage("Can't share file. Please make sure SD card is mounted and storage permission is granted");
                }

                hideProgress();
            }
        };
        // Actions with no case here, such as CANCEL, do nothing.
        switch (action) {
            case DELETE:
                // An uploaded item is deleted on the server, and the screen closes only after that
                // succeeds; a local file is deleted and the screen closes at once.
                if (mFileLocationType == FileLocationType.UPLOADED) {
                    deleteUploadedFile(mFileInfo);
                } else {
                    deleteFile(mFileInfo);
                    getActivity().finish();
                }
                break;
            case SAVE_TO_ALBUM:
                showProgress();
                ShareManager.single().copyToAlbum((BaseActivity) getActivity(), mFileInfo, saveListener);
                break;
            // Starts a Gear VR export and then an export to the videos/images collection, and both
            // report to saveListener.
            case SAVE_TO_GEARVR:
                showProgress();
                ShareManager.single().exportToGearVr((BaseActivity) getActivity(), mFileInfo, saveListener);

                showProgress();
                ShareManager.single().exportToVideosImages((BaseActivity) getActivity(), mFileInfo, saveListener);
                break;
            case SHARE_LINK:
                shareLink(getActivity(), mFileInfo);
                break;
        }
    }

    private void deleteUploadedFile(FileInfo fileInfo) {
        showProgress();
        // The progress indicator is hidden on both outcomes; a failure leaves the screen open and
        // shows the server's error message.
        NetworkManager.single().deletePost(fileInfo.getId(), new Listener<Void>() {
            @Override
            public void onResult(GeneralResponse<Void> response) {
                if (response.isSuccess()) {
                    hideProgress();
                    getActivity().finish();
                } else {
                    hideProgress();
                    Utils.showToastMessage("Can't delete file: " + response.getErrorMessage());
                }
            }
        });
    }


    private void sendMediaScanBroadcast(Activity activity, Uri uri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(mediaScanIntent);
    }

    private void deleteFile(FileInfo fileInfo) {
        fileInfo.delete();
    }


    /**
     * Shares the file's full URL, or its default, as plain text through the system chooser.
     */
    private void shareLink(Activity activity, FileInfo fileInfo) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, fileInfo.getFileURLFullOrDefault());
        sharingIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sharingIntent, "Share to..."));
    }
}
