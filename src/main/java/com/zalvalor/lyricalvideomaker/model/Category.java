package com.zalvalor.lyricalvideomaker.model;

/**
 * One entry of the server's category list; status "1" marks a category shown in the strip.
 */
public class Category {
    private String name;
    private String status;
    private String thumbUrl;

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
