/*
 * A dialog fragment that shows a non-cancelable horizontal progress bar on a 0 to 100 scale.
 * create stores the title, message and starting progress as fragment arguments, onCreate copies
 * them into fields, and onCreateDialog builds the dialog from those fields. setProgress can be
 * called before or after the dialog exists.
 */
package com.melrevo.lucidapp.module.core.share;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_MESSAGE = "KEY_MESSAGE";
    public static final String KEY_PROGRESS = "KEY_PROGRESS";
    private String mTitle;
    private String mMessage;
    private float mProgress;
    private ProgressDialog mProgressDialog;

    /**
     * The values travel in the arguments Bundle rather than a constructor, so the framework can
     * rebuild the fragment with the same values. Progress is read against a maximum of 100, so
     * 0.5f shows as 0, not half.
     */
    public static ProgressDialogFragment create(String title, String message, float progress){
        ProgressDialogFragment dialog = new ProgressDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putFloat(KEY_PROGRESS, progress);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks dismissal by the back button; onCreateDialog separately blocks taps outside the
        // dialog.
        setCancelable(false);
        Bundle arguments = getArguments();

        // Without arguments the fields keep their defaults: null title and message, and 0
        // progress.
        if(arguments != null) {
            mTitle = arguments.getString(KEY_TITLE);
            mMessage = arguments.getString(KEY_MESSAGE);
            mProgress = arguments.getFloat(KEY_PROGRESS);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mProgressDialog = new ProgressDialog(getActivity());

        mProgressDialog.setTitle(mTitle);
        mProgressDialog.setMessage(mMessage);
        mProgressDialog.setMax(100);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The cast truncates toward zero, so 42.9f displays as 42.
        mProgressDialog.setProgress((int)mProgress);
        mProgressDialog.setCanceledOnTouchOutside(false);

        return mProgressDialog;
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Before onCreateDialog runs, the dialog is null and only the field is updated; onCreateDialog
     * later applies the stored value.
     */
    public void setProgress(float progress) {
        mProgress = progress;

        if(mProgressDialog != null) {
            mProgressDialog.setProgress((int) mProgress);
        }
    }
}
