/*
 * Plain share dialog where the user types both a title and a caption for a file obtained from the
 * listener by dialog code. The preview loads the file's thumbnail URL. Post decodes the full local
 * file into the front image and hands the Dialog360Data to onShareData, which notifies the
 * listener and dismisses.
 */
package com.melrevo.lucidapp.module.core.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.file.FileInfo;

public class DialogShare extends BaseShareDialog {

    private EditText mTitleView;
    private EditText mCaptionView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final FileInfo fileInfo = (FileInfo) mShareDialogListener.onShareDialogObjectRequested(getDialogCode());

        View rootView = View.inflate(getActivity(), R.layout.dialog_share, null);

        View postView = rootView.findViewById(R.id.post);
        View cancelView = rootView.findViewById(R.id.cancel);

        mTitleView = rootView.findViewById(R.id.text_right);
        mCaptionView = rootView.findViewById(R.id.caption);
        final ImageView frontImage = rootView.findViewById(R.id.image_left);
        postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No back image is set here, unlike in the 360 variant.
                Dialog360Data postToSave = new Dialog360Data();
                postToSave.setTitle(mTitleView.getText().toString());
                postToSave.setCaption(mCaptionView.getText().toString());
                postToSave.setFrontImage(BitmapFactory.decodeFile(fileInfo.getLocalPath()));
                postToSave.setLocalPath(fileInfo.getLocalPath());
                onShareData(postToSave);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only dismisses, through the base dismiss that hides the keyboard,
                // and sends no cancel response; Back or a tap outside reports one through
                // onCancel.
                dismiss();
            }
        });

        UtilsLocal.loadImage(frontImage, fileInfo.getThumbnailUrl());

        return new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .create();
    }

}
