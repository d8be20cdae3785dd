/*
 * Declares the camera's HTTP API for Retrofit: reading and writing settings and status, listing
 * stored files, starting a firmware upgrade, uploading firmware content and fetching calibration
 * data. Each method returns an unexecuted Call, which the caller must enqueue or execute.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication;

import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.BaseRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.BaseResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraSettingsRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraSettingsResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraStatusRequest;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraStatusResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.FileListResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

interface CameraRetrofitService {

    /**
     * Paths without a leading slash, such as this one, resolve relative to the base URL's path,
     * while paths like "/query/status" resolve from the host root.
     */
    @GET("query/settings")
    Call<CameraSettingsResponse> getCameraSettings();

    @POST("query/settings")
    Call<CameraSettingsResponse> setCameraSettings(@Body CameraSettingsRequest cameraSettingsRequest);

    @GET("/query/status")
    Call<CameraStatusResponse> getStatus();

    @POST("/query/status")
    Call<CameraStatusResponse> setStatus(@Body CameraStatusRequest cameraStatusRequest);

    @GET("/query/file_list")
    Call<FileListResponse> getFileList();

    /**
     * Same endpoint as the GET overload, but this one sends a request body.
     */
    @POST("/query/file_list")
    Call<FileListResponse> getFileList(@Body BaseRequest baseRequest);

    /**
     * Uses the same POST endpoint and body type as getFileList(BaseRequest); only the method name
     * differs.
     */
    @POST("/query/file_list")
    Call<FileListResponse> setFileList(@Body BaseRequest baseRequest);

    @POST("ota/upgrade")
    Call<CameraStatusResponse> firmwareUpgrade(@Body BaseRequest baseRequest);

    @GET("calibration/calibration.xml")
    Call<Object> getCameraCalibration();

    /**
     * The upload is sent as a multipart form, so the caller must build the MultipartBody.Part,
     * including its name and media type.
     */
    @Multipart
    @POST("ota/firmware_content")
    Call<BaseResponse> firmwareUpgradeTransferFile(@Part MultipartBody.Part file);

}
