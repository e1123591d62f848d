/*
 * Gson fills this class by reflection from the JSON keys named in @SerializedName, so the fields
 * need no setters, and a renamed key must be changed in the annotation, not in the field.
 */
package com.ixvelor.downloader.app.model.urlDetail;

import com.google.gson.annotations.SerializedName;

/**
 * One audio or video link of a URL details answer.
 */
public class Stream {

    @SerializedName("url")
    private String url;
    @SerializedName("extension")
    private String extension;
    @SerializedName("format")
    private String format;
    @SerializedName("fmt_id")
    private String fmtId;
    @SerializedName("filesize_pretty")
    private String filesizePretty;
    /**
     * Stays false when the key is missing; a missing string key leaves its field null.
     */
    @SerializedName("has_video")
    private boolean hasVideo;

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    public String getFormat() {
        return format;
    }

    public String getFmtId() {
        return fmtId;
    }

    public String getFilesizePretty() {
        return filesizePretty;
    }

    public boolean getHasVideo() {
        return hasVideo;
    }
}
