/*
 * Share dialog for 360 media, where the user writes a caption and picks a back image from a
 * horizontal strip of bundled backgrounds. A preview pairs the file's thumbnail with the chosen
 * background. The FileInfo is fetched from the listener by dialog code, so the base onCreate must
 * already have set the listener, which the fragment lifecycle does before onCreateDialog. Post
 * builds a Dialog360Data and hands it to onShareData, which notifies the listener and dismisses.
 */
package com.melrevo.lucidapp.module.core.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseFilterableAdapter;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

public class Dialog360Share extends BaseShareDialog {

    private EditText mCaptionView;

    private SimpleImageAdapter mSimpleImageAdapter;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final FileInfo fileInfo = (FileInfo) mShareDialogListener.onShareDialogObjectRequested(getDialogCode());

        View rootView = View.inflate(getActivity(), R.layout.dialog_share_360, null);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // One row laid out horizontally, so the background choices scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Each ImageItem pairs a thumbnail resource, used in the strip and the preview, with a
        // full image resource, used when posting.
        mSimpleImageAdapter = new SimpleImageAdapter(new ImageItem[]{
                new ImageItem(R.drawable.back_image_blending_1_thumbnail, R.drawable.back_image_blending_1),
                new ImageItem(R.drawable.back_image_blending_3_thumbnail, R.drawable.back_image_blending_3),
        });
        recyclerView.setAdapter(mSimpleImageAdapter);

        // Adds 20dp of spacing between the strip's items, converted to pixels for the current
        // screen density.
        SpacesItemDecoration decoration = new SpacesItemDecoration(Utils.dpToPx(20));
        recyclerView.addItemDecoration(decoration);


        View postView = rootView.findViewById(R.id.post);
        View cancelView = rootView.findViewById(R.id.cancel);
        mCaptionView = rootView.findViewById(R.id.caption);
        final ImageView frontImage = rootView.findViewById(R.id.image_left);
        final ImageView backImage = rootView.findViewById(R.id.image_right);

        postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog360Data postToSave = new Dialog360Data();
                // The title is fixed here, unlike DialogShare, where the user types it.
                postToSave.setTitle("Lucid VR");
                postToSave.setCaption(mCaptionView.getText().toString());
                // The front image is decoded at full size from the local file, while the preview
                // only loads the thumbnail URL; the back image is the full-size bitmap of the
                // adapter's current item.
                postToSave.setFrontImage(BitmapFactory.decodeFile(fileInfo.getLocalPath()));
                postToSave.setBackImage(mSimpleImageAdapter.getCurrentItem().getImageBitmap());
                postToSave.setLocalPath(fileInfo.getLocalPath());
                onShareData(postToSave);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Told as a cancel, as Back or a tap outside is
                onShareCancelled("Sharing canceled");
                dismiss();
            }
        });

        UtilsLocal.loadImage(frontImage, fileInfo.getThumbnailUrl());
        backImage.setImageBitmap(mSimpleImageAdapter.getCurrentItem().getThumbnailBitmap());

        mSimpleImageAdapter.setItemClickListener(new BaseFilterableAdapter.OnItemClickListener<ImageItem>() {
            @Override
            public void onItemClicked(ImageItem item, BaseHolder holder) {
                // Reads the adapter's current item rather than the clicked item parameter, so the
                // preview shows whatever the adapter reports as selected.
                backImage.setImageBitmap(mSimpleImageAdapter.getCurrentItem().getThumbnailBitmap());
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .create();
    }

}
