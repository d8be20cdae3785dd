/*
 * Blends a front image and a back image into one equirectangular bitmap with a GPU filter rendered
 * off-screen by a single long-lived background worker, reached through a shared singleton. Callers
 * hand the worker the front bitmap, the back bitmap and a listener under its lock, then wake it.
 * The worker builds its renderer and pixel buffer on the first frame, swaps the back texture only
 * when its pixels change, renders, and calls the listener from inside its loop. The File overload
 * adds a decode step before the blend and a JPEG write after it. write360XmpMetadata separately
 * rewrites a file to embed panorama metadata.
 */
package com.melrevo.lucidapp.module.core.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.melrevo.lucidapp.module.core.async.AsyncTaskEx;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.render.filter.EquirectangularBlendFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.Rotation;

import pixy.meta.Metadata;

/**
 * Class contains methods for creating Bitmap using FishEye projection
 */
public class ProjectionHelper {
    /**
     * Created eagerly, so the constructor starts the worker when the class is first used.
     */
    private static ProjectionHelper sProjectionHelper = new ProjectionHelper();

    /**
     * The current worker; replaced whenever rendering restarts.
     */
    private RenderingImageTask mRenderingImageTask;

    private ProjectionHelper(){
        lazyStartRendering();
    }

    public void lazyStartRendering() {
        // A worker counts as dead once it has been terminated or has finished, because
        // onPostExecute also sets the interrupted flag.
        if(mRenderingImageTask == null || mRenderingImageTask.isInterrupted()) {
            startRendering();
        }
    }

    public void startRendering() {
        // The old worker is terminated first, so only one loop keeps running.
        stopRendering();

        mRenderingImageTask = new RenderingImageTask();
        mRenderingImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void stopRendering() {
        if(mRenderingImageTask != null) {
            mRenderingImageTask.terminate();
            mRenderingImageTask = null;
        }
    }

    public static ProjectionHelper single(){
        return sProjectionHelper;
    }


    /**
     * @param context      application context.
     * @param frontImage   image, file path.
     * @param backImage    image
     */
    public void blendImagesFromFishEyeToEquirectangular(Context context,
                                                          final File frontImage,
                                                          final Bitmap backImage,
                                                          final Listener<File> listener){
        // Chain: decode the file on a pool thread, run the Bitmap overload on the result, then
        // compress the blended bitmap on another pool thread and report the File. If decodeFile
        // cannot read the image it returns null, and the Bitmap overload reports the null-input
        // error.
        Listener<Bitmap> stackListener = new Listener<Bitmap>() {
            @Override
            public void onResult(GeneralResponse<Bitmap> response) {
                blendImagesFromFishEyeToEquirectangular(context, response.getData(), backImage, new Listener<Bitmap>() {
                    @Override
                    public void onResult(GeneralResponse<Bitmap> response) {
                        if(response.isSuccess()){
                            new AsyncTaskEx<File>(listener) {
                                @Override
                                protected File doInBackgroundSecure(Void... params) throws Exception {
                                    File outputPath = FileManager.single().getDefaultPrivateRenderedImagePath();
                                    try (FileOutputStream outputStream = new FileOutputStream(outputPath)) {
                                        // JPEG at quality 100; the stream is closed by
                                        // try-with-resources even if compress throws.
                                        response.getData().compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                    }
                                    return outputPath;
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            // A failed blend is passed on as a File response carrying the same
                            // throwable, so the caller's listener sees it.
                            listener.onResult(new GeneralResponse<File>(response.getThrowable()));
                        }
                    }
                });
            }
        };

        new AsyncTaskEx<Bitmap>(stackListener) {
            @Override
            protected Bitmap doInBackgroundSecure(Void... params) throws Exception {
                return BitmapFactory.decodeFile(frontImage.getAbsolutePath());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void blendImagesFromFishEyeToEquirectangular(Context context,
                                                          final Bitmap frontImage,
                                                          final Bitmap backImage,
                                                          final Listener<Bitmap> listener){
        // A missing image is reported synchronously on the calling thread instead of going to the
        // worker.
        if(frontImage != null && backImage != null) {
            lazyStartRendering();

            // All inputs are set before requestRender, so the worker reads a complete set once
            // woken; each setter takes the worker's lock.
            mRenderingImageTask.sendData(frontImage);
            mRenderingImageTask.setBackBitmap(backImage);
            mRenderingImageTask.setListener(listener);

            // Start Rendering on GPU
            mRenderingImageTask.requestRender();
        } else {
            listener.onResult(new GeneralResponse<Bitmap>(new RuntimeException("Both frontImage and backImage must be provided and can't be null")));
        }
    }

    /**
     * Creates new blend filter with equirectangular blend shader.
     *
     * @return blend filter.
     */
    private static EquirectangularBlendFilter createEquirectangularBlend(){
        return EquirectangularBlendFilter.createDefault();
    }
    
    /**
     * Embeds equirectangular panorama XMP metadata into the image file, replacing it in place.
     */
    public static void write360XmpMetadata(File outputFilePath) throws IOException {
        // Writes to a sibling file with the suffix _tmp, then swaps it in, because the same file
        // cannot be read and written at once.
        File tmpOutputFilePath = new File(outputFilePath.getAbsolutePath() + "_tmp");
        FileInputStream inputStream = new FileInputStream(outputFilePath);
        FileOutputStream outputStream = new FileOutputStream(tmpOutputFilePath);
        String xmpPacket = "<?xpacket begin=\"\ufeff\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n" +
                "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"Adobe XMP Core 5.6-c111 79.158325, " +
                "2015/09/10-01:10:20        \">\n" +
                "   <rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n" +
                "      <rdf:Description rdf:about=\"\"\n" +
                "            xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\"\n" +
                "            xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"\n" +
                "            xmlns:photoshop=\"http://ns.adobe.com/photoshop/1.0/\"\n" +
                "            xmlns:xmpMM=\"http://ns.adobe.com/xap/1.0/mm/\"\n" +
                "            xmlns:stEvt=\"http://ns.adobe.com/xap/1.0/sType/ResourceEvent#\"\n" +
                "            xmlns:dc=\"http://purl.org/dc/elements/1.1/\"\n" +
                "            xmlns:tiff=\"http://ns.adobe.com/tiff/1.0/\"\n" +
                "            xmlns:exif=\"http://ns.adobe.com/exif/1.0/\">\n" +
                "         <GPano:ProjectionType>equirectangular</GPano:ProjectionType>\n" +
                "\t<tiff:Make>RICOH</tiff:Make>\n" +
                "\t<tiff:Model>RICOH THETA S</tiff:Model>\n" +
                "      </rdf:Description>\n" +
                "   </rdf:RDF>\n" +
                "</x:xmpmeta>\n" +
                "<?xpacket end=\"w\"?>";
        // Both streams are closed whether or not the insert succeeds; if it throws, the method
        // exits before the delete and the original file stays in place.
        try {
            Metadata.insertXMP(inputStream, outputStream, xmpPacket);
        } finally {
            inputStream.close();
            outputStream.close();
        }
        // The original is removed first so the rename can take its name.
        outputFilePath.delete();
        tmpOutputFilePath.renameTo(outputFilePath);
    }

    /**
     * Render loop that waits for requests and renders one frame per request. It passes no listener
     * to the base class; results go through the mListener set by setListener.
     */
    private static class RenderingImageTask extends AsyncTaskEx<Bitmap> {
        /**
         * Guards the inputs and request flags below and serves as the wait/notify monitor.
         */
        private final Object mLock = new Object();
        private boolean mIsInterrupted;

        public boolean isInterrupted() {
            return mIsInterrupted;
        }

        public void setInterrupted(boolean interrupted) {
            mIsInterrupted = interrupted;
        }

        private boolean mIsBitmapChanged;
        private boolean mIsBackBitmapChanged;
        private boolean mRenderRequested;
        private Bitmap mBitmap;
        private Bitmap mBackBitmap;

        /**
         * GPU objects created lazily and used only on the worker thread.
         */
        GPUImage gpuImage;
        GPUImageRenderer renderer;
        PixelBufferEx buffer;
        EquirectangularBlendFilter mEquirectangularBlendFilter;

        public RenderingImageTask() {
            super(null);
        }

        @Override
        protected Bitmap doInBackgroundSecure(Void... params) throws Exception {
            Bitmap bitmap = null;

            while(!mIsInterrupted) {
                synchronized (mLock) {
                    // Waits only when no request is pending, so a request made while the previous
                    // frame was rendering is not lost.
                    if(!mRenderRequested) {
                        mLock.wait();
                    }
                    // terminate wakes the loop through requestRender, so the flag is checked again
                    // before any rendering.
                    if(mIsInterrupted) {
                        break;
                    }

                    // Cleared before rendering, so a new request during this frame triggers
                    // another pass.
                    mRenderRequested = false;

                    // Built once from the first front bitmap; later frames reuse a buffer of that
                    // first width and height.
                    if(buffer == null && mBitmap != null) {
                        mEquirectangularBlendFilter = ProjectionHelper.createEquirectangularBlend();
                        renderer = new GPUImageRenderer(mEquirectangularBlendFilter);
                        renderer.setRotation(Rotation.NORMAL, false, false);
                        renderer.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                        buffer = new PixelBufferEx(mBitmap.getWidth(), mBitmap.getHeight());
                        buffer.setRenderer(renderer);
                    }

                    // The filter's previous state is released before it receives the new back
                    // bitmap. The flag is set only when setBackBitmap finds different pixels.
                    if (mIsBackBitmapChanged) {
                        mEquirectangularBlendFilter.onDestroy();
                        mEquirectangularBlendFilter.recycleBitmap();
                        mEquirectangularBlendFilter.setBitmap(mBackBitmap);
                        mIsBackBitmapChanged = false;
                    }

                    // Always copy image even if image wasn't changed
                    renderer.setImageBitmap(mBitmap, false);
                    bitmap = buffer.getBitmap();

                    // Called while holding the lock, on the worker thread, so other threads
                    // calling the setters block until the listener returns.
                    if(mListener != null && bitmap != null) {
                        mListener.onResult(new GeneralResponse<>(bitmap));
                    }
                }

                // Runs after the lock is released, so callers can queue the next request while the
                // renderer drops its image and draws two frames.
                renderer.deleteImage();
                renderer.onDrawFrame(null);
                renderer.onDrawFrame(null);
            }

            // The last rendered bitmap, or null if the loop ended before any frame.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Marks a finished worker as dead so lazyStartRendering starts a new one.
            setInterrupted(true);
            super.onPostExecute(bitmap);
        }

        public void sendData(Bitmap bitmap) {
            synchronized (mLock) {
                mBitmap = bitmap;
                mIsBitmapChanged = true;
            }

        }

        public void setBackBitmap(Bitmap backBitmap) {
            synchronized (mLock) {
                // sameAs compares size, config and pixels, so a different object with identical
                // content does not re-upload the texture. The reference is still replaced.
                if (mBackBitmap == null || !mBackBitmap.sameAs(backBitmap)) {
                    mIsBackBitmapChanged = true;
                }
                mBackBitmap = backBitmap;
            }
        }

        public void setListener(Listener<Bitmap> listener) {
            synchronized (mLock) {
                mListener = listener;
            }
        }

        public void requestRender() {
            synchronized (mLock) {
                // The flag records the request even if the worker is busy and not yet waiting, so
                // the next loop pass sees it.
                mRenderRequested = true;
                mLock.notifyAll();
            }
        }

        /**
         * Records the termination exception, marks the worker interrupted and wakes the loop if it
         * is waiting, so the loop ends.
         */
        public void terminate() {
            synchronized (mLock) {
                mException = new RuntimeException("Terminated");
                mIsInterrupted = true;
            }

            // Used to wake a waiting loop; the loop then sees the interrupted flag and breaks
            // without rendering.
            requestRender();
        }

    }
}
