/*
 * Detail screen for one FileInfo, opened through launch. launch packs getCopy() of the file, an
 * optional location type and the start view's screen rectangle into the intent. The inherited
 * appearance animation consumes the rectangle; this class installs a MediaDetailsFragment and
 * forwards the enter and exit hooks to it as expand and collapse.
 */
package com.melrevo.lucidapp.module.core.tabs.explore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrevo.lucidapp.module.core.file.FileInfo;

public class MediaDetailsActivity extends AnimatedAppearanceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FileInfo fileInfo = (FileInfo) getIntent().getSerializableExtra(
                "video_item");

        MediaDetailsFragment.FileLocationType fileLocationType = MediaDetailsFragment.FileLocationType.NOT_SET;
        // The key exists only when launch received a non-null type; otherwise NOT_SET is used.
        if (getIntent().getExtras().containsKey("file_location_type")) {
            fileLocationType = (MediaDetailsFragment.FileLocationType) getIntent().getSerializableExtra(
                    "file_location_type");
        }

        setFragment(MediaDetailsFragment.create(fileInfo, fileLocationType));
    }

    @Override
    protected void onStartEnterAnimation() {
        super.onStartEnterAnimation();

        // The hooks fire only after the first pre-draw plus a delay, by which time setFragment has
        // run; the null check covers the case where there is no current fragment.
        MediaDetailsFragment fragment = (MediaDetailsFragment) getCurrentFragment();
        if (fragment != null) {
            fragment.expandAnimation();
        }
    }

    @Override
    protected void onStartExitAnimation() {
        super.onStartExitAnimation();

        MediaDetailsFragment fragment = (MediaDetailsFragment) getCurrentFragment();
        if (fragment != null) {
            fragment.collapseAnimation();
        }
    }

    public static void launch(
            Context context,
            FileInfo fileInfo,
            MediaDetailsFragment.FileLocationType fileLocationType
    ) {
        launch(context, fileInfo, null, fileLocationType);
    }

    public static void launch(Context context, FileInfo fileInfo) {
        launch(context, fileInfo, null, null);
    }

    public static void launch(Context context, FileInfo fileInfo, View startViewForAnimation) {
        launch(context, fileInfo, startViewForAnimation, null);
    }

    public static void launch(
            Context context,
            FileInfo fileInfo,
            View startViewForAnimation,
            MediaDetailsFragment.FileLocationType fileLocationType
    ) {
        Intent intent = new Intent(context, MediaDetailsActivity.class);
        // Always present, so getExtras() is non-null on the receiving side; it is read back with
        // getSerializableExtra.
        intent.putExtra("video_item", fileInfo.getCopy());

        if (fileLocationType != null) {
            intent.putExtra("file_location_type", fileLocationType);
        }

        // Without a start view no rectangle extras are sent, so the base activity reads a size of
        // 0, skips the fragment hooks and shows no visible growth.
        if (startViewForAnimation != null) {
            int[] screenLocation = new int[2];
            // Screen coordinates, matching the getLocationOnScreen call the base activity uses to
            // compute its offsets.
            startViewForAnimation.getLocationOnScreen(screenLocation);
            intent.putExtra("left", screenLocation[0]);
            intent.putExtra("top", screenLocation[1]);
            intent.putExtra("width", startViewForAnimation.getWidth());
            intent.putExtra("height", startViewForAnimation.getHeight());
        }

        context.startActivity(intent);
    }
}
