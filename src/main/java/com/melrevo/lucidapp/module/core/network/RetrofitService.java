/*
 * Declares one Retrofit POST endpoint at a fixed path, returning file info grouped into nested
 * lists.
 */
package com.melrevo.lucidapp.module.core.network;

import com.melrevo.lucidapp.module.core.file.FileInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;

interface RetrofitService {
    @POST("/media/videosv1103/queryFilterFiles.php?public")
    Call<List<List<FileInfo>>> getExploreVideoList();
}
