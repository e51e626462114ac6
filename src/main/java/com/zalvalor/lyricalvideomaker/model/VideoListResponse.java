/*
 * Gson reads the response's msg array into the list of VideoItem entries returned by the video
 * calls.
 */
package com.zalvalor.lyricalvideomaker.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoListResponse {

    @SerializedName("msg")
    public ArrayList<VideoItem> videos;

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }
}
