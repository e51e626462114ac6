/*
 * Declares the app's three JSON POST calls, each sending a Gson JsonObject as the request body.
 * getCatVideo and getSearchedVideo post to the same endpoint and parse the same response type, so
 * they differ only in the body callers send.
 */
package com.zalvalor.lyricalvideomaker.retrofit;

import com.google.gson.JsonObject;
import com.zalvalor.lyricalvideomaker.model.CategoryResponse;
import com.zalvalor.lyricalvideomaker.model.VideoListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiInterface {
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("getallcategory.php")
    Call<CategoryResponse> getAllCategory(@Body JsonObject object);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("getdatacategorywise1.php")
    Call<VideoListResponse> getCatVideo(@Body JsonObject object);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("getdatacategorywise1.php")
    Call<VideoListResponse> getSearchedVideo(@Body JsonObject object);
}
