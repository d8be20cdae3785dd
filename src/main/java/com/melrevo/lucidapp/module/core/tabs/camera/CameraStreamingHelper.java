/*
 * Singleton that keeps a camera image stream running while listeners are registered and streaming
 * is allowed. A start sends CameraManager a stop, then a start, and then opens a UDP image
 * receiver whose bitmaps go to every listener as DATA_RECEIVED. LONG_REQUEST_STARTED and
 * LONG_REQUEST_FINISHED bracket each camera command so listeners can show progress. A failed or
 * timed-out start, or a receiver shutdown, runs the stop-then-start cycle again. The listener
 * list, in-progress flag and handler are shared by all of these callbacks.
 */
package com.melrevo.lucidapp.module.core.tabs.camera;

import android.graphics.Bitmap;
import android.os.Handler;

import com.common.utils.Logger;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.LucidImageReceiver;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.UdpImageReceiver;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.UdpReceiver;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraStatusResponse;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraStreamingHelper {


    /**
     * Events sent to listeners: the two request states bracket a camera command, and DATA_RECEIVED
     * carries a frame.
     */
    public enum StreamingState {
        LONG_REQUEST_STARTED,
        LONG_REQUEST_FINISHED,
        DATA_RECEIVED
    }

    public static class StreamingData {
        public StreamingState streamingState;
        /**
         * Set only for DATA_RECEIVED; it stays null for the request states.
         */
        public Bitmap data;

        public StreamingData(StreamingState streamingState, Bitmap data) {
            this.streamingState = streamingState;
            this.data = data;
        }

        public StreamingData(StreamingState streamingState) {
            this.streamingState = streamingState;
        }
    }

    private List<Listener<StreamingData>> mListenerList = new ArrayList<>();
    /**
     * Becomes true only once the camera has answered the start command; it is cleared when a stop
     * is answered, when the last listener leaves, or when a restart's stop fails.
     */
    private boolean mIsStreamingInProgress;
    private UdpImageReceiver mUdpImageReceiver;
    /**
     * Bound to the Looper of the thread that first loads this class; it only carries the
     * start-timeout runnables.
     */
    private Handler mHandler = new Handler();
    private static CameraStreamingHelper sInstance = new CameraStreamingHelper();
    /**
     * While false, no start is attempted, and turning it off sends a stop through
     * syncStreamingAllowed.
     */
    private boolean mIsStreamingAllowed = true;
    private boolean mCanSendStreamingCommands = false;


    private CameraStreamingHelper() {
    }

    public static CameraStreamingHelper single() {
        return sInstance;
    }

    public void registerListener(Listener<StreamingData> listener) {
        // A listener already in the list is not added twice. A new one starts the stream again if
        // the last unregister stopped it.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
            startStreamingIfNeeded();
        }
    }

    public void unregisterListener(Listener<StreamingData> listener) {
        // Removing an absent listener is harmless; the stream is stopped only once the list is
        // empty.
        mListenerList.remove(listener);
        stopStreamingIfNeeded();
    }

    public void syncStreamingAllowed() {
        if (mIsStreamingAllowed) {
            startStreamingIfNeeded();
        } else {
            // force stop streaming
            stopStreaming(null);
        }
    }

    private void startStreamingIfNeeded() {
        if (!mIsStreamingInProgress && mIsStreamingAllowed) {
            // restartStreaming sends a stop before the start, so a stream the camera left running
            // is reset first.
            restartStreaming();
        }
    }

    private void stopStreamingIfNeeded() {
        if (mListenerList.isEmpty()) {
            if (mIsStreamingInProgress) {
                stopStreaming(null);
                // Cleared at once instead of waiting for the stop reply, so a listener that
                // registers before the reply triggers a fresh start.
                mIsStreamingInProgress = false;
            }
        }
    }

    private void startStreaming() {

        // When CameraManager reports that commands can't be sent, nothing is sent and no callback
        // or event follows, which also ends any restart cycle.
        boolean canSendStreamingCommands = CameraManager.single().canSendStreamingCommands();
        if (canSendStreamingCommands) {
            showProgress();
            final Call<CameraStatusResponse> cameraStatusResponseCall = CameraManager.single().startStreaming(new Callback<CameraStatusResponse>() {
                @Override
                public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {
                    // Any response counts as started, including an HTTP error status; clearing the
                    // handler removes the pending timeout so this call is not cancelled later.
                    mHandler.removeCallbacksAndMessages(null);
                    hideProgress();
                    Logger.d("streaming", "startStreaming: success");
                    onStreamStarted();
                }

                @Override
                public void onFailure(Call<CameraStatusResponse> call, Throwable t) {
                    onStartStreamingFailed();
                }
            });

            // Timeout: if no reply arrives within 1000 ms, the call is cancelled, Retrofit reports
            // onFailure, and onStartStreamingFailed begins a new cycle.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cameraStatusResponseCall.cancel();
                }
            }, 1000);
        }
    }

    /**
     * A non-null callback runs after this method's own handling, which lets restartStreaming send
     * the start only once the stop has been answered.
     */
    private void stopStreaming(final Callback<CameraStatusResponse> callback) {
        boolean canSendStreamingCommands = CameraManager.single().canSendStreamingCommands();
        if (canSendStreamingCommands) {
            showProgress();
            CameraManager.single().stopStreaming(new Callback<CameraStatusResponse>() {
                                                     @Override
                                                     public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {
                                                         hideProgress();
                                                         mIsStreamingInProgress = false;
                                                         onStreamStopped();

                                                         if (callback != null) {
                                                             callback.onResponse(call, response);
                                                         }
                                                     }

                                                     @Override
                                                     public void onFailure(Call<CameraStatusResponse> call, Throwable t) {
                                                         hideProgress();
                                                         // A failed stop still stops the local receiver but
                                                         // leaves the in-progress flag unchanged; the
                                                         // caller's callback decides what follows.
                                                         onStreamStopped();

                                                         if (callback != null) {
                                                             callback.onFailure(call, t);
                                                         }
                                                     }
                                                 }
            );
        }
    }

    private void onStartStreamingFailed() {
        hideProgress();
        // Each failed start begins a new stop-then-start cycle; the cycles end when a stop fails,
        // when commands can't be sent, or when streaming is disallowed.
        restartStreaming();
        Logger.e("streaming", "startStreaming: failed. restarting");
    }

    private void hideProgress() {
        notifyListener(new GeneralResponse<>(new StreamingData(StreamingState.LONG_REQUEST_FINISHED)));
    }

    private void showProgress() {
        notifyListener(new GeneralResponse<>(new StreamingData(StreamingState.LONG_REQUEST_STARTED)));
    }


    private void notifyListener(GeneralResponse<StreamingData> dataResponse) {

        // Listeners are called in registration order; one that registers or unregisters inside
        // onResult changes the list during this loop, and ArrayList's iterator rejects that with
        // ConcurrentModificationException.
        for (Listener<CameraStreamingHelper.StreamingData> listener : mListenerList) {
            listener.onResult(dataResponse);
        }
    }


    private void onStreamStarted() {
        // Set before the receiver is built, so it stays true even if the host lookup below throws
        // and no receiver runs.
        mIsStreamingInProgress = true;
        try {
            mUdpImageReceiver = new LucidImageReceiver(new UdpImageReceiver.UdpDataListener() {
                @Override
                public void onImageReceived(Bitmap bitmap) {
                    notifyListener(new GeneralResponse<>(new StreamingData(StreamingState.DATA_RECEIVED, bitmap)));
                }
            });
            mUdpImageReceiver.setListener(new UdpReceiver.UdpListener() {
                @Override
                public void onShutdown(Exception reasonException) {
                    // Whenever the receiver shuts down, for any reason, the whole stop-then-start
                    // cycle runs again.
                    restartStreaming();
                }
            });
            mUdpImageReceiver.start();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

    }

    private void onStreamStopped() {
        // Null until the first successful start; a stopped receiver stays in the field until the
        // next start replaces it.
        if (mUdpImageReceiver != null) {
            mUdpImageReceiver.stop();
        }
    }


    private void restartStreaming() {

        if (mIsStreamingAllowed) {
            // startStreaming runs only after the camera answers the stop; if the stop fails,
            // listeners get an error response instead of another attempt.
            stopStreaming(new Callback<CameraStatusResponse>() {
                @Override
                public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {
                    startStreaming();
                }

                @Override
                public void onFailure(Call<CameraStatusResponse> call, Throwable t) {
                    mIsStreamingInProgress = false;
                    notifyListener(new GeneralResponse<StreamingData>(new RuntimeException("Can't stream content. Please make sure camera is connected to the device")));
                }
            });
        }
    }

    public boolean isStreamingAllowed() {
        return mIsStreamingAllowed;
    }

    public void setStreamingAllowed(boolean streamingAllowed) {
        // Syncs only on a real change, so setting the same value again sends no command.
        boolean needSync = mIsStreamingAllowed != streamingAllowed;

        mIsStreamingAllowed = streamingAllowed;

        if (needSync) {
            syncStreamingAllowed();
        }
    }

}
