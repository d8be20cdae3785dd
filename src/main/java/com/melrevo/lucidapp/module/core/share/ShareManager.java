/*
 * Runs every share path for one media file and reports its progress as ShareStage results to a
 * single caller listener. startSharing picks a branch by ShareType: a Facebook post after
 * fisheye-to-equirectangular rendering, an upload to the app's backend, a gallery copy handed to
 * VeeRSDK, or a QR code image sent through the system chooser. The Facebook and upload branches
 * first open a dialog fragment, and that dialog's answer comes back through
 * onShareDialogObjectReceived. The singleton keeps shared state between calls: the item being
 * posted, the last dialog listener and file, and a fixed output path for rendered images. Gallery
 * and export copies ask for storage permission, copy in the background and then trigger a media
 * scan.
 */
package com.melrevo.lucidapp.module.core.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.common.base.BaseActivity;
import com.common.base.BaseFragment;
import com.common.utils.Utils;
import com.facebook.GraphResponse;
import com.github.kayvannj.permission_utils.Func;
import com.github.kayvannj.permission_utils.PermissionUtil;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.AsyncTaskEx;
import com.melrevo.lucidapp.module.core.async.AsyncTaskTwoParams;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.render.VideoRenderManager;
import com.melrevo.lucidapp.module.core.tabs.local.SharingData;
import com.melrevo.lucidapp.module.core.user.UserManager;
import com.garsavo.sdk.share.VeeRSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.glxn.qrgen.android.QRCode;

public class ShareManager {

    /**
     * Selects the branch taken in startSharing; ShareTypeItem pairs a value with its icon.
     */
    public enum ShareType {
        FACEBOOK,
        INSTAGRAM,
        TWITTER,
        LUCID,
        VEE_R,
        LINK
    }

    /**
     * Created eagerly, so every caller shares one instance and the mutable fields below.
     */
    private static ShareManager sShareManager = new ShareManager();

    public static ShareManager single() {
        return sShareManager;
    }

    /**
     * Reused for each Facebook share: reset and given a title and description when the dialog
     * answers, then given the rendered file in shareToNetwork.
     */
    private ShareItem mShareItem = new ShareItem();

    /**
     * One fixed path for all rendered photos, so each render overwrites the previous one, and
     * shareToNetwork deletes it once the post finishes.
     */
    private File mRenderedImageFile = FileManager.single().getDefaultPrivateRenderedImagePath();
    private FacebookShareManager mFacebookShareManager = new FacebookShareManager();
    private ProjectionHelper mProjectionHelper = ProjectionHelper.single();

    private Listener<ShareStage> mListener;

    /**
     * Hold only the latest dialog's callback and file; opening a second dialog before the first
     * answers replaces both.
     */
    private Listener mLastListener;
    private Object mLastObject;

    /**
     * Entry point for every share. Each branch reports through lastListener, and apart from the
     * LINK branch nothing is reported before the user answers a dialog or the storage permission
     * prompt.
     */
    public void startSharing(final BaseFragment fragment, SharingData sharingData, ShareType shareType, final Listener<ShareStage> lastListener) {

        // Registered first so that video render progress reaches the same listener before any
        // branch starts.
        setListener(lastListener);

        switch (shareType) {

            case FACEBOOK:

                onFacebookShareStart(fragment, sharingData.getFileInfo(), lastListener);

                break;

            case LUCID:

                shareToLucid(fragment, sharingData.getFileInfo(), lastListener);

                break;

            case VEE_R:

                shareToVeeR(fragment, sharingData.getFileInfo(), lastListener);

                break;

            case LINK:

                shareLink(fragment, sharingData, lastListener);

                break;
        }

    }

    private void shareLink(final BaseFragment fragment, final SharingData sharingData, final Listener<ShareStage> lastListener) {

        if (TextUtils.isEmpty(sharingData.getSharingLink())) {
            sharingData.setSharingLink(fragment.getString(R.string.share_link_schema) + "://?" + sharingData.getFileInfo().getId());
        }

        // Sent before the background work, so the caller sees the start even while the QR bitmap
        // is still being built.
        lastListener.onResult(new GeneralResponse<ShareStage>(new ShareStage(ShareStage.Stage.SHARING_STARTED)));

        new AsyncTaskTwoParams<String, Bitmap>(){

            @Override
            protected Bitmap doInBackgroundSecure(final String... params) throws Exception {

                String content = params[0];

                // The QR bitmap is 600 by 600 pixels, and both captions are drawn straight onto
                // it.
                Bitmap bitmap = QRCode.from(content).withSize(600, 600).bitmap();
                Canvas canvas = new Canvas(bitmap);
                String textToDraw = "Checkout LucidVR content!";
                String textToDrawBottom = "Scan with the LucidVR app";
                Paint paint = new Paint();
                paint.setTextSize(40);
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.CENTER);
                Rect textBounds = new Rect();
                paint.getTextBounds(textToDraw, 0, textToDraw.length(), textBounds);
                // Both lines are centred at x = 300. If the caption bounds are 30 pixels high, the
                // top baseline sits at y = 40 and the bottom one at 600 − 30 = 570, which uses the
                // width because the bitmap is square.
                canvas.drawText(textToDraw, canvas.getWidth()/2, textBounds.height() + 10, paint);
                canvas.drawText(textToDrawBottom, canvas.getWidth()/2, canvas.getWidth() - textBounds.height(), paint);

                return bitmap;

            }

            @Override
            protected void onResult(final GeneralResponse<Bitmap> bitmapGeneralResponse) {
                super.onResult(bitmapGeneralResponse);

                if (bitmapGeneralResponse.isSuccess()) {

                    // Runs in the result callback, since shareImage needs the fragment's activity
                    // to insert into MediaStore and start the chooser.
                    if (shareImage(fragment, sharingData, bitmapGeneralResponse.getData())) {
                        lastListener.onResult(new GeneralResponse<ShareStage>(new ShareStage(ShareStage.Stage.SHARING_COMPLETED)));
                    } else {
                        lastListener.onResult(new GeneralResponse<ShareStage>(new ShareStage("Can't save the QR code to the gallery", ShareStage.Stage.SHARING_FAILED)));
                    }

                } else {

                    // A failure during generation carries no message, unlike a failed gallery
                    // insert.
                    lastListener.onResult(new GeneralResponse<ShareStage>(new ShareStage(ShareStage.Stage.SHARING_FAILED)));
                    
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sharingData.getSharingLink());

    }

    /**
     * Inserts the QR bitmap into the public MediaStore image collection, so every call adds a new
     * gallery entry. That entry's URI is then sent with ACTION_SEND. Returns false, with no chooser,
     * when the insert fails.
     */
    private boolean shareImage(final Fragment fragment, final SharingData sharingData, final Bitmap bitmap) {
        String theName = sharingData.getFileInfo().getDisplayName();
        String path = MediaStore.Images.Media.insertImage(fragment.getActivity().getContentResolver(), bitmap, theName, null);
        if (path == null) {
            return false;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "Checkout LucidVR content!" + theName);
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        fragment.startActivity(Intent.createChooser(share, "Share to"));
        return true;
    }

    /**
     * Text-only variant: sends the link string itself through the chooser instead of a QR image.
     */
    private void shareLink(Fragment fragment, final SharingData sharingData) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String theName = sharingData.getFileInfo().getDisplayName();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Checkout Lucid VR content!" + theName);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingData.getSharingLink() );
        fragment.startActivity(Intent.createChooser(sendIntent, "Share to"));
    }


    /**
     * Copies the file to the gallery album first (this can prompt for storage permission), then
     * hands the copied path, not the private local file, to VeeRSDK.
     */
    private void shareToVeeR(final BaseFragment fragment, final FileInfo fileInfo, final Listener<ShareStage> lastListener) {

        copyToAlbum((BaseActivity) fragment.getActivity(), fileInfo, new Listener<File>() {
            @Override
            public void onResult(GeneralResponse<File> fileGeneralResponse) {

                if (fileGeneralResponse.isSuccess()) {

                    String file = fileGeneralResponse.getData().toString();

                    ArrayList<String> tags = new ArrayList<>();
                    tags.add("entertainment");
                    tags.add("LucidVR");

                    // Every photo and video is declared side-by-side stereo with a 180 degree
                    // horizontal and vertical field of view, whatever the source.
                    VeeRSDK.StereoType stereoType = VeeRSDK.StereoType.SideBySide;
                    int horizontalFov = 180;
                    int verticalFov = 180;

                    if (fileInfo.isVideo()) {
                        VeeRSDK.shareVideoToVeeR(fragment.getContext(), file, tags, stereoType, horizontalFov, verticalFov);
                    } else {
                        VeeRSDK.sharePhotoToVeeR(fragment.getContext(), file, tags, stereoType, horizontalFov, verticalFov);
                    }


                    // Completion is reported as soon as the SDK call returns, whatever happens
                    // afterwards in the app it opens.
                    lastListener.onResult(new GeneralResponse<ShareStage>(new ShareStage(ShareStage.Stage.SHARING_COMPLETED)));

                } else {

                    // Sent as an error so the share screens show the reason; they have no case
                    // for a SHARING_FAILED stage.
                    lastListener.onResult(new GeneralResponse<ShareStage>(fileGeneralResponse.getThrowable()));

                }

            }
        });

    }

    /**
     * Opens the plain share dialog. Only a successful answer starts the upload; any other answer
     * sends nothing to lastListener.
     */
    private void shareToLucid(final BaseFragment fragment, final FileInfo fileInfo, final Listener<ShareStage> lastListener) {

        showShareDialog(fragment, fileInfo, new Listener<Dialog360Data>() {

            @Override
            public void onResult(GeneralResponse<Dialog360Data> dialog360DataGeneralResponse) {

                if (dialog360DataGeneralResponse.isSuccess()) {

                    Dialog360Data data = dialog360DataGeneralResponse.getData();

                    // The dialog's title and caption are stored on the shared item, though the
                    // upload below reads them from the dialog data.
                    mShareItem.reset();
                    mShareItem.setTitle(data.getTitle());
                    mShareItem.setDescription(data.getCaption());

                    startShareToLucidVr(data, fileInfo, lastListener);

                }

            }

        });

    }

    /**
     * Builds the post record from the dialog text and the file, then passes both to
     * NetworkManager.createPost, which reports success or failure as a Void response.
     */
    private void startShareToLucidVr(final Dialog360Data data, final FileInfo fileInfo, final Listener<ShareStage> listener) {

        listener.onResult(new GeneralResponse<ShareStage>(new ShareStage("Your file will be uploaded to your online storage", ShareStage.Stage.SHARING_STARTED)));

        UserPostItem userPostItem = new UserPostItem();
        userPostItem.name = data.getTitle();
        userPostItem.description = data.getCaption();
        // The post type is only "mp4" or "jpg", chosen by whether the file is a video.
        userPostItem.type = fileInfo.isVideo() ? "mp4" : "jpg";
        userPostItem.Category = "Entertainment";

        // Owner name and id are both left null when the current user has no display name.
        String userName = UserManager.single().getCurrentUser().getDisplayName();
        if (!TextUtils.isEmpty(userName)) {
            userPostItem.Owner = userName;
            userPostItem.Owner_ID = UserManager.single().getCurrentUser().getUserId();
        }

        userPostItem.size = fileInfo.getSize();
        userPostItem.isPrivate = true;
        userPostItem.isHidden = true;
        // Creation time uses the device's default time zone and locale in "yyyy-MM-dd HH:mm:ss"
        // form.
        userPostItem.date_created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        NetworkManager.single().createPost(userPostItem, fileInfo, new Listener<Void>() {
            @Override
            public void onResult(GeneralResponse<Void> voidGeneralResponse) {

                if (voidGeneralResponse.isSuccess()) {
                    listener.onResult(new GeneralResponse<ShareStage>(new ShareStage("File uploaded successfully", ShareStage.Stage.SHARING_COMPLETED)));
                } else {
                    listener.onResult(new GeneralResponse<ShareStage>(new ShareStage("Can't upload file: " + voidGeneralResponse.getErrorMessage(), ShareStage.Stage.SHARING_FAILED)));
                }

            }
        });

    }

    /**
     * Also forwards the listener to VideoRenderManager, so render progress stages reach the same
     * caller as sharing stages.
     */
    public void setListener(Listener<ShareStage> listener) {

        mListener = listener;

        VideoRenderManager.single().setProgressListener(mListener);

    }

    /**
     * Opens the 360 dialog, and a successful answer chooses the video or photo render path by file
     * type. An unsuccessful answer sends nothing further.
     */
    private void onFacebookShareStart(final BaseFragment fragment, final FileInfo fileInfo, final Listener<ShareStage> lastListener) {

        show360ShareDialog(fragment, fileInfo, new Listener<Dialog360Data>() {

            @Override
            public void onResult(GeneralResponse<Dialog360Data> dialog360DataGeneralResponse) {

                if (dialog360DataGeneralResponse.isSuccess()) {

                    Dialog360Data data = dialog360DataGeneralResponse.getData();

                    mShareItem.reset();
                    mShareItem.setTitle(data.getTitle());
                    mShareItem.setDescription(data.getCaption());

                    if (fileInfo.isVideo()) {
                        videoBlendInEquirectangularAndShare(fragment, dialog360DataGeneralResponse.getData(), lastListener);
                    } else {
                        imageBlendInEquirectangularAndShare(fragment, dialog360DataGeneralResponse.getData(), lastListener);
                    }

                }

            }

        });

    }

    /**
     * Renders the local video with the dialog's back image into equirectangular form, passing
     * lastListener along for progress. It then posts the output to Facebook.
     */
    private void videoBlendInEquirectangularAndShare(final BaseFragment fragment, final Dialog360Data data, final Listener<ShareStage> lastListener) {

        lastListener.onResult(new GeneralResponse<ShareStage>(new ShareStage(ShareStage.Stage.RENDERING_STARTED)));

        VideoRenderManager.single().videoBlendFisheyeToEquirectangular(fragment.getActivity(), new File(data.getLocalPath()), data.getBackImage(), lastListener, new Listener<File>() {

            @Override
            public void onResult(GeneralResponse<File> fileGeneralResponse) {

                // RENDERING_COMPLETED is sent before the outcome is checked, so it also precedes
                // an error result.
                lastListener.onResult(new GeneralResponse<ShareStage>(new ShareStage(ShareStage.Stage.RENDERING_COMPLETED)));

                if (fileGeneralResponse.isSuccess()) {
                    shareToNetwork(fragment, fileGeneralResponse.getData(), lastListener);
                } else {
                    lastListener.onResult(new GeneralResponse<ShareStage>(fileGeneralResponse.getThrowable()));
                }

            }

        });

    }

    /**
     * Blends the front and back fisheye images into one equirectangular bitmap, saves it as a JPEG
     * with 360 metadata, and then posts it. Each step sends any error straight to lastListener.
     */
    private void imageBlendInEquirectangularAndShare(final BaseFragment fragment, final Dialog360Data data, final Listener<ShareStage> lastListener) {

        lastListener.onResult(new GeneralResponse<ShareStage>(new ShareStage(ShareStage.Stage.RENDERING_STARTED)));

        mProjectionHelper.blendImagesFromFishEyeToEquirectangular(fragment.getActivity(), data.getFrontImage(), data.getBackImage(), new Listener<Bitmap>() {
            @Override
            public void onResult(GeneralResponse<Bitmap> equirectangularImageGeneralResponse) {

                lastListener.onResult(new GeneralResponse<ShareStage>(new ShareStage(ShareStage.Stage.RENDERING_COMPLETED)));

                if (equirectangularImageGeneralResponse.isSuccess()) {

                    saveRenderedImageToFileWithXmpMetadata(equirectangularImageGeneralResponse.getData(), new Listener<File>() {
                        @Override
                        public void onResult(GeneralResponse<File> fileGeneralResponse) {

                            if (fileGeneralResponse.isSuccess()) {
                                shareToNetwork(fragment, fileGeneralResponse.getData(), lastListener);
                            } else {
                                lastListener.onResult(new GeneralResponse<ShareStage>(fileGeneralResponse.getThrowable()));
                            }

                        }
                    });

                } else {
                    lastListener.onResult(new GeneralResponse<ShareStage>(equirectangularImageGeneralResponse.getThrowable()));
                }

            }
        });

    }

    /**
     * Encodes on a background task and hands the file, or the failure, to the listener given to
     * AsyncTaskTwoParams.
     */
    private void saveRenderedImageToFileWithXmpMetadata(final Bitmap bitmap, final Listener<File> listener) {

        new AsyncTaskTwoParams<Bitmap, File>(listener) {

            @Override
            protected File doInBackgroundSecure(final Bitmap... params) throws Exception {

                File file = mRenderedImageFile;
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    // JPEG at quality 90, written into the fixed rendered-image path.
                    params[0].compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
                // The metadata is written only after try-with-resources has closed the stream, so
                // it applies to the complete JPEG.
                ProjectionHelper.write360XmpMetadata(file);

                return file;

            }

        }.execute(bitmap);

    }

    /**
     * Attaches the rendered file to the shared item and posts it through FacebookShareManager. The
     * start message says photo or video based on the file's type.
     */
    private void shareToNetwork(Fragment fragment, final File file, final Listener<ShareStage> lastListener) {

        mShareItem.setFile(file);

        boolean isVideoFile = Utils.isVideoFile(mShareItem.getFile());

        String message = isVideoFile ? "Your video will be posted on facebook." : "Your photo will be posted on facebook.";
        lastListener.onResult(new GeneralResponse<ShareStage>(new ShareStage(message, ShareStage.Stage.SHARING_STARTED)));

        mFacebookShareManager.share(fragment, mShareItem, new Listener<GraphResponse>() {

            @Override
            public void onResult(GeneralResponse<GraphResponse> graphResponseGeneralResponse) {

                // Deleted whether the post succeeded or not, so a failed post leaves no rendered
                // file to retry with.
                file.delete();

                if (graphResponseGeneralResponse.isSuccess()) {
                    lastListener.onResult(new GeneralResponse<ShareStage>(new ShareStage("Successfully shared to Facebook", ShareStage.Stage.SHARING_COMPLETED)));
                } else {
                    lastListener.onResult(new GeneralResponse<ShareStage>(graphResponseGeneralResponse.getThrowable()));
                }

            }

        });

    }

    /**
     * Passes activity results on to FacebookShareManager so it can finish any login or share flow
     * that started an activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mFacebookShareManager.onActivityResult(requestCode, resultCode, data);
    }

    // Dialog

    public static final int CODE_SHARE_DIALOG_360 = 5;
    /**
     * These request codes are set on the dialogs as target request codes and are passed back
     * through the ShareDialogListener methods.
     */
    public static final int CODE_SHARE_DIALOG = 6;

    /**
     * Saves the callback and file for the dialog to pick up later, then shows the 360 dialog aimed
     * at the calling fragment.
     */
    private void show360ShareDialog(final Fragment fragment, final FileInfo fileInfo, final Listener<Dialog360Data> listener) {
        mLastListener = listener;
        mLastObject = fileInfo;
        Dialog360Share dialog = new Dialog360Share();
        dialog.setTargetFragment(fragment, CODE_SHARE_DIALOG_360);
        dialog.show(fragment.getFragmentManager(), "share_360_dialog");
    }

    private void showShareDialog(final Fragment fragment, final FileInfo fileInfo, final Listener<Dialog360Data> listener) {
        mLastListener = listener;
        mLastObject = fileInfo;
        DialogShare dialog = new DialogShare();
        dialog.setTargetFragment(fragment, CODE_SHARE_DIALOG);
        dialog.show(fragment.getFragmentManager(), "share_dialog");
    }

    /**
     * The object must be a GeneralResponse, because it is cast without a check; code is ignored,
     * so the answer goes to whichever listener was stored last.
     */
    public void onShareDialogObjectReceived(Object object, int code) {
        if (mLastListener != null) {
            mLastListener.onResult((GeneralResponse)object);
        }
    }

    /**
     * Gives the dialog the file saved when it was opened; code is ignored here too.
     */
    public Object onShareDialogObjectRequested(int code) {
        return mLastObject;
    }

    /**
     * Lets the dialogs fetch their file and send their result without holding a reference to
     * ShareManager's fields.
     */
    public interface ShareDialogListener {
        void onShareDialogObjectReceived(Object object, int code);
        Object onShareDialogObjectRequested(int code);
    }

    // Gallery

    public void copyToAlbum(final BaseActivity activity, final FileInfo fileInfo, final Listener<File> listener) {

        // The target comes from FileInfo's gallery path, and the source is the local path or its
        // default.
        final File destination = new File(fileInfo.getExternalGalleryPathFull());

        if (destination != null) {
            final File source = new File(fileInfo.getLocalPathOrDefault());
            copyToExternalStore(activity, source, destination, listener);
        } else {
            listener.onResult(new GeneralResponse<File>(new RuntimeException("Can't share to Gallery: make sure SD card is mounted and is available")));
        }

    }

    /**
     * Same flow as copyToAlbum, with the target taken from the GearVr export path.
     */
    public void exportToGearVr(final BaseActivity activity, final FileInfo fileInfo, final Listener<File> listener) {

        File destination = new File(fileInfo.getExternalGearVrPathFull());

        if (destination != null) {
            final File source = new File(fileInfo.getLocalPathOrDefault());
            copyToExternalStore(activity, source, destination, listener);
        } else {
            listener.onResult(new GeneralResponse<File>(new RuntimeException("Can't share to GearVr: make sure SD card is mounted and is available")));
        }

    }

    /**
     * Same flow again, with the target taken from the videos/images export path.
     */
    public void exportToVideosImages(final BaseActivity activity, final FileInfo fileInfo, final Listener<File> listener) {

        File destination = new File(fileInfo.getExternalVideoImagesPathFull());

        if (destination != null) {
            final File source = new File(fileInfo.getLocalPathOrDefault());
            copyToExternalStore(activity, source, destination, listener);
        } else {
            listener.onResult(new GeneralResponse<File>(new RuntimeException("Can't share to GearVr: make sure SD card is mounted and is available")));
        }

    }

    /**
     * Copies only after WRITE_EXTERNAL_STORAGE is granted. If it is denied, the listener gets a
     * RuntimeException and no copy happens.
     */
    public void copyToExternalStore(final BaseActivity activity, final File source, final File destination, final Listener<File> listener) {

        PermissionUtil.with(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).onAllGranted(new Func() {
            @Override
            protected void call() {
                onCopyToExternalStoreConfirmed(activity, source, destination, listener);
            }
        }).onAnyDenied(new Func() {
            @Override
            protected void call() {
                listener.onResult(new GeneralResponse<File>(new RuntimeException("Can't save: permission denied")));
            }
        }).ask(12);

    }

    /**
     * Copies on the thread pool, then passes the task's response to the listener.
     */
    private void onCopyToExternalStoreConfirmed(final BaseActivity activity, final File source, final File destination, final Listener<File> listener) {

        new AsyncTaskEx<File>(){

            @Override
            protected File doInBackgroundSecure(final Void... params) throws Exception {

                Utils.copyFileToFileSystem(source, destination);

                // The media scan runs after the copy so the gallery indexes the finished file; it
                // returns the destination, not the source.
                Uri opaqueUri = Uri.fromFile(destination);
                sendMediaScanBroadcast(activity, opaqueUri);

                return destination;
            }

            @Override
            protected void onResult(GeneralResponse<File> fileGeneralResponse) {
                super.onResult(fileGeneralResponse);
                listener.onResult(fileGeneralResponse);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void sendMediaScanBroadcast(Activity activity, Uri opaqueUri) {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, opaqueUri);
        activity.sendBroadcast(i);
    }

}
