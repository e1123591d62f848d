/*
 * Top-level object of the URL details JSON, filled by Gson through the @SerializedName keys; each
 * stream entry becomes a Stream.
 */
package com.ixvelor.downloader.app.model.urlDetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the URL details server: message says whether the page could be read.
 */
public class URLDetails {

    /**
     * Raw text as sent; this class does not interpret it.
     */
    @SerializedName("message")
    private String message;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("uploader")
    private String uploader;
    @SerializedName("thumbnail")
    private String thumbnail;
    /**
     * Null, not empty, when the answer has no streams key, so callers must check it before
     * iterating.
     */
    @SerializedName("streams")
    private List<Stream> streams;

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUploader() {
        return uploader;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<Stream> getStreams() {
        return streams;
    }
}
