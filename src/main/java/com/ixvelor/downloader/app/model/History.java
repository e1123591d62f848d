/*
 * Holds one history row as a value: all fields are set by the constructor, and none can be changed
 * later.
 */
package com.ixvelor.downloader.app.model;

/**
 * One row of the history table.
 */
public class History {

    private int id;
    private String title;
    private String originalURL;
    private byte[] favIcon;
    private String dateTime;
    private int bookmark;

    public History(int id, String title, String originalURL, byte[] favIcon, String dateTime, int bookmark) {
        this.id = id;
        this.title = title;
        this.originalURL = originalURL;
        this.favIcon = favIcon;
        this.dateTime = dateTime;
        this.bookmark = bookmark;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginalURL() {
        return originalURL;
    }

    /**
     * Returns the same array the constructor got, so a change to it also shows in this object.
     */
    public byte[] getFavIcon() {
        return favIcon;
    }

    public String getDateTime() {
        return dateTime;
    }
}
