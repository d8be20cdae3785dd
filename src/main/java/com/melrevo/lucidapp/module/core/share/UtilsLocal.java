/*
 * Static helpers for the app: loading an image URL into an ImageView with Glide, writing a bitmap
 * to a file off the main thread and reporting back through a Listener, and two build checks.
 */
package com.melrevo.lucidapp.module.core.share;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.utils.Utils;
import com.melrevo.lucidapp.module.core.async.AsyncTaskTwoParams;
import com.melrevo.lucidapp.module.core.async.Listener;

import java.io.File;

/**
 * Class contains frequently used methods relating to one app only
 */

public class UtilsLocal {

    /**
     * DiskCacheStrategy.ALL caches both the source data and the resized result on disk, and
     * dontAnimate skips the fade when the image is set.
     */
    public static void loadImage(ImageView thumb, String url) {
        Glide.with(thumb.getContext()).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(thumb);
    }

    public static void saveBitmapAsync(Bitmap data, File file, Listener<File> listener) {

        // The bitmap and the target file travel as one Pair because the task takes a single params
        // type; on success the listener receives that same File.
        AsyncTaskTwoParams<Pair<Bitmap, File>, File> task = new AsyncTaskTwoParams<Pair<Bitmap, File>, File>(listener) {
            @Override
            protected File doInBackgroundSecure(Pair<Bitmap, File>... params) throws Exception {
                Pair<Bitmap, File> pair = params[0];
                Utils.saveBitmap(pair.first, pair.second);
                return pair.second;
            }
        };

        Pair<Bitmap, File> param = new Pair<>(data, file);
        // THREAD_POOL_EXECUTOR lets saves run in parallel instead of queueing on AsyncTask's
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

    /**
     * Tests a fixed literal, so as written this returns false; isUploadFeatureBuild does the same
     * with "upload".
     */
    public static boolean isDevBuild() {
        return "prod".contains("dev");
    }

    public static boolean isUploadFeatureBuild() {
        return "prod".contains("upload");
    }
}
