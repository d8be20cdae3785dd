/*
 * Serves as one shared client for a camera reached over HTTP on port 8080. It builds a Retrofit
 * service for status, settings, file-list, delete and upgrade requests, and each wrapper method
 * enqueues the call and returns at once. Connection monitoring posts a status request every two
 * seconds on the main looper. When the state turns to connected, it stores the camera's serial
 * number and firmware version in the default shared preferences and starts the calibration
 * download; every state change notifies the registered listeners. The stored firmware version then
 * decides which request shapes and features are used, such as pagination, resolution change, JSON
 * calibration and streaming commands. A firmware upgrade runs three requests in a fixed order, and
 * thumbnails for local media are generated on a thread pool and their paths written back to the
 * FileInfo.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.common.App;
import com.common.utils.Logger;
import com.common.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.AsyncTaskTwoParams;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileDownloadHelper;
import com.melrevo.lucidapp.module.core.file.FileDownloadListenerPublic;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.BaseRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraDeleteFilesRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraResolution2KSettingsRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraResolution3KSettingsRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraResolution4KSettingsRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraSettingsRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraSettingsResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraStatusRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraStatusResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraUpgradeRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.FileListResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.FileRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command.BaseCommandResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command.ListFilesCommand;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command.RecordingCommand;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.settings.CameraSetting;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaHolder;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class CameraManager {

    /**
     * Thresholds compared against the number stored by setCameraFirmwareVersion, which is the
     * numeric form produced by parseFirmwareVersion. The feature checks below use >= against these
     * values, while the two-step upgrade check uses <.
     */
    private static final long SUPPORT_FIRMWARE_VERSION_PAGINATION = 170621;
    private static final long SUPPORT_FIRMWARE_VERSION_RESOLUTION = 170724;
    private static final long SUPPORT_FIRMWARE_CALIBRATION_JSON = 170901;
    private static final long FIRMWARE_VERSION_OLD_TWO_STEPS_UPGRADE_REQUIRED = 170621;

    /**
     * Inclusive bounds of the firmware range for which canSendStreamingCommands returns false.
     */
    private static final long FIRMWARE_VERSION_DISABLE_STREAMING_FIRST = 170806;
    private static final long FIRMWARE_VERSION_DISABLE_STREAMING_LAST = 170925;

    /**
     * The camera's address, from the "camera.host" system property (the camera's own Wi-Fi address
     * by default). The URLs below follow it.
     */
    public static final String HOST = System.getProperty("camera.host", "192.168.43.1");
    /**
     * Every request URL in this class is built from this value, including the Retrofit base URL in
     * init and the firmware upload URL in firmwareTransferFile.
     */
    public static final String CAMERA_BASE_URL = "http://" + HOST + ":8080";
    public static final String CAMERA_BASE_URL_FILES = CAMERA_BASE_URL + "/files";
    public static final String CAMERA_BASE_URL_THUMBNAILS = CAMERA_BASE_URL + "/thumbnails";
    public static final String CALIBRATION_FILE_URL_JSON = CAMERA_BASE_URL + "/calibration/calibration.json";
    public static final String CALIBRATION_FILE_URL_XML = CAMERA_BASE_URL + "/calibration/calibration.xml";


    public static final int STREAMING_PORT = 8888;

    /**
     * Keys in the default shared preferences. When a key is unset, getCameraIdentifier falls back
     * to "LUCID" and getCameraFirmwareVersion falls back to 0.
     */
    private static final String KEY_CAMERA_IDENTIFIER = "key_camera_identifier";
    private static  final  String KEY_FIRMWARE_VERSION = "key_firmware_version";

    private String mCameraIdentifier = "LUCID";

    /**
     * Milliseconds between status polls. Each poll reposts itself right after enqueueing its
     * request, so the spacing does not depend on how long the camera takes to answer.
     */
    private static final long POLL_CAMERA_STATUS_DELAY = 2000;

    /**
     * NOT_SET is assigned only by resetConnectedState. Because onCameraStateChanged only reacts to
     * a difference from the previous value, the next poll after a reset always counts as a change.
     */
    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED,
        NOT_SET
    }

    /**
     * Returns the instance created during class initialization. The constructor reads App.single()
     * for preferences, so the application object must exist before the first access.
     */
    public static CameraManager single() {
        return sCameraManager;
    }

    /**
     * Static fields are initialized before any static method of the class can run, so single()
     * never sees null even though this field is declared after it.
     */
    private static CameraManager sCameraManager = new CameraManager();

    protected CameraRetrofitService mCameraRetrofitService;

    /**
     * One editor is reused for every write, and each put is followed by commit(), which writes
     * synchronously on the calling thread.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Built lazily and cached by getCameraCalibrationFileInfo. Its URL and local path reflect the
     * firmware version and identifier stored at the time of the first call, and they are not
     * recomputed afterwards.
     */
    private FileInfo mCalibrationFileInfo;

    private CameraManager() {
        init();
    }

    /**
     * Runs once, from the private constructor. All camera calls go through the service it creates.
     */
    private void init() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(App.single());
        mEditor = mPreferences.edit();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level makes OkHttp log the full request and response bodies of every camera call.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .build();

        // The custom adapters handle the polymorphic command responses and request serialization.
        // Lenient mode lets Gson accept JSON that strict parsing would reject.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(BaseCommandResponse.class, new BaseCommandResponse.CommandResponseDeserializer())
                .registerTypeAdapter(BaseRequest.class, new BaseRequest.RequestSerializer())
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CAMERA_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mCameraRetrofitService = retrofit.create(CameraRetrofitService.class);
    }

    /**
     * Returns null instead of throwing when the file does not exist, so callers must check the
     * result before reading.
     */
    public InputStream openCalibrationStream(String calibrationFilePath){
        InputStream is = null;
        try {
            is = new FileInputStream(new File(calibrationFilePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * The raw version string is stored only in numeric form. An unparseable string stores 0, which
     * turns off every feature check and makes isOldFirmwareTwoStepsUpgradeRequired return true.
     */
    public void setCameraFirmwareVersion(String newFirmwareVersion) {
        long firmwareVersion = parseFirmwareVersion(newFirmwareVersion);
        mEditor.putLong(KEY_FIRMWARE_VERSION, firmwareVersion).commit();
    }

    /**
     * A null FileInfo gives 0, the same value as an unparseable name.
     */
    public static long parseFirmwareVersion(FileInfo fileInfo) {
        long firmwareVersion = 0;
        if (fileInfo != null) {
            firmwareVersion = parseFirmwareVersion(fileInfo.getDisplayName());
        }
        return firmwareVersion;
    }

    /**
     * Any failure, a null argument included, is logged and yields 0. For example, "1.0.170901"
     * keeps "170901" and gives 170901, while "abc" keeps "abc", fails to parse and gives 0.
     */
    public static long parseFirmwareVersion(String firmwareVersion) {
        long version = 0;
        try {
            //the version number is taken from the last six characters, without dots
            firmwareVersion = firmwareVersion.substring(Math.max(0, firmwareVersion.length() - 6)).replaceAll("\\.", "");
            version = Long.parseLong(firmwareVersion);
        } catch (Exception e) {
            Logger.e(CameraManager.class, e);
        }
        return version;
    }

    /**
     * 0 means that no camera status has been saved yet.
     */
    public long getCameraFirmwareVersion() {
        return mPreferences.getLong(KEY_FIRMWARE_VERSION, 0);
    }

    /**
     * Retrofit on Android delivers enqueue callbacks on the main thread, so both methods are
     * called there.
     */
    public interface ConnectionListener {
        void connectionStateChanged(ConnectionState connectionState);
        void onCameraStatus(CameraStatusResponse status);
    }

    /**
     * Listeners that receive every state change and every successful status poll.
     * registerConnectionListener uses equals() to reject duplicates.
     */
    private List<ConnectionListener> mConnectionListenerList = new ArrayList<>();

    /**
     * Starts as DISCONNECTED, so the first successful poll is treated as a change and triggers
     * saveCameraParameters.
     */
    private ConnectionState mConnectionState = ConnectionState.DISCONNECTED;

    /**
     * Bound to the main looper and used only for polling, so removeCallbacksAndMessages(null) in
     * stopPollStatusRequest clears every pending poll.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each call posts its own self-repeating poll. stopMonitorCameraConnection removes all of them
     * at once, but only after the last listener has been unregistered.
     */
    public void startMonitorCameraConnection(ConnectionListener connectionListener) {
        registerConnectionListener(connectionListener);

        startPollStatusRequest();
    }

    public void stopMonitorCameraConnection(ConnectionListener connectionListener) {
        unregisterConnectionListener(connectionListener);

        stopPollStatusRequest();
    }

    /**
     * A one-shot check that leaves mConnectionState and the stored camera parameters untouched.
     * Any HTTP response, even an error status, is reported as CONNECTED; only a transport failure
     * gives DISCONNECTED.
     */
    public void tryConnectToCamera(final ConnectionListener connectionListener) {
        getCameraStatus(new Callback<CameraStatusResponse>() {
            @Override
            public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {
                connectionListener.connectionStateChanged(ConnectionState.CONNECTED);
            }

            @Override
            public void onFailure(Call<CameraStatusResponse> call, Throwable t) {
                connectionListener.connectionStateChanged(ConnectionState.DISCONNECTED);
            }
        });
    }

    /**
     * Polling continues while any listener remains registered, so one caller stopping does not cut
     * off the others.
     */
    private void stopPollStatusRequest() {
        if (mConnectionListenerList.isEmpty()) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The runnable enqueues a status request and then schedules the next run, so the chain
     * continues until stopPollStatusRequest clears the handler.
     */
    private void startPollStatusRequest() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkCameraConnectivityState();

                startPollStatusRequest();
            }
        }, POLL_CAMERA_STATUS_DELAY);
    }

    private void checkCameraConnectivityState() {
        getCameraStatus(new Callback<CameraStatusResponse>() {
            @Override
            public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {
                // An HTTP error status brings no status to save or report.
                if (!response.isSuccessful()) {
                    onCameraStateChanged(ConnectionState.DISCONNECTED, null);
                    return;
                }
                // The state change is handled before the status is forwarded. Listeners therefore
                // receive connectionStateChanged before onCameraStatus, and the camera parameters
                // are already saved by then.
                onCameraStateChanged(ConnectionState.CONNECTED, response.body());

                onCameraStatus(response.body());
            }

            @Override
            public void onFailure(Call<CameraStatusResponse> call, Throwable t) {
                onCameraStateChanged(ConnectionState.DISCONNECTED, null);
            }
        });
    }

    /**
     * Called on every successful poll, whether or not the connection state changed.
     */
    private void onCameraStatus(final CameraStatusResponse status) {
        for (ConnectionListener connectionListener: mConnectionListenerList) {
            connectionListener.onCameraStatus(status);
        }
    }

    /**
     * The identifier and firmware version must be stored before the download starts, because
     * getCameraCalibrationFileInfo reads both to choose the URL and local path on its first call.
     */
    private void saveCameraParameters(CameraStatusResponse cameraStatusResponse){
        single().setCameraIdentifier(cameraStatusResponse.getCameraSerialNumber());
        single().setCameraFirmwareVersion(cameraStatusResponse.getVersion());
        single().downloadCalibrationFile();
    }

    /**
     * Acts only on a transition. DISCONNECTED to CONNECTED saves the parameters and notifies;
     * CONNECTED to CONNECTED does nothing. status is non-null only when the new state is
     * CONNECTED, which is the only case that reads it.
     */
    private void onCameraStateChanged(ConnectionState connectionState, CameraStatusResponse status) {
        ConnectionState previousConnectionState = mConnectionState;

        mConnectionState = connectionState;
        if (mConnectionState != previousConnectionState) {
            if (mConnectionState == ConnectionState.CONNECTED){
                saveCameraParameters(status);
            }
            notifyCameraStateChanged();
        }
    }

    private void notifyCameraStateChanged() {
        for (ConnectionListener connectionListener: mConnectionListenerList) {
            connectionListener.connectionStateChanged(mConnectionState);
        }
    }

    /**
     * Registering does not start polling; startMonitorCameraConnection does both.
     */
    public void registerConnectionListener(ConnectionListener connectionListener) {
        if (!mConnectionListenerList.contains(connectionListener)) {
            mConnectionListenerList.add(connectionListener);
        }
    }

    /**
     * Removing the last listener does not stop polling by itself; stopMonitorCameraConnection does
     * that.
     */
    public void unregisterConnectionListener(ConnectionListener connectionListener) {
        mConnectionListenerList.remove(connectionListener);
    }

    /**
     * Picks the highest parsed version. For example, from "fw_170621" and "fw_170724" it returns
     * the second. Ties keep the earlier entry, unparseable names count as 0, and an empty list
     * returns null.
     */
    public FileInfo getLatestFirmware(List<FileInfo> data) {
        long latestVersion;
        FileInfo latestFirmware = null;

        for (FileInfo firmware: data) {
            latestVersion = CameraManager.parseFirmwareVersion(firmware);

            if (latestFirmware == null || latestVersion > CameraManager.parseFirmwareVersion(latestFirmware)) {
                latestFirmware = firmware;
            }
        }
        return latestFirmware;
    }

    /**
     * Non-null data gives a response holding the latest entry, which is null for an empty list.
     * Null data gives an error response that carries the throwable.
     */
    public void loadLatestFirmwareData(final Listener<FileInfo> fileInfoListener) {

        NetworkManager.single().listFirmware(new NetworkManager.NetworkListener<List<FileInfo>>() {
            @Override
            public void onResult(List<FileInfo> data, Throwable throwable) {
                if (data != null) {
                    FileInfo latestFirmware = getLatestFirmware(data);
                    fileInfoListener.onResult(new GeneralResponse<>(latestFirmware));
                } else {
                    fileInfoListener.onResult(new GeneralResponse<FileInfo>(throwable));
                }
            }
        });
    }

    /**
     * Wraps every entry of the private firmware folder in a FileInfo, in the order listFiles
     * returns them, which is unspecified.
     */
    public List<FileInfo> getAllDownloadedFirmwareList() {
        File[] listFiles = FileManager.single().getPrivateFirmwareFolder().listFiles();

        List<FileInfo> fileInfoList = new ArrayList<>();

        for (File file: listFiles) {
            FileInfo fileInfo = new FileInfo(file);
            fileInfoList.add(fileInfo);
        }

        return fileInfoList;
    }

    public FileInfo getLatestDownloadedFirmware() {
        return getLatestFirmware(getAllDownloadedFirmwareList());
    }

    /**
     * 0 when no firmware has been downloaded, because a null FileInfo parses to 0.
     */
    public long getLatestDownloadedFirmwareVersion() {
        return parseFirmwareVersion(getLatestDownloadedFirmware());
    }

    private boolean isSupportPagination() {
        return getCameraFirmwareVersion() >= SUPPORT_FIRMWARE_VERSION_PAGINATION;
    }

    public boolean isSupportResolutionChange() {
        return getCameraFirmwareVersion() >= SUPPORT_FIRMWARE_VERSION_RESOLUTION;
    }

    public boolean isSupportJsonCalibration() {
        return getCameraFirmwareVersion() >= SUPPORT_FIRMWARE_CALIBRATION_JSON;
    }

    /**
     * An unknown version (0) also counts as old.
     */
    public boolean isOldFirmwareTwoStepsUpgradeRequired() {
        return getCameraFirmwareVersion() < FIRMWARE_VERSION_OLD_TWO_STEPS_UPGRADE_REQUIRED;
    }

    /**
     * For example, 170805 gives true, 170806 and 170925 give false, 170926 gives true, and 0 gives
     * false.
     */
    public boolean canSendStreamingCommands() {
        long firmwareVersion = getCameraFirmwareVersion();

        //1 A version is known
        return firmwareVersion > 0
                //2 and it is outside the range with streaming disabled
                && (firmwareVersion < FIRMWARE_VERSION_DISABLE_STREAMING_FIRST || firmwareVersion > FIRMWARE_VERSION_DISABLE_STREAMING_LAST);
    }

    /**
     * The next poll result then counts as a change, so parameters are saved again (on CONNECTED)
     * and listeners are notified even if the camera never dropped.
     */
    public void resetConnectedState() {
        mConnectionState = ConnectionState.NOT_SET;
    }

    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    /**
     * Fire-and-forget: the response and any failure are ignored, so callers get no confirmation.
     * The three methods below work the same way.
     */
    public void takePicture() {
        setCameraStatus(new CameraStatusRequest(RecordingCommand.CAPTURE_PICTURE), new Callback<CameraStatusResponse>() {
            @Override
            public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {

            }

            @Override
            public void onFailure(Call<CameraStatusResponse> call, Throwable t) {

            }
        });
    }

    public void startRecording() {
        setCameraStatus(new CameraStatusRequest(RecordingCommand.START_RECORDING), new Callback<CameraStatusResponse>() {
            @Override
            public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {

            }

            @Override
            public void onFailure(Call<CameraStatusResponse> call, Throwable t) {

            }
        });
    }

    public void stopRecording() {
        setCameraStatus(new CameraStatusRequest(RecordingCommand.STOP_RECORDING), new Callback<CameraStatusResponse>() {
            @Override
            public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {

            }

            @Override
            public void onFailure(Call<CameraStatusResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Sends a raw command string instead of a RecordingCommand value.
     */
    public void clickActionButton() {
        setCameraStatus(new CameraStatusRequest("click_button"), new Callback<CameraStatusResponse>() {
            @Override
            public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {

            }

            @Override
            public void onFailure(Call<CameraStatusResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Also used by the poll and by tryConnectToCamera. The callback runs later, not during this
     * call.
     */
    public void getCameraStatus(Callback<CameraStatusResponse> cameraStatusResponseCallback) {
        Call<CameraStatusResponse> cameraStatusResponseCall = mCameraRetrofitService.getStatus();
        cameraStatusResponseCall.enqueue(cameraStatusResponseCallback);
    }

    public void setCameraStatus(CameraStatusRequest cameraStatusRequest, Callback<CameraStatusResponse> cameraStatusResponseCallback) {
        Call<CameraStatusResponse> cameraStatusResponseCall = mCameraRetrofitService.setStatus(cameraStatusRequest);
        cameraStatusResponseCall.enqueue(cameraStatusResponseCallback);
    }

    /**
     * Firmware below the pagination threshold gets the unpaginated endpoint, and paginationInfo is
     * marked as having no more files so the caller stops asking for further pages. In that branch
     * paginationInfo is dereferenced, so it must be non-null there.
     */
    public void getFileList(FileRequest.FileLocation fileLocation, PaginationInfo paginationInfo, Callback<FileListResponse> fileListResponseCallback) {

        FileRequest fileRequest = new FileRequest(new ListFilesCommand(fileLocation, paginationInfo));
        Call<FileListResponse> fileListResponseCall;

        if (isSupportPagination()) {
            fileListResponseCall = mCameraRetrofitService.getFileList(fileRequest);
        } else {
            fileListResponseCall = mCameraRetrofitService.getFileList();
            //disable the pagination.
            paginationInfo.setHasMoreFiles(false);
        }

        fileListResponseCall.enqueue(fileListResponseCallback);
    }

    /**
     * Always unpaginated, regardless of firmware version.
     */
    public void getFileList(Callback<FileListResponse> fileListResponseCallback) {
        Call<FileListResponse> fileListResponseCall = mCameraRetrofitService.getFileList();
        fileListResponseCall.enqueue(fileListResponseCallback);
    }

    public void getCameraSettings(Callback<CameraSettingsResponse> cameraSettingsResponseCallback) {
        Call<CameraSettingsResponse> cameraSettingsResponseCall = mCameraRetrofitService.getCameraSettings();
        cameraSettingsResponseCall.enqueue(cameraSettingsResponseCallback);
    }

    public void setCameraSettings(CameraSettingsRequest cameraSettingsRequest, Callback<CameraSettingsResponse> cameraSettingsResponseCallback) {
        Call<CameraSettingsResponse> cameraSettingsResponseCall = mCameraRetrofitService.setCameraSettings(cameraSettingsRequest);
        cameraSettingsResponseCall.enqueue(cameraSettingsResponseCallback);
    }

    /**
     * Two requests in sequence: the new resolution settings, then update_output_size. The caller's
     * callback receives the outcome of the second request, or the first failure (an error status
     * too) with a null Call.
     */
    public void setCameraResolution(CameraSetting cameraResolutionSetting, final Callback<CameraStatusResponse> callback) {
        CameraSettingsRequest cameraSettingsRequest;

        // Only the three resolution values map to a request; any other setting leaves the request
        // null.
        switch (cameraResolutionSetting) {
            case RESOLUTION_2K:
                cameraSettingsRequest = new CameraResolution2KSettingsRequest();
                break;
            case RESOLUTION_3K:
                cameraSettingsRequest = new CameraResolution3KSettingsRequest();
                break;
            case RESOLUTION_4K:
                cameraSettingsRequest = new CameraResolution4KSettingsRequest();
                break;
            default:
                cameraSettingsRequest = null;
        }

        setCameraSettings(cameraSettingsRequest, new Callback<CameraSettingsResponse>() {
            @Override
            public void onResponse(Call<CameraSettingsResponse> call, Response<CameraSettingsResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onFailure(null, new RuntimeException(response.message()));
                    return;
                }
                // Reached only after a successful settings response. The caller's callback is then
                // passed straight to the second request.
                CameraManager.this.updateOutputSize(callback);
            }

            @Override
            public void onFailure(Call<CameraSettingsResponse> call, Throwable t) {
                callback.onFailure(null, t);
            }
        });
    }

    public void updateOutputSize(Callback<CameraStatusResponse> callback) {
        CameraStatusRequest cameraStatusRequest = new CameraStatusRequest();
        cameraStatusRequest.setCommands("update_output_size");

        Call<CameraStatusResponse> cameraStatusResponseCall = mCameraRetrofitService.setStatus(cameraStatusRequest);
        cameraStatusResponseCall.enqueue(callback);
    }

    /**
     * The Call is returned so the caller can cancel the request while it is pending.
     */
    public Call<CameraStatusResponse> startStreaming(Callback<CameraStatusResponse> callback) {
        CameraStatusRequest cameraStatusRequest = new CameraStatusRequest();
        cameraStatusRequest.setCommands("start_stream");

        Call<CameraStatusResponse> cameraStatusResponseCall = mCameraRetrofitService.setStatus(cameraStatusRequest);
        cameraStatusResponseCall.enqueue(callback);

        return cameraStatusResponseCall;
    }

    public void stopStreaming(Callback<CameraStatusResponse> callback) {
        CameraStatusRequest cameraStatusRequest = new CameraStatusRequest();
        cameraStatusRequest.setCommands("stop_stream");

        Call<CameraStatusResponse> cameraStatusResponseCall = mCameraRetrofitService.setStatus(cameraStatusRequest);
        cameraStatusResponseCall.enqueue(callback);
    }

    /**
     * Delegates to the shared download helper; the identifier is passed through unchanged.
     */
    public void downloadFiles(String cameraIdentifier, List<FileInfo> selectedFiles, FileDownloadListenerPublic fileDownloadListener) {
        FileDownloadHelper.single().startDownload(cameraIdentifier, selectedFiles, fileDownloadListener);
    }

    /**
     * The camera's answer is parsed as a file list.
     */
    public void deleteFiles(List<FileInfo> filesToDeleteList, Callback<FileListResponse> callback) {
        CameraDeleteFilesRequest cameraDeleteFilesRequest = new CameraDeleteFilesRequest(filesToDeleteList);

        Call<FileListResponse> fileListResponseCall = mCameraRetrofitService.setFileList(cameraDeleteFilesRequest);
        fileListResponseCall.enqueue(callback);
    }

    public String getCameraIdentifier() {
        return mPreferences.getString(KEY_CAMERA_IDENTIFIER, "LUCID");
    }

    public void setCameraIdentifier(String cameraIdentifier) {
        mEditor.putString(KEY_CAMERA_IDENTIFIER, cameraIdentifier).commit();
    }

    /**
     * The listener only calls through to its parent, so neither success nor failure is reported
     * back to the caller of this method.
     */
    public void downloadCalibrationFile() {
        FileInfo fileInfo = getCameraCalibrationFileInfo();
        FileDownloadHelper.single().startDownload(fileInfo, new FileDownloadListenerPublic() {
            @Override
            public void completed(BaseDownloadTask task) {
                super.completed(task);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
            }
        });
    }

    /**
     * For example, with identifier "ABC123" and firmware at or above the JSON threshold, the local
     * path is the private download path of "ABC123/calibration.json". Later changes to the
     * identifier or the version do not affect the cached result.
     */
    public FileInfo getCameraCalibrationFileInfo(){
        if (mCalibrationFileInfo == null){
            mCalibrationFileInfo = new FileInfo();

            final String path;

            if (isSupportJsonCalibration()){
                mCalibrationFileInfo.setFileURLFull(CALIBRATION_FILE_URL_JSON);
                path = String.format("%s/calibration.json", getCameraIdentifier());
            }else {
                mCalibrationFileInfo.setFileURLFull(CALIBRATION_FILE_URL_XML);
                path = String.format("%s/calibration.xml", getCameraIdentifier());
            }

            mCalibrationFileInfo.setLocalPath(FileManager.single().getDownloadPrivateFilePath(path).toString());
        }

        return mCalibrationFileInfo;
    }

    /**
     * Throws FileNotFoundException when nothing exists at the cached local path, for example
     * before the calibration download has finished.
     */
    public InputStream openCameraCalibrationStream() throws FileNotFoundException {
        return new FileInputStream(new File(getCameraCalibrationFileInfo().getLocalPathOrDefault()));
    }

    /**
     * Bundled raw resources that do not depend on the connected camera.
     */
    public InputStream openDefaultImageCalibrationStream() {
        return Utils.resIdToInputStream(R.raw.calibration_v2_image);
    }

    public InputStream openDefaultVideoCalibrationStream() {
        return Utils.resIdToInputStream(R.raw.calibration_v2_settings);
    }

    /**
     * Runs begin, file transfer and complete strictly in sequence, each started from the previous
     * step's callback. The listener receives true only when the complete request returns a
     * successful status. Any step's transport failure yields false with its throwable, and a
     * failed transfer yields false with null.
     */
    public void upgradeFirmware(final FileInfo fileInfo, final NetworkManager.NetworkListener listener) {
        Logger.d(CameraManager.class, "upgradeFirmware: fileInfo = " + fileInfo.getLocalPathOrDefault());
        firmwareBeginUpgrade(fileInfo, new Callback<CameraStatusResponse>() {
            @Override
            public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {
                Logger.d(CameraManager.class, "firmwareBeginUpgrade response: fileInfo = " + fileInfo.getLocalPathOrDefault());
                // Starts on any HTTP response from begin, whatever the status; only a transport
                // failure stops the chain here.
                firmwareTransferFile(fileInfo, new NetworkManager.NetworkListener<Boolean>() {
                    @Override
                    public void onResult(Boolean data, Throwable throwable) {
                        if (data) {
                            Logger.d(CameraManager.class, "firmwareTransferFile: fileInfo = " + fileInfo.getLocalPathOrDefault());
                            firmwareCompleteUpgrade(fileInfo, new Callback<CameraStatusResponse>() {
                                @Override
                                public void onResponse(Call<CameraStatusResponse> call, Response<CameraStatusResponse> response) {
                                    Logger.d(CameraManager.class, "firmwareCompleteUpgrade: fileInfo = " + fileInfo.getLocalPathOrDefault());
                                    listener.onResult(response.isSuccessful(), null);
                                }

                                @Override
                                public void onFailure(Call<CameraStatusResponse> call, Throwable t) {
                                    Logger.w(CameraManager.class, "firmwareCompleteUpgrade failure: fileInfo = " + fileInfo.getLocalPathOrDefault());
                                    listener.onResult(false, t);
                                }
                            });
                        } else {
                            listener.onResult(false, null);
                            Logger.w(CameraManager.class, "firmwareTransferFile failure: fileInfo = " + fileInfo.getLocalPathOrDefault());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<CameraStatusResponse> call, Throwable t) {
                Logger.w(CameraManager.class, "firmwareBeginUpgrade failure: fileInfo = " + fileInfo.getLocalPathOrDefault());
                listener.onResult(false, t);
            }
        });
    }

    /**
     * The upgrade request is built from the file at fileInfo.getFileURL().
     */
    public void firmwareBeginUpgrade(FileInfo fileInfo, Callback<CameraStatusResponse> callback) {
        CameraUpgradeRequest cameraUpgradeRequest = new CameraUpgradeRequest(CameraUpgradeRequest.UpgradeCommand.BEGIN, new File(fileInfo.getFileURL()));
        Call<CameraStatusResponse> cameraStatusResponseCall = mCameraRetrofitService.firmwareUpgrade(cameraUpgradeRequest);
        cameraStatusResponseCall.enqueue(callback);
    }

    /**
     * The band setting's string value is sent as a status command.
     */
    public void setWifiBand(CameraSetting wifiBand, Callback<CameraStatusResponse> callback) {
        CameraStatusRequest cameraStatusRequest = new CameraStatusRequest(wifiBand.getStringValue());
        setCameraStatus(cameraStatusRequest, callback);
    }

    public void firmwareCompleteUpgrade(FileInfo fileInfo, Callback<CameraStatusResponse> callback) {
        CameraUpgradeRequest cameraUpgradeRequest = new CameraUpgradeRequest(CameraUpgradeRequest.UpgradeCommand.COMPLETE, new File(fileInfo.getFileURL()));
        Call<CameraStatusResponse> cameraStatusResponseCall = mCameraRetrofitService.firmwareUpgrade(cameraUpgradeRequest);
        cameraStatusResponseCall.enqueue(callback);
    }

    /**
     * Uploads the firmware bytes with Apache HttpClient on a pool thread. The result is handed
     * over in onPostExecute, which runs on the main thread. Success means exactly status 200; any
     * exception gives false along with that exception.
     */
    public void firmwareTransferFile(final FileInfo fileInfo, final NetworkManager.NetworkListener<Boolean> callback) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            private boolean isSuccess;
            private Throwable mThrowable;

            @Override
            protected Void doInBackground(Void... params) {
                String url = CAMERA_BASE_URL + "/ota/firmware_content";
                File file = new File(fileInfo.getFileURL());
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(url);
                    // A length of -1 means unknown, so the inner entity cannot report its size in
                    // advance.
                    InputStreamEntity reqEntity = new InputStreamEntity(new FileInputStream(file), -1);
                    reqEntity.setContentType("binary/octet-stream");
                    reqEntity.setChunked(true); // Send in multiple parts if needed
                    // BufferedHttpEntity reads the whole file into memory because the inner entity
                    // is not repeatable and has no length. The request then goes out with a known
                    // content length, and the whole firmware image must fit in memory.
                    httppost.setEntity(new BufferedHttpEntity(reqEntity));
                    HttpResponse response = httpclient.execute(httppost);
                    isSuccess = response.getStatusLine().getStatusCode() == 200;

                } catch (Exception e) {
                    isSuccess = false;
                    mThrowable = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                callback.onResult(isSuccess, mThrowable);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Result of thumbnail generation: the decoded bitmap and the file it was read from.
     */
    public class OutputDataWrapper {
        public Bitmap thumbnail;
        public String thumbnailPath;
        public OutputDataWrapper(Bitmap thumbnail,String thumbnailPath) {
            this.thumbnail = thumbnail;
            this.thumbnailPath = thumbnailPath;
        }
    }

    /**
     * Copies of the FileInfo values taken on the calling thread. The background work reads only
     * these and replaces generatedThumbnailPath when it writes a new file.
     */
    private class InputDataWrapper {
        public String localPath;
        public String generatedThumbnailPath;
        public String displayName;
        public boolean isVideo;

        public InputDataWrapper(String localPath, String generatedThumbnailPath, String displayName, boolean isVideo) {
            this.localPath = localPath;
            this.generatedThumbnailPath = generatedThumbnailPath;
            this.displayName = displayName;
            this.isVideo = isVideo;
        }
    }

    /**
     * Keeps the holder, its adapter position and the FileInfo so that onResult can check whether
     * the holder still shows the same item.
     */
    private abstract class ThumbnailGenerationTask<Params, Result> extends AsyncTaskTwoParams<Params, Result> {

        MediaHolder mediaHolder;
        int position;
        FileInfo mFileInfo;

        public ThumbnailGenerationTask(Listener<Result> resultCallback,FileInfo fileInfo, MediaHolder mediaHolder, int position) {
            super(resultCallback);
            mFileInfo = fileInfo;
            this.mediaHolder = mediaHolder;
            this.position = position;
        }
    }

    /**
     * The setup runs on the calling thread; if reading the FileInfo or touching the holder throws,
     * the error is logged and no task starts.
     */
    public void generateThumbnailAndSetAsync(FileInfo fileInfo, MediaHolder mediaHolder, int position) {
        InputDataWrapper inputDataWrapper = null;
        try {
            inputDataWrapper = new InputDataWrapper(fileInfo.getLocalPathOrDefault(), fileInfo.getGeneratedThumbnailFilePath(), fileInfo.getDisplayName(), fileInfo.isVideo());
            if (mediaHolder.progressBar != null){
                mediaHolder.progressBar.setVisibility(View.VISIBLE);
            }
            // Clears the previous image so that a reused holder does not show another item's
            // thumbnail while this one loads.
            mediaHolder.thumbnail.setImageBitmap(null);
        } catch (Exception e) {
            Logger.e(CameraManager.class, e);
            return;
        }

        ThumbnailGenerationTask<InputDataWrapper, OutputDataWrapper> thumbnailGenerationTask = new ThumbnailGenerationTask<InputDataWrapper, OutputDataWrapper>(null, fileInfo, mediaHolder, position) {
            @Override
            protected OutputDataWrapper doInBackgroundSecure(InputDataWrapper... params) throws Exception {
                InputDataWrapper inputDataWrapper = params[0];
                String filePath = inputDataWrapper.localPath;
                // Reuses an existing thumbnail file; a new one is generated only when there is no
                // path or the file is missing.
                if (inputDataWrapper.generatedThumbnailPath == null || !new File(inputDataWrapper.generatedThumbnailPath).exists()) {
                    Bitmap frame;
                    if (inputDataWrapper.isVideo) {
                        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(filePath);

                        FFmpegMediaMetadataRetriever.Metadata metadata = mediaMetadataRetriever.getMetadata();
                        // The frame time is duration / 1000 / 2 from the metadata, truncated to
                        // long; for example, a duration of 10000 gives 5.
                        frame = mediaMetadataRetriever.getFrameAtTime((long) (metadata.getDouble("duration") / 1000. / 2));

                        mediaMetadataRetriever.release();
                    } else {
                        frame = BitmapFactory.decodeFile(filePath);
                    }

                    int wScaled = 1024;
                    int hScaled = 512;
                    // The frame is first stretched to 1024x512 whatever its aspect ratio, and then
                    // the left 512x512 square is kept. For example, a 4000x2000 frame becomes
                    // 1024x512 and is cut to its left half.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(frame, wScaled, hScaled, true);
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, 512 , hScaled);

                    File thumbnailTmp = new File(FileManager.single().getExternalFolder(), "thumbnail_tmp");
                    thumbnailTmp.mkdirs();
                    // Named after the display name, so two files with the same display name write
                    // to the same thumbnail file.
                    File thumbnailFile = new File(thumbnailTmp, inputDataWrapper.displayName + ".jpg");
                    FileOutputStream fileOutputStream = new FileOutputStream(thumbnailFile);
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.close();

                    inputDataWrapper.generatedThumbnailPath = thumbnailFile.getAbsolutePath();
                }

                // Decodes from the file in both cases, so a new thumbnail and a reused one follow
                // the same path.
                Bitmap bmp = BitmapFactory.decodeFile(inputDataWrapper.generatedThumbnailPath);

                return new OutputDataWrapper(bmp, inputDataWrapper.generatedThumbnailPath);
            }

            @Override
            protected void onResult(GeneralResponse<OutputDataWrapper> generalResponse) {
                OutputDataWrapper outputDataWrapper = generalResponse.getData();
                // Results for a holder that has since moved to another position are dropped. The
                // thumbnail file is still written, but its path is not saved.
                if (mediaHolder.getAdapterPosition() == this.position) {
                    if (mediaHolder.progressBar != null){
                        mediaHolder.progressBar.setVisibility(View.GONE);
                    }
                    if (generalResponse.isSuccess()) {
                        mediaHolder.thumbnail.setImageBitmap(outputDataWrapper.thumbnail);

                        // Writes only when the path differs from the stored one, so a reused
                        // thumbnail causes no transaction.
                        if (outputDataWrapper.thumbnailPath != null && !outputDataWrapper.thumbnailPath.equals(mFileInfo.getGeneratedThumbnailFilePath())){
                            // Both getDefaultInstance calls on this thread return the same
                            // underlying Realm, so the begin and commit calls pair up.
                            Realm.getDefaultInstance().beginTransaction();
                            mFileInfo.setGeneratedThumbnailFilePath(outputDataWrapper.thumbnailPath);
                            Realm.getDefaultInstance().commitTransaction();
                        }
                    }
                }
            }
        };
        // Runs on the shared thread pool, so several thumbnails can be generated in parallel.
        thumbnailGenerationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputDataWrapper);
    }

}
