/*
 * Describes one saved page; ViewActivity receives it as a serialized Intent extra and opens the
 * file at fileLocation.
 */
package com.ixvelor.downloader.app.model;

import java.io.Serializable;

/**
 * Metadata of a saved page; Serializable so it can ride in an Intent.
 */
public class SavedPage implements Serializable {

    private int id;
    private String title;
    /**
     * Path of the saved file, which ViewActivity turns into a file URI and loads.
     */
    private String fileLocation;
    private String thumbnail;
    private String origenalurl;
    private String tags;
    private String timestamp;

    /**
     * Stores all seven values with no checks.
     */
    public SavedPage(int id, String title, String fileLocation, String thumbnail, String origenalurl, String tags, String timestamp) {
        this.id = id;
        this.title = title;
        this.fileLocation = fileLocation;
        this.thumbnail = thumbnail;
        this.origenalurl = origenalurl;
        this.tags = tags;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title is the only field that can change after construction.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public String getOrigenalurl() {
        return origenalurl;
    }
}
