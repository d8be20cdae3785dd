/*
 * Abstract base that gives a screen the sharing flow. Subclasses call onShareClicked with data and
 * a share type; it checks the network and starts ShareManager with a lazily created stage
 * listener. Stage updates drive an inline loading layout with a label, a tagged rendering progress
 * dialog, and toasts, including a delayed reminder posted on mHandler. Subclasses may override the
 * three view getters; these are read once in initViews, which must run before any stage update
 * arrives.
 */
package com.melrevo.lucidapp.module.core.tabs.local;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.utils.Logger;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.share.ProgressDialogFragment;
import com.melrevo.lucidapp.module.core.share.ShareManager;
import com.melrevo.lucidapp.module.core.share.ShareStage;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class ShareFragment extends BaseFragment implements ShareManager.ShareDialogListener {
    private static final String RENDERING_DIALOG_TAG = "rendering_progress_dialog";

    private Listener<ShareStage> mShareProgressListener;
    private ProgressDialogFragment mRenderingDialog;
    private AVLoadingIndicatorView mIndicatorView;
    private View mRenderingLayout;
    private TextView mRenderingText;
    /**
     * A Handler made with no arguments binds to the looper of the constructing thread. It carries
     * only the delayed reminder toast, which onSharingCompleted clears.
     */
    private Handler mHandler = new Handler();
    /**
     * A single Runnable object, so a later show can cancel a pending hide with removeCallbacks. A
     * new anonymous runnable on each call could not be removed.
     */
    private Runnable mHideRenderingIndicator = new Runnable() {
        @Override
        public void run() {
            mRenderingLayout.setVisibility(View.INVISIBLE);
            mIndicatorView.hide();
        }
    };

    protected void onShareClicked(SharingData sharingData, ShareManager.ShareType shareType) {
        if (!Utils.isNetworkAvailable()) {
            Utils.showToastMessage("No internet connection. Please make sure the device is connected to the internet to share");
        } else {
            // Without a network only a toast is shown; otherwise this fragment is passed as the
            // share-dialog listener along with the stage listener.
            ShareManager.single().startSharing(this, sharingData, shareType, getSharingProgressListener());
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIndicatorView = getIndicatorView();
        mRenderingLayout = getRenderingLayout();
        // The cast requires getRenderingText to return a TextView; an override returning another
        // view type fails here with ClassCastException.
        mRenderingText = (TextView) getRenderingText();
        showRenderingIndicator(false);
    }

    private Listener<ShareStage> getSharingProgressListener() {
        if (mShareProgressListener == null) {
            mShareProgressListener = new Listener<ShareStage>() {
                @Override
                public void onResult(GeneralResponse<ShareStage> generalResponse) {

                    if (generalResponse.isSuccess()) {

                        ShareStage data = generalResponse.getData();
                        switch (data.getStage()) {
                            case RENDERING_STARTED:
                                showRenderingIndicator(true, "Rendering...");
                                break;
                            case SHARING_STARTED:
                                showRenderingIndicator(true, "Sharing...");
                                Utils.showToastMessage(data.getMessage());
                                // The reminder appears 5 seconds later unless sharing finishes
                                // first and onSharingCompleted clears the handler.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showToastMessage("Note: please make sure the device is connected to the internet and not to the camera");
                                    }
                                }, 5000);
                                break;
                            case SHARING_COMPLETED:
                            // Success and failure of sharing are handled alike: hide the
                            // indicator, drop the pending reminder and show the stage message.
                            case SHARING_FAILED:
                                onSharingCompleted();
                                Utils.showToastMessage(data.getMessage());
                                break;
                            case RENDERING_COMPLETED:
                                // Only a hide is scheduled here. If SHARING_STARTED follows within
                                // 500 ms, its show cancels that pending hide, so the layout does
                                // not blink off between stages.
                                showRenderingIndicator(false);
                                removeRenderingDialog();
                                break;
                            case RENDERING_PROGRESS:
                                updateRenderingProgress(data.getProgress());
                                Logger.d(LocalMediaFragment.class, "Progress = " + data.getProgress());
                                break;
                        }
                    } else {
                        // An error response also cancels the reminder and dismisses any rendering
                        // dialog before reporting the error text.
                        onSharingCompleted();
                        removeRenderingDialog();
                        Utils.showToastMessage("Can't share: " + generalResponse.getErrorMessage());
                    }
                }
            };
        }
        return mShareProgressListener;
    }

    private void onSharingCompleted() {
        showRenderingIndicator(false);
        // A null token removes every pending callback and message on mHandler, which here is only
        // the reminder toast.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void removeRenderingDialog() {
        try {
            // Prefers the held reference and falls back to the tag lookup. The field is cleared
            // before dismiss, and any exception is logged instead of thrown.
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
        if (progressDialog != null) {
            // Later progress values update the existing dialog in place.
            progressDialog.setProgress(progress);
        } else {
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
        // Empty text leaves the current label unchanged, because the overload below skips setText
        // for empty text.
        showRenderingIndicator(show, "");
    }

    private void showRenderingIndicator(boolean show, String text) {
        // A show cancels a hide still pending from the stage before, then showing while already
        // visible is a no-op, including the label update below.
        if (show) {
            mIndicatorView.removeCallbacks(mHideRenderingIndicator);
        }
        if (show && mIndicatorView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (show) {

            if (!TextUtils.isEmpty(text)) {
                mRenderingText.setText(text);
            }

            // The label is hidden now and revealed 500 ms after the spinner starts.
            mRenderingText.setVisibility(View.GONE);
            mRenderingLayout.setVisibility(View.VISIBLE);
            mIndicatorView.show();
            mIndicatorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRenderingText.setVisibility(View.VISIBLE);
                }
            }, 500);
        } else {
            // The hide is delayed 500 ms through the shared runnable, so a show in that window can
            // cancel it.
            mIndicatorView.postDelayed(mHideRenderingIndicator, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed to ShareManager after the base handling.
        ShareManager.single().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShareDialogObjectReceived(Object object, int code) {
        // Both share-dialog callbacks delegate straight to the singleton, so this class keeps no
        // share-dialog state.
        ShareManager.single().onShareDialogObjectReceived(object, code);
    }

    @Override
    public Object onShareDialogObjectRequested(int code) {
        return ShareManager.single().onShareDialogObjectRequested(code);
    }

    /**
     * Default lookups by the standard ids; a subclass overrides these to use other views. They are
     * called once, from initViews.
     */
    protected AVLoadingIndicatorView getIndicatorView() {
        return findViewById(R.id.progress_indicator);
    }

    protected View getRenderingText() {
        return findViewById(R.id.connecting_text);
    }

    protected View getRenderingLayout() {
        return findViewById(R.id.connecting_layout);
    }
}
