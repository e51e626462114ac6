package com.zalvalor.lyricalvideomaker.shared;

import com.zalvalor.lyricalvideomaker.model.VideoItem;

/**
 * Static holder shared across screens; stays null until something assigns it.
 */
public class SelectedVideo {
    public static VideoItem video;
}
