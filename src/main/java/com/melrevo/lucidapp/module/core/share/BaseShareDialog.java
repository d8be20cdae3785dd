/*
 * Base for share dialogs that report their outcome to a target fragment. The listener is taken
 * from the target fragment in onCreate, and every result goes back through it tagged with the
 * target request code. Subclasses call onShareData to deliver a Dialog360Data and close, while a
 * cancel sends an error response. The root content view is captured in onResume so that dismiss
 * can clear focus and hide the soft keyboard before closing.
 */
package com.melrevo.lucidapp.module.core.share;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.common.App;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;

public class BaseShareDialog extends DialogFragment {

    protected View mRootView;
    protected ShareManager.ShareDialogListener mShareDialogListener;



    @Override
    public void onResume() {
        super.onResume();
        setupRootView();
    }

    private void setupRootView(){
        if (getDialog() != null) {
            mRootView = getDialog().findViewById(android.R.id.content);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must set a target fragment that implements ShareManager.ShareDialogListener
        // before showing the dialog, or this cast fails; the target request code becomes the
        // dialog code.
        mShareDialogListener = (ShareManager.ShareDialogListener) getTargetFragment();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onShareCancelled("Sharing canceled");
    }

    protected void onShareData(Dialog360Data objectData) {
        // Success wraps the data in a GeneralResponse, and the dialog is dismissed only after the
        // listener has been told.
        mShareDialogListener.onShareDialogObjectReceived(new GeneralResponse<Object>(objectData), getDialogCode());
        dismiss();
    }

    protected void onShareCancelled(String cancelledMessage){
        // Failure responses carry a RuntimeException with the given message and do not dismiss, so
        // callers outside onCancel must dismiss themselves, as the cancel button in Dialog360Share
        // does.
        mShareDialogListener.onShareDialogObjectReceived(new GeneralResponse<Object>(new RuntimeException(cancelledMessage)), getDialogCode());
    }

    protected int getDialogCode () {
        return getTargetRequestCode();
    }

    @Override
    public void dismiss() {
        // Clear the focus and hide the soft keyboard before dismissing
        if ( mRootView != null ) {
            View view = mRootView.findFocus();
            if ( view != null ) {
                view.clearFocus();
                InputMethodManager imm = (InputMethodManager)App.single().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
