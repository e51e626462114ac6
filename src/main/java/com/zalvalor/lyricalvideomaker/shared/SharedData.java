/*
 * Holds one VideoItem in a static field, readable from anywhere in the app.
 */
package com.zalvalor.lyricalvideomaker.shared;

import com.zalvalor.lyricalvideomaker.model.VideoItem;

public class SharedData {
    public static VideoItem video;
}
