/*
 * Read-only holder for one template's name, file name and URLs. It has getters and no setters, and
 * each getter returns its field as stored, which is null when unset.
 */
package com.zalvalor.lyricalvideomaker.model;

import java.io.Serializable;

/**
 * One template video; it travels between screens in an intent's extras.
 */
public class VideoItem implements Serializable {
    private String name;
    private String thumbUrl;
    private String fileName;
    private String downloadUrl;
    private String videoUrl;

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
